/*
 * Starts a pinger_native, pings a listening local port and then the same port once it is closed,
 * and reads each result through the callback as "user result". A listening port must answer with
 * user tag 1 and a number, while a closed port answers with tag 2 and -1. After IO_Stop, no
 * further result may be waiting in the queue.
 */
package com.tools.pinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PingerNativeTest {
    @Test
    public void reportsListeningAndClosedPorts() throws Exception {
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        pinger_native p = new pinger_native();
        p.SetResultCallback((ip, result, user) -> got.add(user + " " + result));
        assertTrue(p.IO_Start());
        int closed;
        // Port 0 lets the system pick a free port. Once the try block closes the socket, nothing
        // listens on that port, so the second ping is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
            p.IO_Ping("127.0.0.1:" + s.getLocalPort(), 2, 1000, 1);
            String open = got.poll(5, TimeUnit.SECONDS);
            assertTrue(open, open.matches("1 \\d+"));
        }
        p.IO_Ping("127.0.0.1:" + closed, 2, 1000, 2);
        String refused = got.poll(5, TimeUnit.SECONDS);
        // The refused result is checked with startsWith, so any text after "-1" does not matter.
        assertTrue(refused, refused.startsWith("2 -1"));
        p.IO_Stop();
        assertEquals(0, got.size());
    }
}
