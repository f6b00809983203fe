package com.snail.mobilesdk.collect.ads;

import com.snail.mobilesdk.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsLogTest {
    @Test
    public void resumePauseAndEventSendTheirBeacons() throws Exception {
        Collector.start();
        AdsLog.onStart("media", "a b", 1234);
        AdsLog.onStop("media", "a b", 1234);
        AdsLog.event("ev", "media", "a b", 1234);
        String resume = Collector.await("ads.domestic.example/_resume.gif", 1).get(0).param("data");
        assertTrue(resume, resume.startsWith("media|") && resume.endsWith("|a+b|1234"));
        assertEquals(1, Collector.await("/_pause.gif", 1).size());
        assertTrue(Collector.await("/_event.gif", 1).get(0).param("data").startsWith("ev|media|"));
    }
}
