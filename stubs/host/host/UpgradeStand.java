// Stand-in for the game's update server (not rebuilt): /upgrade/version answers the version JSON
// of upgrade.json beside this file, each field replaceable by a query parameter of the same name;
// the package at its apppath is a 4 MiB file, served from a "Range: bytes=N-" offset when asked.
// failNext() makes the next package request answer 503; pace(ms) slows it to ms per 64 KiB.
package host;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

public final class UpgradeStand {
    private static volatile boolean failNext;
    private static volatile long pace;

    private UpgradeStand() {}

    public static void failNext() {
        failNext = true;
    }

    static void pace(long msPer64k) {
        pace = msPer64k;
    }

    static void register() {
        StubServer.answer("/upgrade/version", req -> {
            JSONObject json = new JSONObject(Files.readString(Path.of("stubs/host/host/upgrade.json")));
            for (String key : new String[]{"appversion", "apppath", "appvinfo"})
                if (req.param(key) != null) json.put(key, req.param(key));
            for (String key : new String[]{"isforce", "updatetype"})
                if (req.param(key) != null) json.put(key, new org.json.JSONTokener(req.param(key)).nextValue());
            return StubServer.Reply.json(json.toString());
        });
        StubServer.answer("/upgrade/chosen.apk", req -> {
            if (failNext) {
                failNext = false;
                return StubServer.Reply.text(HttpURLConnection.HTTP_UNAVAILABLE, "update server busy");
            }
            byte[] apk = new byte[4 << 20];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
            String range = req.headers.getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            // A Range starting at byte 0 gets a full 200 answer here, and a partial 206 answer
            // carries no Content-Range header, unlike the HTTP standard, under which a server that
            // honours a satisfiable byte range answers 206 with a Content-Range header.
            StubServer.Reply r = new StubServer.Reply(from > 0 ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive",
                    java.util.Arrays.copyOfRange(apk, from, apk.length));
            r.pace = pace;
            return r;
        });
    }
}
