// Stand-in for the maker's native library snail_real_audio_client: the native methods of
// com.tools.pinger.pinger_native, handed on by stubs/native/snail_real_audio_client.c. IO_Ping
// measures a TCP connect to "address:port" (or, with no port, InetAddress.isReachable) on the
// pinger's worker thread and reports the milliseconds, or -1 and why, through on_pingresult.
package com.snail.standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PingerStand {
    private PingerStand() {}

    private static final Map<Object, ExecutorService> workers = new WeakHashMap<>();

    static synchronized boolean IO_Start(Object self) {
        workers.computeIfAbsent(self, k -> Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "pinger");
            t.setDaemon(true);
            return t;
        }));
        return true;
    }

    static synchronized void IO_Stop(Object self) {
        ExecutorService w = workers.remove(self);
        if (w != null) w.shutdownNow();
    }

    static synchronized void IO_Ping(Object self, String ip, int family, int timeout, long lUser) {
        ExecutorService w = workers.get(self);
        if (w != null) w.execute(() -> VoiceClient.call(self, "on_pingresult", ip, ping(ip, timeout), lUser));
    }

    private static String ping(String ip, int timeout) {
        int colon = ip.lastIndexOf(':');
        boolean hasPort = colon > 0 && ip.indexOf(':') == colon || ip.startsWith("[");
        long t0 = System.nanoTime();
        try {
            if (hasPort) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(ip.substring(0, colon).replace("[", "").replace("]", ""),
                            Integer.parseInt(ip.substring(colon + 1))), timeout);
                }
            } else if (!InetAddress.getByName(ip).isReachable(timeout)) {
                return "-1 unreachable";
            }
            return String.valueOf((System.nanoTime() - t0) / 1_000_000);
        } catch (Exception e) {
            return "-1 " + e.getMessage();
        }
    }
}
