// Stand-in for the iFlytek speech SDK: there is no speech service here, so nothing is ever
// recognised. startListening opens a session; stopListening ends it and reports, on the main
// thread, the end of speech and then a "no speech" error to the session's listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    /**
     * initListener is never called here, while the SDK reports its init result code to it.
     */
    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    /**
     * The value is ignored here, while the SDK keeps it for later sessions.
     */
    public void setParameter(String key, String value) {
    }

    public void startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        final RecognizerListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                l.onError(new SpeechError(SpeechError.NO_SPEECH, "没有检测到说话"));
            }
        });
    }
}
