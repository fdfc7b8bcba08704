// Stand-in for the iFlytek speech SDK: why a recognition session ended without a result.
package com.iflytek.cloud;

public class SpeechError {

    /** The only error the stand-in reports: the session ended and no speech was heard. */
    static final int NO_SPEECH = 1;

    private final int errorCode;
    private final String description;

    SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (错误码: " + errorCode + ")" : description;
    }
}
