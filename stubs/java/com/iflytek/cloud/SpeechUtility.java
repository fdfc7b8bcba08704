// Stand-in for the iFlytek speech SDK: there is no speech service here; set-up always succeeds.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * params is ignored here, whereas the iFlytek SDK reads the app id from this string.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
