/*
 * Tests ActionLog against the posts captured by CollectorStand. Each test restarts the SDK and
 * calls init with game 1234 and channel "88". It then checks the form fields of the action post
 * ending in /actionimp.json, and the JSON sent in the params field of the matching comm endpoint.
 */
package com.snail.mobilesdk.collect.action;

import com.snail.mobilesdk.Collector;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.util.ShareUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionLogTest {
    @Before
    public void setUp() throws Exception {
        Collector.start();
        // The game id and channel set here later appear as game_id, as the gameId and channelId
        // JSON keys, and as the "|88|" part of extend_data.
        ActionLog.init(1234, "88");
    }

    @Test
    public void loginPostsTheActionAndItsJsonWithGameAndChannel() throws Exception {
        ActionLog.login("acc", "hero", 7, "game7.example", true, 12);
        StubServer.Request action = Collector.await("/actionimp.json", 1).get(0);
        assertEquals("1234", action.param("game_id"));
        assertEquals("2", action.param("act_id"));
        assertEquals("acc", action.param("acount"));
        // Only the suffix of extend_data is checked, so the fields before the channel are left
        // unchecked.
        assertTrue(action.param("extend_data").endsWith("|88|"));
        String json = Collector.await("/api/comm/login", 1).get(0).param("params");
        // The JSON is matched by substrings, so key order does not matter. The true success flag
        // passed to login is expected to show up as actResult 1.
        assertTrue(json, json.contains("\"gameId\":1234") && json.contains("\"channelId\":\"88\"")
                && json.contains("\"serverId\":7") && json.contains("\"actResult\":1"));
    }

    @Test
    public void createRoleReportsItsResultAndTimeInTheActionLog() throws Exception {
        ActionLog.createRole("hero", 9, true);
        StubServer.Request action = Collector.await("/actionimp.json", 1).get(0);
        assertEquals("1", action.param("act_result"));
        // The 9 passed to createRole is expected to come back unchanged as act_time.
        assertEquals("9", action.param("act_time"));
    }

    @Test
    public void sgpEventSendsTheStartTimeInSeconds() throws Exception {
        ActionLog.onStart();
        ActionLog.login("acc", "hero", 7, "game7.example", true, 12);
        assertTrue(ActionLog.sgpEvent(5));
        long actTime = new JSONObject(Collector.await("/v2/api/client/action", 1).get(0).param("params")).getLong("actTime");
        // actTime is compared with the current epoch second. A value sent in milliseconds would be
        // about a thousand times larger and would fall far outside the 60 s window.
        assertTrue(String.valueOf(actTime), Math.abs(System.currentTimeMillis() / 1000 - actTime) < 60);
    }

    @Test
    public void exitReportsTheSceneAndItsTime() throws Exception {
        GameScene.setSceneId("s5");
        ActionLog.exit(30);
        // The expected tail places the scene id set above and exit's 30 after the channel, in the
        // form "scene:time".
        assertTrue(Collector.await("/actionimp.json", 1).get(0).param("extend_data").endsWith("|88|s5:30|"));
        assertEquals(1, Collector.await("/api/comm/logoutGame", 1).size());
    }

    @Test
    public void activatePostsOnTheFirstLaunchOnly() throws Exception {
        ShareUtil.clear("has_launched"); // the app's own start may have recorded a launch already
        Collector.start(); // the first launch of a new installation
        ActionLog.activate();
        assertEquals(1, Collector.await("/api/comm/activate", 1).size());
        // The first launch must give both an activate post and an action with act_id 30.
        assertEquals("30", Collector.await("/actionimp.json", 1).get(0).param("act_id"));

        Collector.start(); // the next launch of the same installation
        ActionLog.activate();
        ActionLog.launch();
        Collector.await("/api/comm/appStart", 1);
        // This asks for two actions, so it waits the full timeout unless a second one arrives.
        // Finding exactly one, with act_id 32 from launch, shows that the repeated activate posted
        // no action. The start just above cleared the earlier posts.
        List<StubServer.Request> actions = Collector.await("/actionimp.json", 2);
        assertEquals(1, actions.size());
        assertEquals("32", actions.get(0).param("act_id"));
        assertEquals(0, Collector.await("/api/comm/activate", 0).size());
    }
}
