// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud service; see SpeechRecognizer):
// the SDK's utility object, made from the app's "appid=..." settings.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        // The context and params are ignored here, unlike the SDK, which sets itself up from the
        // appid.
        return new SpeechUtility();
    }
}
