// Stand-in for the iFlytek speech SDK: receives what SpeechRecognizer reports.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int volume, byte[] data);
}
