/*
 * Frames a payload for the stream read by TcpPacketReader: 0x55 0xAA, the length as 4
 * little-endian bytes, 0xAA 0x55, then the payload, all sent in one write call.
 */
package cn.jh.doorphonecm.packer;

import java.io.IOException;
import java.io.OutputStream;

public class TcpPacketWriter {

    private final OutputStream outStream;

    public TcpPacketWriter(OutputStream outStream){
        this.outStream = outStream;
    }

    private static final int BUF_SIZE = 8*1024;

    /**
     * byte[]を送信用のByte[]データに変換して書き込み
     *
     * @param data
     */
    public void write(byte[] data, int offset, int len) throws IOException {
        // A fresh 8 KiB buffer per call; a len above 8184 makes arraycopy throw
        // IndexOutOfBoundsException before anything is written.
        byte[] wData = new byte[BUF_SIZE];
        wData[0] = (byte)0x55;
        wData[1] = (byte)0xaa;
        int2Bytes(len, wData, 2);
        wData[6] = (byte)0xaa;
        wData[7] = (byte)0x55;
        // データコピー
        System.arraycopy(data, offset, wData, 8, len);
        outStream.write(wData, 0, 8+len);
    }

    public void write(byte[] data) throws IOException{
        write(data, 0, data.length);
    }

    /**
     * 整数を4バイト(int)に分かりやすく変換
     * bytesはサイズ4の配列か、あるいは余分にユアスがあること
     *
     * @param num
     * @param bytes
     * @param startPos 開始位置
     */
    public static void int2Bytes(int num, byte[] bytes, int startPos) {
        // Low byte first: 300 is written as 2C 01 00 00, the order bytes2Int reads back.
        bytes[startPos+0] = (byte)(num&0xff);
        bytes[startPos+1] = (byte)((num>>8)&0xff);
        bytes[startPos+2] = (byte)((num>>16)&0xff);
        bytes[startPos+3] = (byte)((num>>24)&0xff);
    }

}
