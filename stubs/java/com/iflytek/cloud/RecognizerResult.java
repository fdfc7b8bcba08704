// Stand-in for the iFlytek speech SDK: a recognition result (never produced here, since nothing
// is recognised).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
