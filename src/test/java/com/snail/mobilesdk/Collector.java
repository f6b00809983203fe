/*
 * Test helper that resets shared SDK state, boots the SDK on the Robolectric application, and lets
 * tests poll for HTTP posts recorded in CollectorStand. start must run before await or until,
 * because it starts StubServer and empties the shared post list that await reads. Both waiting
 * methods sleep and then drain the main looper, so callbacks delivered there run while the test
 * waits.
 */
package com.snail.mobilesdk;

import android.os.Looper;

import com.snail.mobilesdk.core.MobileSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.CollectorStand;
import host.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the SDK on a fresh application with the collector stand-in, and waits for its posts. */
public final class Collector {
    private Collector() {}

    public static void start() throws Exception {
        StubServer.start();
        CollectorStand.posts.clear();
        // The static field persists between tests in the same sandbox, so it is nulled here so
        // that initialize works against this test's application instead of one kept from an
        // earlier test.
        ReflectionHelpers.setStaticField(MobileSDK.class, "sContext", null);
        // FileProvider keeps its roots statically, from the first test's folders.
        ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        MobileSDK.initialize(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (5 s at most), as answers arrive there. */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Once the rounds run out, the loop returns silently without failing, so the caller's
        // assertions must detect a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The posts whose url ends with the suffix, once there are n of them (5 s at most). */
    public static List<StubServer.Request> await(String suffix, int n) throws InterruptedException {
        List<StubServer.Request> out = new ArrayList<>();
        for (int i = 0; i < 100 && out.size() < n; i++) {
            Thread.sleep(50);
            // out is rebuilt from the whole list on each pass, so a post is never counted twice.
            out.clear();
            for (StubServer.Request r : CollectorStand.posts) if (r.url.endsWith(suffix)) out.add(r);
        }
        // This final idle runs main-looper work queued by the matched responses before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }
}
