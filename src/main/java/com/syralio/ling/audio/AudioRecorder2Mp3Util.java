/*
 * Records microphone PCM on a background thread into rawPath. On stop it writes a WAV header to
 * targetPath and copies the raw bytes after it. startRecording sets the volatile recording flag,
 * and stop or close clear it, which ends the writer loop. Stop joins that thread before touching
 * the file. Call startRecording, then stopRecordingAndConvertFile, then cleanFile and close.
 */
package com.syralio.ling.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音：startRecording 把麦克风的声音（8000Hz 单声道 16 位，最长 60 秒）写入 rawPath，
 * stopRecordingAndConvertFile 停止并把它转存为 targetPath 处可播放的声音文件（WAV 格式）
 */
public class AudioRecorder2Mp3Util {

    /** cleanFile 的标志：原始录音文件、转存后的文件 */
    public static final int RAW = 1;
    /**
     * These are bit flags, so cleanFile(RAW | MP3), which is 3, deletes both files.
     */
    public static final int MP3 = 2;

    private static final int RATE = 8000;
    /**
     * Each 16-bit mono sample takes two bytes: 8000 × 2 × 60 = 960,000 bytes, the 60-second cap.
     */
    private static final int MAX_BYTES = RATE * 2 * 60;

    private final String rawPath;
    private final String targetPath;
    private AudioRecord record;
    private Thread thread;
    private volatile boolean recording;

    /** @param context 未使用 */
    public AudioRecorder2Mp3Util(Object context, String rawPath, String targetPath) {
        this.rawPath = rawPath;
        this.targetPath = targetPath;
    }

    public void startRecording() {
        if (recording) {
            return;
        }
        // Uses the device minimum buffer, but never less than 2048 bytes; the read buffer has the
        // same size.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        // If setup failed, the call returns with recording still false, so a later stop does
        // nothing.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        new File(rawPath).getParentFile().mkdirs();
        record.startRecording();
        recording = true;
        final byte[] buf = new byte[size];
        thread = new Thread() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(rawPath)) {
                    for (int total = 0; recording && total < MAX_BYTES; ) {
                        // Reads never pass the cap: with 959,000 bytes written and a 2048-byte
                        // buffer, only 1,000 bytes are requested.
                        int n = record.read(buf, 0, Math.min(buf.length, MAX_BYTES - total));
                        // A negative count is an AudioRecord error code and ends the recording.
                        if (n < 0) {
                            break;
                        }
                        out.write(buf, 0, n);
                        total += n;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /** 停止录音，把已录的声音转存到 targetPath */
    public void stopRecordingAndConvertFile() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waiting for the writer makes sure the raw file is complete and closed before its
            // length goes into the header.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Stopped only after the join, so the writer is never cut off in the middle of a read.
        record.stop();
        File raw = new File(rawPath);
        try (InputStream in = new FileInputStream(raw); OutputStream out = new FileOutputStream(targetPath)) {
            // The sizes come from the raw file length: 960,000 data bytes give a RIFF size of
            // 960,036.
            out.write(wavHeader((int) raw.length()));
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 删除文件：RAW 原始录音，MP3 转存的文件，可相加 */
    public void cleanFile(int which) {
        if ((which & RAW) != 0) {
            new File(rawPath).delete();
        }
        if ((which & MP3) != 0) {
            new File(targetPath).delete();
        }
    }

    /** 释放麦克风 */
    public void close() {
        recording = false;
        if (record != null) {
            record.release();
            record = null;
        }
    }

    private static byte[] wavHeader(int dataLength) {
        // This is the standard 44-byte PCM WAV header. The array starts zeroed, so two-byte fields
        // need only their low byte: format 1, one channel, block align 2, 16 bits per sample.
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        putInt(h, 24, RATE);
        // Byte rate: 8000 samples × 2 bytes = 16,000 bytes per second.
        putInt(h, 28, RATE * 2);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) {
            // Little-endian, lowest byte first: 8000 is written as 0x40, 0x1F, 0, 0.
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
