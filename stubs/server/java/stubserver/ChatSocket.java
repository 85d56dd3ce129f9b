// Backend replacement (stub) for the app's PHP shop and chat servers: the chat WebSocket relay (announce, relay, leave).
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Frames: "&lt;id&gt;,login,," announces a connection; "&lt;id&gt;,to,," is dropped; any other frame goes unchanged to field 1's connections. */
final class ChatSocket extends WebSocketServer {
    private final Map<String, Set<WebSocket>> online = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    ChatSocket(InetSocketAddress addr) {
        super(addr);
        setReuseAddr(true);
    }

    void begin() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) && failure == null) throw new IllegalStateException("chat socket did not start");
        if (failure != null) throw failure;
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override
    public void onMessage(WebSocket conn, String frame) {
        String[] f = frame.split(",", -1);
        if (f.length < 2 || f[0].isEmpty()) return;
        if (f[1].equals("login")) {
            String old = conn.getAttachment();
            if (old != null) drop(old, conn);
            conn.setAttachment(f[0]);
            online.computeIfAbsent(f[0], k -> ConcurrentHashMap.newKeySet()).add(conn);
            System.out.println("[stub] chat " + f[0] + " online");
            return;
        }
        if (f[1].equals("to")) return;
        for (WebSocket c : online.getOrDefault(f[1], Set.of())) if (c.isOpen()) c.send(frame);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String id = conn.getAttachment();
        if (id != null) drop(id, conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    private void drop(String id, WebSocket conn) {
        Set<WebSocket> s = online.get(id);
        if (s != null) s.remove(conn);
    }
}
