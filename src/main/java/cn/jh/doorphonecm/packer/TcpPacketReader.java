/*
 * Reassembles framed packets from a byte stream, where each frame is an 8-byte header followed by
 * the payload: 0x55 0xAA, a 4-byte little-endian payload length, 0xAA 0x55. This is the same
 * layout TcpPacketWriter produces. read gathers bytes into an internal buffer across calls, so a
 * frame split over several stream reads is held until it is complete and then copied out whole.
 */
package cn.jh.doorphonecm.packer;

import java.io.IOException;
import java.io.InputStream;

public class TcpPacketReader {

    private static final int BUF_SIZE = 8*1024;
    /**
     * Holds the header and payload of the frame in progress; dataLen counts its valid bytes,
     * survives between calls and is reset to 0 after each delivered frame or error.
     */
    private byte[] dataBuf = new byte[BUF_SIZE];
    private int dataLen = 0;

    private final InputStream inStream;

    public TcpPacketReader(InputStream inStream){
        this.inStream = inStream;
    }

    /**
     * read で読み込むが、足りないときは次回呼び出しに回す
     * 呼び出し側はこれを前提としたコードを書く必要がある
     *
     * @param buff
     * @param offset
     * @param len
     * @return
     * @throws IOException
     */
    public int read(byte[] buff, int offset, int len) throws IOException {

        // Returns the payload length of a complete frame, or the stream's own 0 or -1 when it
        // delivers nothing. Any partial frame is kept for the next call, and a header with length
        // 0 also returns 0.
        while(true){
            if(dataLen < 8){
                int readCnt = inStream.read(dataBuf, dataLen, 8-dataLen);
                if (readCnt <= 0) {
                    return readCnt;
                }
                dataLen += readCnt;
                continue;
            }

            // ヘッダ: 55 AA [長さ 4byte] AA 55
            if (!(dataBuf[0] == (byte)0x55 && dataBuf[1] == (byte)0xaa
                    && dataBuf[6] == (byte)0xaa && dataBuf[7] == (byte)0x55)) {
                // not match!
                dataLen = 0;
                throw new IOException("Data format error!");
            }

            int packetDataLen = bytes2Int(dataBuf, 2);
            // The 8184 limit keeps header plus payload inside the 8 KiB buffer; a length whose top
            // byte has its high bit set comes out negative and is rejected here.
            if (packetDataLen < 0 || packetDataLen > BUF_SIZE - 8) {
                dataLen = 0;
                throw new IOException("Data format error!");
            }
            if (dataLen >= 8+packetDataLen) {
                // A frame larger than the caller's space is discarded, not truncated.
                if (packetDataLen > len) {
                    dataLen = 0;
                    throw new IOException("Packet exceeds buffer length!");
                }
                System.arraycopy(dataBuf, 8, buff, offset, packetDataLen);
                dataLen = 0;
                return packetDataLen;
            }

            // Asks only for the bytes still missing from this frame, so the next frame's bytes
            // stay in the stream.
            int readCnt = inStream.read(dataBuf, dataLen, 8 + packetDataLen -dataLen);
            if (readCnt<=0) {
                return readCnt;
            }
            dataLen += readCnt;
        }
    }

    public int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }


    /**
     * byte[]を4byteごとにintにする
     *
     * @param data
     * @param startPos 開始位置
     * @return
     */
    public static int bytes2Int(byte[] data, int startPos) {
        // Little-endian: data[startPos+3] is shifted in first and ends up most significant, so
        // bytes 10 01 00 00 give 0x0110 = 272.
        int result = 0;
        for (int shiftBits = 0; shiftBits < 4; shiftBits++) {
            result = (result << 8) + (data[startPos+3-shiftBits]&0xff);
        }
        return result;
    }

}
