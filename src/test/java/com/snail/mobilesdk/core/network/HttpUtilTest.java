/*
 * Tests HttpUtil against StubServer routes. postForAdsCollection must report success for status
 * 200 and 405 and failure for other codes. syncPostActionData must call onFailure before it
 * returns when its host cannot be reached.
 */
package com.snail.mobilesdk.core.network;

import com.snail.mobilesdk.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Test
    public void adsBeaconsCount200And405AsSentAndOtherCodesAsFailed() throws Exception {
        Collector.start();
        // These routes answer their two paths with fixed codes. The gif path gets the server's
        // usual answer, which the test counts as sent.
        StubServer.answer("/beacon405", r -> StubServer.Reply.text(405, "GET only"));
        StubServer.answer("/beacon500", r -> StubServer.Reply.text(500, "down"));
        List<String> heard = new ArrayList<>();
        for (String path : new String[]{"/_resume.gif", "/beacon405", "/beacon500"}) {
            HttpUtil.postForAdsCollection("http://ads.domestic.example" + path, "data=x", new HttpUtil.HttpCallbackListener() {
                public void onSuccess(String response) {
                    heard.add(path + " sent");
                }

                public void onFailure(String message, Throwable e) {
                    heard.add(path + " failed");
                }
            });
            // Each beacon waits for its own callback before the next one is sent, so heard stays
            // in path order. n is an effectively final copy of the size that the lambda can
            // capture.
            int n = heard.size();
            Collector.until(() -> heard.size() > n);
        }
        assertEquals("[/_resume.gif sent, /beacon405 sent, /beacon500 failed]", heard.toString());
    }

    @Test
    public void aBlockingUploadThatCannotReachTheServerReportsAFailure() throws Exception {
        Collector.start();
        List<String> heard = new ArrayList<>();
        HttpUtil.syncPostActionData("https://crashlogs.collector.example/api/comm/sys", "id", "7", null, null, new HttpUtil.HttpCallbackListener() {
            public void onSuccess(String response) {
                heard.add("sent");
            }

            public void onFailure(String message, Throwable e) {
                heard.add("failed");
            }
        });
        // There is no wait here, so the listener must already have run when syncPostActionData
        // returns, even with the null arguments.
        assertEquals("[failed]", heard.toString());
    }
}
