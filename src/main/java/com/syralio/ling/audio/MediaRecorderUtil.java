/*
 * Wraps one AudioRecorder2Mp3Util per take. initRecorder picks a new timestamped target in
 * vicityCache and starts recording. stopRecorder converts the take, deletes the raw cache,
 * releases the microphone and clears the recorder.
 */
package com.syralio.ling.audio;

import android.os.Environment;

import java.io.File;

/**
 * 录一段语音（AudioRecorder2Mp3Util）：initRecorder 开始，stopRecorder 结束，
 * 录好的文件在 getAppRecoderPath()
 */
public class MediaRecorderUtil {

    private AudioRecorder2Mp3Util recorder;
    private String path;

    public void initRecorder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "vicityCache");
        path = new File(dir, System.currentTimeMillis() + ".mp3").getPath();
        // All takes share one raw cache file; only the target path is unique.
        recorder = new AudioRecorder2Mp3Util(null, new File(dir, "record_cache.raw").getPath(), path);
        recorder.startRecording();
    }

    public boolean isRecorder() {
        return recorder != null;
    }

    public void stopRecorder() {
        if (recorder != null) {
            recorder.stopRecordingAndConvertFile();
            recorder.cleanFile(AudioRecorder2Mp3Util.RAW);
            recorder.close();
            recorder = null;
        }
    }

    public String getAppRecoderPath() {
        // path survives stopRecorder, so it can still be read after stopping.
        return path;
    }
}
