// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud service; see SpeechRecognizer).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
