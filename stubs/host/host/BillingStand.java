// Stand-in for the game's billing and passport servers (not rebuilt): it knows only the sandbox
// accounts the app names (BillingSecurity's sandbox ids) and refuses any other access id with code
// 0; it answers order-number requests with a new number each time, the real-name query with the
// code that asks for the real name (or, for an account bound in this run, the code that says it is
// done), and the real-name update with code 1 once a name and an ID number arrive.
package host;

import com.talrenix.net.BillingSecurity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class BillingStand {
    private static final AtomicLong next = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);
    private static final Set<String> bound = ConcurrentHashMap.newKeySet();
    private static final StubServer.Reply REFUSED = StubServer.Reply.json("{\"code\":0,\"message\":\"unknown access id\"}");

    private BillingStand() {}

    private static boolean known(String accessId) {
        return accessId != null && (accessId.equals(BillingSecurity.securitySandbox.accessId)
                || accessId.equals(BillingSecurity.securitySandbox3.accessId));
    }

    static void register() {
        StubServer.answer("/passport/login/createImprestOrder.do", req -> !known(req.param("accessId")) ? REFUSED
                : StubServer.Reply.json("{\"code\":1,\"message\":\"ok\",\"orderNo\":\"" + next.incrementAndGet() + "\"}"));
        StubServer.answer("/api/payment/orderno/create", req -> !known(req.param("accessid")) ? REFUSED
                : StubServer.Reply.json("{\"code\":1,\"message\":\"ok\",\"data\":{\"orderno\":\"" + next.incrementAndGet() + "\"}}"));
        StubServer.answer("/fbi/passport/queryUserEps.do", req -> {
            if (!known(new JSONObject(req.param("securityInfo")).optString("accessId"))) return REFUSED;
            if (bound.contains(new JSONObject(req.param("dataInfo")).optString("userName")))
                return StubServer.Reply.json("{\"code\":13114,\"message\":\"real name filled in\"}");
            return StubServer.Reply.json("{\"code\":13113,\"message\":\"real name not filled in\"}");
        });
        StubServer.answer("/passport/updateEps.do", req -> {
            if (!known(req.param("accessId"))) return REFUSED;
            String name = req.param("realname"), id = req.param("identity");
            if (name == null || name.isEmpty() || id == null || id.isEmpty())
                return StubServer.Reply.json("{\"code\":0,\"message\":\"real name and ID number are required\"}");
            StubServer.print("  (real name " + URLDecoder.decode(name, "GBK") + ", ID number " + id + ")");
            bound.add(req.param("userName"));
            return StubServer.Reply.json("{\"code\":1,\"message\":\"ok\"}");
        });
    }
}
