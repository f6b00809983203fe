// Stand-in for the carrier's QoS speed-up server that DXSpeedTool calls (an outside server, not
// rebuilt): t1 hands out a security token for a well-formed signed request; the speeding API opens a
// speed-up for a known token with the addresses it was sent, answers queries for it and deletes it.
package host;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class QosStand {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> speeds = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger(1000);

    private QosStand() {}

    static void register() {
        StubServer.answer("/t1", req -> {
            String app = req.param("appid"), auth = req.headers.getFirst("X-Application-Auth");
            if (app == null || !app.equals(req.headers.getFirst("X-Application-Id"))
                    || req.headers.getFirst("X-Request-At") == null || auth == null || !auth.matches("[0-9a-f]{32}"))
                return StubServer.Reply.text(HttpURLConnection.HTTP_UNAUTHORIZED, "bad signature");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, app);
            return StubServer.Reply.json("{\"result\":\"" + token + "\"}");
        });
        StubServer.answer("/api/mobile/speeding/", req -> {
            switch (req.method) {
                case "POST": {
                    if (!tokens.containsKey(String.valueOf(req.param("Security_token"))))
                        return StubServer.Reply.text(HttpURLConnection.HTTP_UNAUTHORIZED, "unknown security token");
                    String id = String.valueOf(next.incrementAndGet());
                    speeds.put(id, "{\"result\":0,\"Speed_id\":\"" + id + "\",\"dst_info\":\"" + req.param("dst_info")
                            + "\",\"src_info\":\"" + req.param("src_info") + "\",\"user_id\":\"" + req.param("user_id")
                            + "\",\"product_id\":\"" + req.param("product_id") + "\"}");
                    return StubServer.Reply.json(speeds.get(id));
                }
                case "DELETE":
                    return speeds.remove(String.valueOf(req.param("Speeed_id"))) == null
                            ? StubServer.Reply.text(HttpURLConnection.HTTP_NOT_FOUND, "no such speed-up") : StubServer.Reply.json("{\"result\":0}");
                default: {
                    String s = speeds.get(String.valueOf(req.param("Speeed_id")));
                    return s == null ? StubServer.Reply.text(HttpURLConnection.HTTP_NOT_FOUND, "no such speed-up") : StubServer.Reply.json(s);
                }
            }
        });
    }
}
