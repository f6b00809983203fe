// Stand-in for the game's billing and passport servers (not rebuilt): answers order-number
// requests with a new number each time, the real-name query with the code that asks for the real
// name, and the real-name update with code 1 once a name and an ID number arrive.
package host;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicLong;

final class BillingStand {
    private static final AtomicLong next = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

    private BillingStand() {}

    static void register() {
        StubServer.answer("/passport/login/createImprestOrder.do",
                req -> StubServer.Reply.json("{\"code\":1,\"message\":\"ok\",\"orderNo\":\"" + next.incrementAndGet() + "\"}"));
        StubServer.answer("/api/payment/orderno/create",
                req -> StubServer.Reply.json("{\"code\":1,\"message\":\"ok\",\"data\":{\"orderno\":\"" + next.incrementAndGet() + "\"}}"));
        StubServer.answer("/fbi/passport/queryUserEps.do",
                req -> StubServer.Reply.json("{\"code\":13113,\"message\":\"real name not filled in\"}"));
        StubServer.answer("/passport/updateEps.do", req -> {
            String name = req.param("realname"), id = req.param("identity");
            if (name == null || name.isEmpty() || id == null || id.isEmpty())
                return StubServer.Reply.json("{\"code\":0,\"message\":\"real name and ID number are required\"}");
            StubServer.print("  (real name " + URLDecoder.decode(name, "GBK") + ", ID number " + id + ")");
            return StubServer.Reply.json("{\"code\":1,\"message\":\"ok\"}");
        });
    }
}
