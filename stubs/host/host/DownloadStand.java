// Stand-in for the channel's download server (not rebuilt): any path ending in .apk answers a file
// of the "size" query parameter's length in bytes (3000 unless given), filled with a byte pattern.
package host;

import java.net.HttpURLConnection;

final class DownloadStand {
    private DownloadStand() {}

    static void register() {
        StubServer.answer(".apk", req -> {
            String size = req.param("size");
            byte[] b = new byte[size == null ? 3000 : Integer.parseInt(size)];
            for (int i = 0; i < b.length; i++) b[i] = (byte) i;
            return new StubServer.Reply(HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", b);
        });
    }
}
