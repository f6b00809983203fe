/*
 * Robolectric tests of UICollectorBridge. The game hands it a UI list, which it forwards to Unity
 * as a printed UnitySendMessage line, and it answers a GETUILIST broadcast with a PUTUILIST
 * broadcast of the matching controls. Output meant for Unity is caught by redirecting System.out,
 * so each test reads what was printed.
 */
package com.pelverel.uicollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.gl2jni.QualityBroadcastManager;
import com.android.gl2jni.QualityGameControl;
import com.android.gl2jni.QualityTesting;
import com.snail.mobilesdk.core.MobileSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/** The QA tool's UI list: the game's controls in, getuilist and putuilist broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class UICollectorBridgeTest {
    /**
     * The list is a target object name, a comma, then JSON; screen size, fps and scale sit beside
     * the control array.
     */
    private static final String LIST = "UIRoot,{\"fps\":30,\"scaleRatio\":1.5,\"screenWidth\":1920,\"screenHeight\":1080,"
            + "\"controls\":[" + control("btnOk", 11, 100, 200) + "," + control("btnBack", 12, 10, 20) + "]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    private final PrintStream out = System.out;

    private static String control(String name, int id, int left, int top) {
        return "{\"name\":\"" + name + "\",\"instanceId\":" + id + ",\"text\":\"" + name + "\",\"showText\":\"[" + name
                + "]\",\"left\":" + left + ",\"top\":" + top + ",\"width\":300,\"height\":100}";
    }

    @Before
    public void setUp() {
        // the process starts afresh: this test's application, no broadcast manager yet
        MobileSDK.initialize(app);
        UICollectorBridge.activity = null;
        ReflectionHelpers.setStaticField(QualityTesting.class, "manager", null);
        // Autoflush makes every print visible in unity at once.
        System.setOut(new PrintStream(unity, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    private List<QualityGameControl> ask(String names) {
        Intent ask = new Intent(QualityBroadcastManager.BROADCAST_NAME_GETUILIST);
        if (names != null) ask.putExtra("ControlNameList", names);
        app.sendBroadcast(ask);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is the answer, since earlier broadcasts from the same test
        // stay recorded.
        Intent put = sent.get(sent.size() - 1);
        assertEquals(QualityBroadcastManager.BROADCAST_NAME_PUTUILIST, put.getAction());
        return put.getParcelableArrayListExtra("uilist");
    }

    @Test
    public void gameListIsAnsweredToTheQaToolWithItsControls() {
        UICollectorBridge.SendUIList(LIST);
        // substring(7) drops "UIRoot," so only the JSON follows the method name.
        assertTrue(unity.toString().contains("UnitySendMessage UIRoot JavaMessage " + LIST.substring(7)));
        assertEquals(QualityBroadcastManager.BROADCAST_NAME_ONOPENFORM, shadowOf(app).getBroadcastIntents().get(0).getAction());

        List<QualityGameControl> got = ask("btnBack,btnOk");
        // Results follow the order of the requested names, so btnOk comes second.
        assertEquals(2, got.size());
        QualityGameControl ok = got.get(1);
        assertEquals("11", ok.id);
        assertEquals("btnOk", ok.name);
        assertEquals("[btnOk]", ok.showText);
        assertEquals(100, ok.left);
        // btnOk's top of 200 plus its height of 100 is flipped against the 1080 screen height,
        // giving 780.
        assertEquals(1080 - (100 + 200), ok.top); // Unity's top is from the bottom
        // fps and scaleRatio are copied from the list's top level onto each control.
        assertEquals(30f, ok.fps, 0);
        assertEquals(1.5f, ok.scaleRatio, 0);
        assertEquals("btnBack", got.get(0).name);
        assertTrue(unity.toString().contains("UnitySendMessage UIRoot DrawArea {"));
        assertTrue(unity.toString().contains("\"name\":\"btnBack\""));
    }

    @Test
    public void namesResolveInTheLatestListOnly() {
        UICollectorBridge.SendUIList("no comma, no list".replace(",", ""));
        // Without a comma, nothing is printed for Unity.
        assertTrue(unity.toString().isEmpty());

        UICollectorBridge.SendUIList(LIST.replace("btnBack", "btnOk")); // a duplicated name: the first id wins
        List<QualityGameControl> got = ask("btnOk,missing");
        assertEquals("11", got.get(0).id);
        // An unknown name still gets a slot, with null id and name and a width of -1.
        assertNull(got.get(1).id);
        assertNull(got.get(1).name);
        assertEquals(-1, got.get(1).width);
        assertEquals(2, ask(null).size()); // no names: every control, by id

        UICollectorBridge.SendUIList("UIRoot,{\"controls\":[" + control("btnNew", 13, 0, 0) + "]}");
        // Cleared after sending, so only what the ask prints is checked.
        unity.reset();
        // The new list replaced the old one, so btnOk no longer resolves.
        assertNull(ask("btnOk").get(0).name);
        assertTrue("no DrawArea when nothing resolves", unity.toString().isEmpty());
    }
}
