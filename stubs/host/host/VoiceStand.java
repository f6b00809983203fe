// Stand-in for the game's voice server and its web side (not rebuilt): on 127.0.0.1, a TCP control
// port (one JSON object a line, as com.taldelor.service.AiLiaoService speaks it) and a UDP voice
// port. It logs users in, keeps channels, members, roles, talk mode and mutes, and relays each
// member's voice packets to the others with the sender's session put after the header byte. Each
// channel holds an echo member that sends back, as its own talk, the voice it receives. The web side
// (on the StubServer) answers room tokens pointing at this server, and keeps nicknames.
package host;

import com.taldelor.service.PacketStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceStand {
    private static ServerSocket tcp;
    private static DatagramSocket udp;
    private static int nextSession = 1, nextChannel = 100;
    private static final Map<Integer, Channel> channels = new HashMap<>();
    private static final Map<Integer, Integer> rooms = new HashMap<>();
    private static final List<Member> online = new ArrayList<>();
    private static final Map<String, String> nicknames = new HashMap<>();

    private VoiceStand() {}

    static final class Channel {
        final int id;
        final String password;
        int mode;
        final List<Member> members = new ArrayList<>();

        Channel(int id, String password) {
            this.id = id;
            this.password = password == null ? "" : password;
            Member echo = new Member("echo", null);
            echo.channel = this;
            members.add(echo);
        }
    }

    static final class Member {
        final int session = nextSession++;
        final String name;
        final Writer out;
        InetSocketAddress voice;
        Channel channel;
        int type, talk, packets;
        boolean muted, deafened, mutedByAdmin;

        Member(String name, Writer out) {
            this.name = name;
            this.out = out;
        }

        JSONObject json() throws JSONException {
            return new JSONObject().put("session", session).put("name", name).put("type", type).put("talk", talk)
                    .put("muted", muted).put("deafened", deafened).put("mutedByAdmin", mutedByAdmin);
        }
    }

    static void register() {
        StubServer.answer("/voichannel/token", req -> {
            int room = Integer.parseInt(req.param("roomId"));
            int channel;
            synchronized (VoiceStand.class) {
                channel = rooms.computeIfAbsent(room, r -> nextChannel++);
            }
            return StubServer.Reply.json("{\"code\":0,\"data\":" + new JSONObject().put("roomId", room)
                    .put("channelId", channel).put("ip", "127.0.0.1").put("port", tcpPort()).put("udpPort", udpPort())
                    .put("expire", System.currentTimeMillis() + 3600_000L) + "}");
        });
        StubServer.answer("/voichannel/nickname", req -> {
            synchronized (VoiceStand.class) {
                nicknames.put(req.param("userId"), req.param("nickname"));
            }
            return StubServer.Reply.json("{\"code\":0}");
        });
        StubServer.answer("/voichannel/users", req -> {
            JSONObject data = new JSONObject();
            synchronized (VoiceStand.class) {
                for (String user : req.param("users").split(","))
                    if (!user.isEmpty()) data.put(user, nicknames.getOrDefault(user, user));
            }
            return StubServer.Reply.json("{\"code\":0,\"data\":" + data + "}");
        });
    }

    /** Starts the server once; returns its TCP port. */
    public static synchronized int tcpPort() throws IOException {
        if (tcp == null) {
            tcp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
            daemon("stub-voice-tcp", () -> {
                while (true) {
                    Socket s = tcp.accept();
                    daemon("stub-voice-client", () -> serve(s));
                }
            });
            daemon("stub-voice-udp", VoiceStand::relay);
        }
        return tcp.getLocalPort();
    }

    public static synchronized int udpPort() throws IOException {
        tcpPort();
        return udp.getLocalPort();
    }

    interface Body {
        void run() throws Exception;
    }

    private static void daemon(String name, Body body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (Exception e) {
                // the socket closed
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket s) throws Exception {
        Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        Member me = null;
        try {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject m = new JSONObject(line);
                synchronized (VoiceStand.class) {
                    StubServer.print("VOICE " + (me == null ? "" : me.name + " ") + line);
                    if (me == null) me = login(m, out, s);
                    else request(me, m);
                }
            }
        } finally {
            synchronized (VoiceStand.class) {
                if (me != null) {
                    online.remove(me);
                    leave(me, "ALSDKMsgUserOffline", null);
                    StubServer.print("VOICE " + me.name + " disconnected");
                }
            }
            s.close();
        }
    }

    private static Member login(JSONObject m, Writer out, Socket s) throws Exception {
        String name = m.optString("user");
        String refusal = name.isEmpty() || name.equals("echo") ? "ALSDKLoinFailedReasonInvalidUsername" : null;
        for (Member o : online) if (o.name.equals(name)) refusal = "ALSDKLoinFailedReasonUsernameInUse";
        Channel ch = channel(m);
        if (refusal == null && ch == null) refusal = "ALSDKLoinFailedReasonWrongUserPassword";
        if (refusal != null) {
            write(out, new JSONObject().put("error", "ALSDKErrorMsgLoginRejected").put("reason", refusal));
            return null;
        }
        Member me = new Member(name, out);
        me.voice = new InetSocketAddress(s.getInetAddress(), m.getInt("udpPort"));
        online.add(me);
        write(out, new JSONObject().put("msg", "ALSDKMsgLoginSucceed").put("session", me.session));
        join(me, ch);
        return me;
    }

    /** The channel asked for, made with its password on first use; null if the password is wrong. */
    private static Channel channel(JSONObject m) {
        int id = m.optInt("channel");
        Channel ch = channels.computeIfAbsent(id, i -> new Channel(i, m.optString("channelPassword")));
        return ch.password.equals(m.optString("channelPassword")) ? ch : null;
    }

    private static void join(Member me, Channel ch) throws Exception {
        if (me.channel != ch) {
            leave(me, "ALSDKMsgUserOffline", null);
            boolean first = true;
            for (Member o : ch.members) if (o.out != null) first = false;
            me.type = first ? 1 : 0;
            me.channel = ch;
            ch.members.add(me);
        }
        write(me.out, event("ALSDKMsgJoinChannelSucceed", me).put("channel", ch.id));
        for (Member o : ch.members) {
            if (o != me) write(me.out, event("ALSDKMsgJoinedChannelUserState", o).put("channel", ch.id));
            else broadcast(ch, me, event("ALSDKMsgJoinedChannelUserState", me).put("channel", ch.id));
        }
        broadcast(ch, null, types(ch));
        write(me.out, new JSONObject().put("msg", "ALSDKMsgChannelTalkingModeState").put("mode", ch.mode));
    }

    private static void leave(Member me, String msg, Member actor) throws Exception {
        Channel ch = me.channel;
        if (ch == null) return;
        JSONObject e = event(msg, me);
        if (actor != null) e.put("actor", actor.json());
        broadcast(ch, null, e);
        ch.members.remove(me);
        me.channel = null;
    }

    private static void request(Member me, JSONObject m) throws Exception {
        Channel ch = me.channel;
        String t = m.getString("t");
        if (t.equals("join")) {
            Channel to = channel(m);
            if (to == null) deny(me, "ALSDKPermissionDenied_DenyTypeChannelTokenWrong");
            else join(me, to);
            return;
        }
        if (ch == null) return;
        Member target = me;
        if (m.has("user")) {
            target = null;
            for (Member o : ch.members) if (o.name.equals(m.getString("user"))) target = o;
            if (target == null) return;
        }
        if (t.equals("talk")) {
            if (!mayTalk(me)) return;
            me.talk = m.getInt("value");
            broadcast(ch, null, event("ALSDKMsgUserTalkStateChange", me));
            return;
        }
        if (target != me && me.type != 1 || t.equals("mode") && me.type != 1) {
            deny(me, "ALSDKPermissionDenied_DenyTypePermission");
            return;
        }
        switch (t) {
            case "kick":
                leave(target, "ALSDKMsgUserKickedByAdmin", me);
                break;
            case "type":
                target.type = m.getInt("value");
                broadcast(ch, null, types(ch));
                break;
            case "mode":
                ch.mode = m.getInt("value");
                broadcast(ch, null, new JSONObject().put("msg", "ALSDKMsgChannelTalkingModeState").put("mode", ch.mode));
                break;
            case "set": {
                boolean on = false;
                for (String k : new String[]{"muted", "deafened", "mutedByAdmin"}) {
                    if (!m.has(k)) continue;
                    on = m.getBoolean(k);
                    if (k.equals("muted")) target.muted = on;
                    else if (k.equals("deafened")) target.deafened = on;
                    else target.mutedByAdmin = on;
                }
                String msg = target == me ? (on ? "ALSDKMsgUserSelfMutedOrDeafened" : "ALSDKMsgUserRemovedSelfMuteOrDeafen")
                        : m.has("mutedByAdmin") ? (on ? "ALSDKMsgUserMutedByAdmin" : "ALSDKMsgUserUnMutedByAdmin")
                        : (on ? "ALSDKMsgUserDeafByAdmin" : "ALSDKMsgUserUnDeafByAdmin");
                JSONObject e = event(msg, target);
                if (target != me) e.put("actor", me.json());
                broadcast(ch, null, e);
                break;
            }
            default:
                break;
        }
    }

    private static boolean mayTalk(Member m) {
        return !m.mutedByAdmin && !m.muted && (m.channel.mode == 0 || m.type == 1);
    }

    private static void deny(Member me, String reason) throws Exception {
        write(me.out, new JSONObject().put("error", "ALSDKErrorMsgChannelPermissionDenied").put("reason", reason));
    }

    private static JSONObject event(String msg, Member m) throws JSONException {
        return new JSONObject().put("msg", msg).put("user", m.json());
    }

    private static JSONObject types(Channel ch) throws JSONException {
        JSONObject types = new JSONObject();
        for (Member o : ch.members) types.put(o.name, o.type);
        return new JSONObject().put("msg", "ALSDKMsgChannelGetMembersType").put("types", types);
    }

    private static void broadcast(Channel ch, Member except, JSONObject e) throws IOException {
        for (Member o : new ArrayList<>(ch.members)) if (o != except && o.out != null) write(o.out, e);
    }

    private static void write(Writer out, JSONObject e) throws IOException {
        if (out == null) return;
        try {
            out.write(e + "\n");
            out.flush();
        } catch (IOException gone) {
            // the member's connection closed; its reader removes it
        }
    }

    // ---- voice ----

    private static void relay() throws Exception {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udp.receive(p);
            byte[] data = java.util.Arrays.copyOf(buf, p.getLength());
            synchronized (VoiceStand.class) {
                Member from = null;
                for (Member m : online) if (Objects.equals(m.voice, p.getSocketAddress())) from = m;
                if (from == null || from.channel == null || !mayTalk(from)) continue;
                PacketStream pds = new PacketStream(data);
                pds.next();
                pds.readLong();
                boolean end = (pds.readLong() & 8192) != 0;
                send(from, data, end);
                for (Member echo : from.channel.members) {
                    if (echo.out != null) continue;
                    if (echo.talk == 0) {
                        echo.talk = 1;
                        broadcast(echo.channel, null, event("ALSDKMsgUserTalkStateChange", echo));
                    }
                    send(echo, data, end);
                    if (end) {
                        echo.talk = 0;
                        broadcast(echo.channel, null, event("ALSDKMsgUserTalkStateChange", echo));
                    }
                }
            }
        }
    }

    /** Sends the sender's packet to the other members with its session put after the header byte. */
    private static void send(Member from, byte[] data, boolean end) throws IOException {
        byte[] out = new byte[data.length + 9];
        PacketStream pds = new PacketStream(out);
        pds.append(new byte[]{data[0]});
        pds.writeLong(from.session);
        pds.append(java.util.Arrays.copyOfRange(data, 1, data.length));
        int to = 0;
        for (Member o : from.channel.members) {
            if (o == from || o.voice == null || o.deafened) continue;
            udp.send(new DatagramPacket(out, pds.size(), o.voice));
            to++;
        }
        from.packets++;
        if (end) {
            StubServer.print("VOICE " + from.name + " talk: " + from.packets + " packets relayed to " + to + " member(s)");
            from.packets = 0;
        }
    }
}
