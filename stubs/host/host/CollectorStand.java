// Stand-in for the game's statistics collector, ads beacon hosts and crash-log host (the game's
// servers are not rebuilt): it keeps each post it gets and answers 200, as the SDK expects.
package host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectorStand {
    /** Every post received, in order. */
    public static final List<StubServer.Request> posts = new CopyOnWriteArrayList<>();

    private CollectorStand() {}

    static void register() {
        String[] paths = {"/actionimp.json", "/v2/api/client/action", "/_resume.gif", "/_pause.gif", "/_event.gif",
                "/api/customer/info", "/api/comm/lag"};
        String[] comm = {"activate", "appStart", "loadSrc", "login", "createRole", "intoGame", "logoutGame", "frame",
                "sys", "cpp", "upgrade"};
        for (String p : paths) StubServer.answer(p, CollectorStand::record);
        for (String c : comm) StubServer.answer("/api/comm/" + c, CollectorStand::record);
    }

    private static StubServer.Reply record(StubServer.Request req) {
        posts.add(req);
        return StubServer.Reply.json("{\"received\":" + posts.size() + "}");
    }
}
