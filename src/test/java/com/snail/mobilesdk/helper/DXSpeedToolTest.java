/*
 * Drives DXSpeedTool through StubServer. It authorises, opens a speed-up session, queries it by
 * the returned Speed_id, kills it, and then sees a later query fail with 404. A shared listener
 * records each answer and the thread it arrived on, and next hands the answers out in order while
 * polling the main looper. The second test clears the static securityToken to check the error
 * paths, and checks that the caller is answered on the main thread.
 */
package com.snail.mobilesdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.network.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DXSpeedToolTest {
    private final List<String> answers = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private final HttpUtil.HttpCallbackListener listener = new HttpUtil.HttpCallbackListener() {
        @Override
        public void onSuccess(String response) {
            threads.add(Thread.currentThread());
            answers.add(response);
        }

        @Override
        public void onFailure(String message, Throwable e) {
            threads.add(Thread.currentThread());
            answers.add("failure: " + message);
        }
    };

    /**
     * Counts the answers next has already returned, so it is also the index of the first unread
     * one.
     */
    private int taken;

    /** The next answer not yet taken: one that came before this call counts too. */
    private String next() throws InterruptedException {
        // This polls up to 500 times at 10 ms, about 5 s. On timeout, answers.get throws
        // IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 500 && answers.size() <= taken; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(taken++);
    }

    @Test
    public void speedUpIsOpenedQueriedByItsIdAndKilled() throws Exception {
        StubServer.start();
        MobileSDK.initialize(RuntimeEnvironment.getApplication());

        DXSpeedTool.checkAuth("app01", "key01", listener);
        // Only a non-empty result is required from authorisation.
        assertTrue(new JSONObject(next()).getString("result").length() > 0);

        DXSpeedTool.requestSpeed("10.1.2.3", 7000, "192.168.0.5", 5000, "user9", "prod3", listener);
        JSONObject opened = new JSONObject(next());
        // Each host and port pair is expected to be joined as "host:port".
        assertEquals("10.1.2.3:7000", opened.getString("dst_info"));
        assertEquals("192.168.0.5:5000", opened.getString("src_info"));
        assertEquals("user9", opened.getString("user_id"));
        String id = opened.getString("Speed_id");

        DXSpeedTool.querySpeed(id, listener);
        assertEquals(id, new JSONObject(next()).getString("Speed_id"));

        DXSpeedTool.killSpeed(id, listener);
        assertEquals(0, new JSONObject(next()).getInt("result"));
        DXSpeedTool.querySpeed(id, listener);
        // After killSpeed the same id must be unknown, so the query is expected to fail with 404.
        assertEquals("failure: response code is 404", next());
    }

    @Test
    public void speedUpBeforeAuthAndAFailedKillAnswerTheCallerOnTheMainThread() throws Exception {
        StubServer.start();
        MobileSDK.initialize(RuntimeEnvironment.getApplication());
        // The token is static, so setting it to null undoes any authorisation left by an earlier
        // test in the same sandbox.
        ReflectionHelpers.setStaticField(DXSpeedTool.class, "securityToken", null);

        DXSpeedTool.requestSpeed("10.1.2.3", 7000, "192.168.0.5", 5000, "user9", "prod3", listener);
        assertEquals("failure: securityToken is null", next());
        DXSpeedTool.killSpeed("999", listener);
        assertEquals("failure: response code is 404", next());
        // threads.get(1) holds the kill's failure, which must be delivered on the main looper's
        // thread.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
    }
}
