// Stand-in for com.iflytek.cloud.RecognizerResult (iFlytek MSC speech SDK): one result of a dictation session, as
// the text (JSON when result_type is json) the engine delivers.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
