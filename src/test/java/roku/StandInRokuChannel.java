/*
 * Serves a small JSON protocol over HTTP on the loopback address, answering by exact path and
 * logging every request as method, path and body. Load and control change a state string and a
 * position under the object's lock, and the state path reports them back with a fixed duration. A
 * load also reads the given url over HTTP after the lock is released, keeping the bytes or the
 * failure text. This lets the test thread poll received, requests and fetchedMedia while the
 * server's own thread handles exchanges. The constructor binds and starts serving at once, and
 * stop frees the port.
 */
package roku;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Roku player with the app's channel open, on loopback: the channel's HTTP protocol on port 6791
 * (status, connect, load, control, state). Like the channel it plays what it is loaded with, fetching it from
 * the given address. Each request is kept as "METHOD /path body".
 */
final class StandInRokuChannel {
    /**
     * A plain ArrayList appended to by handle under the object's lock, so any reader must hold the
     * same lock, as received does.
     */
    final List<String> requests = new ArrayList<>();
    volatile byte[] fetchedMedia;
    /**
     * Keeps the last failed fetch's text; a later successful fetch does not clear it.
     */
    volatile String fetchError;
    /** The channel turns the app's connect down (as when the Roku does not let mobile apps control it). */
    volatile boolean refuse;

    private final HttpServer http;
    private String state = "idle";
    private long positionMs;

    StandInRokuChannel() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 6791), 0);
        // The one context at the root gets every path; handle answers unknown ones with 404.
        http.createContext("/", this::handle);
        http.start();
    }

    void stop() {
        http.stop(0);
    }

    synchronized boolean received(String prefix) {
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("X-OnePlayer-Session");
        String answer;
        String media = null;
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            switch (path) {
                case "/status":
                    answer = "{\"ok\":true,\"app\":\"One Player\",\"protocolVersion\":1,\"port\":6791,\"connected\":false}";
                    break;
                case "/connect":
                    answer = refuse ? "{\"ok\":false}" : "{\"ok\":true,\"sessionToken\":\"session-1\"}";
                    break;
                case "/load":
                    media = field(body, "url");
                    state = "playing";
                    positionMs = 0;
                    // The state changes whatever the header holds, but ok is true only for the
                    // session-1 token: a load with no header still plays and answers {"ok":false}.
                    answer = "{\"ok\":" + "session-1".equals(token) + "}";
                    break;
                case "/control":
                    String action = field(body, "action");
                    if ("pause".equals(action)) state = "paused";
                    if ("play".equals(action)) state = "playing";
                    if ("stop".equals(action)) state = "idle";
                    // number gives "0" when the field is absent, so such a seek moves to the
                    // start.
                    if ("seek".equals(action)) positionMs = Long.parseLong(number(body, "positionMs"));
                    answer = "{\"ok\":" + "session-1".equals(token) + "}";
                    break;
                case "/state":
                    answer = "{\"ok\":true,\"state\":\"" + state + "\",\"mediaType\":\"video\",\"index\":0,\"positionMs\":"
                            + positionMs + ",\"durationMs\":60000}";
                    break;
                default:
                    answer = null;
            }
        }
        // The fetch runs after the lock is released, so other requests and received are not held
        // up; the load's reply is only sent once the fetch ends.
        if (media != null) {
            fetchedMedia = fetch(media);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        // A length of -1 sends no body, which is the case for the 404.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String number(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":(-?\\d+)").matcher(json);
        return m.find() ? m.group(1) : "0";
    }

    private byte[] fetch(String mediaUri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mediaUri).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            fetchError = e.toString();
            return null;
        }
    }
}
