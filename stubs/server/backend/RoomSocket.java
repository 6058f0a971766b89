// Stands in for the app's room websocket server (wss://chat-server.example/ws/roomServer/{roomId}/{token}), which
// cannot be reached here.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Connections come in at {@code /ws/roomServer/{roomId}/{token}}. Client frames are {@code {type, token, message}}
 * (MSG_ENTER_ROOM, MSG_KEEP_ALIVE, MSG_COMMENT); server frames are {@code {code:"0", msg, type, data}}.
 */
final class RoomSocket extends WebSocketServer {
    private final BackendServer s;
    private final CountDownLatch started = new CountDownLatch(1);

    private static final class Peer {
        final String roomId, userId;
        Peer(String roomId, String userId) { this.roomId = roomId; this.userId = userId; }
    }

    RoomSocket(BackendServer s) {
        // Binds to the loopback address on a port the system picks (port 0), unlike the real room
        // server, which clients reach at its own remote wss address.
        super(new InetSocketAddress("127.0.0.1", 0));
        this.s = s;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket did not start");
    }

    @Override
    public void onStart() { started.countDown(); }

    private String frame(String code, String msg, String type, Object data) {
        return s.gson.toJson(BackendServer.m("code", code, "msg", msg, "type", type, "data", data));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        String[] p = hs.getResourceDescriptor().split("\\?")[0].split("/");
        int at = java.util.Arrays.asList(p).indexOf("roomServer");
        synchronized (s.st) {
            State.Room r = at >= 0 && p.length > at + 2 ? s.st.rooms.get(p[at + 1]) : null;
            State.User u = r == null ? null : s.st.byToken(p[at + 2]);
            if (u == null) {
                conn.send(frame("401", r == null ? "房间不存在" : BackendServer.EXPIRED, "MSG_ERROR", BackendServer.m()));
                conn.close(1008, r == null ? "no such room" : "token");
                return;
            }
            conn.setAttachment(new Peer(r.roomId, u.userId));
            if (r.online.add(u.userId)) s.pushPeople(r);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Peer p = conn.getAttachment();
        if (p == null) return;
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        String type = in.has("type") ? in.get("type").getAsString() : "";
        String message = in.has("message") ? in.get("message").getAsString().trim() : "";
        synchronized (s.st) {
            State.Room r = s.st.rooms.get(p.roomId);
            State.User u = s.st.users.get(p.userId);
            switch (type) {
                case "MSG_KEEP_ALIVE":
                    conn.send(frame("0", "success", "MSG_KEEP_ALIVE", BackendServer.m()));
                    break;
                case "MSG_ENTER_ROOM":
                    r.online.add(u.userId);
                    s.push(r, null, "MSG_ENTER_ROOM", BackendServer.m("sendUser", s.sendUser(u, r)));
                    s.pushPeople(r);
                    break;
                case "MSG_COMMENT":
                    if (r.shutUp.contains(u.userId)) conn.send(frame("500", "您被主播禁言", "MSG_COMMENT", BackendServer.m()));
                    else if (message.isEmpty()) conn.send(frame("500", "消息不能为空", "MSG_COMMENT", BackendServer.m()));
                    else s.push(r, null, "MSG_COMMENT", BackendServer.m("sendUser", s.sendUser(u, r), "message", message));
                    break;
                default:
                    conn.send(frame("500", "未知的消息类型：" + type, type, BackendServer.m()));
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Peer p = conn.getAttachment();
        if (p == null) return;
        synchronized (s.st) {
            for (WebSocket c : getConnections()) {
                Peer o = c.getAttachment();
                if (c != conn && o != null && o.roomId.equals(p.roomId) && o.userId.equals(p.userId)) return;
            }
            State.Room r = s.st.rooms.get(p.roomId);
            if (r.online.remove(p.userId)) s.pushPeople(r);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) { ex.printStackTrace(); }

    /** Sends a text frame to the open connections of a room (all, or one user's when toUserId is not null). */
    void send(String roomId, String toUserId, String json) {
        for (WebSocket c : getConnections()) {
            Peer p = c.getAttachment();
            if (p != null && c.isOpen() && p.roomId.equals(roomId) && (toUserId == null || p.userId.equals(toUserId))) c.send(json);
        }
    }
}
