/*
 * Talks HTTP with JSON to a channel running on a Roku box at host:port. fetchStatus checks the app
 * name and the protocol without a session. connect stores the session token that loadMedia,
 * sendControl and fetchState need, and authHeaders sends that token as a header. Request bodies
 * are built by hand with jsonPair, and responses are read with regex extractors that take the
 * first match of a key anywhere in the body. Network and HTTP failures become null or false
 * instead of exceptions.
 */
package roku;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Client for One Player Roku channel LAN protocol.
 */
public final class RokuChannelClient {
    public static final Logger2 log = new Logger2("RokuChannelClient");

    /**
     * Snapshot parsed from a successful /status reply. Missing fields hold the fallbacks chosen in
     * fetchStatus.
     */
    public static final class DeviceStatus {
        @NonNull
        public final String app;
        public final int port;
        @NonNull
        public final String deviceIp;
        public final boolean connected;
        @NonNull
        public final String phoneName;

        public DeviceStatus(@NonNull String app, @NonNull String deviceIp, boolean connected,
                     int port, @NonNull String phoneName) {
            this.app = app;
            this.port = port;
            this.deviceIp = deviceIp;
            this.connected = connected;
            this.phoneName = phoneName;
        }
    }

    /**
     * Player state with position and duration in milliseconds, as read from /state.
     */
    public static final class PlaybackState {
        @NonNull
        public final String state;
        public final long positionMs;
        public final long durationMs;

        public PlaybackState(@NonNull String state, long positionMs, long durationMs) {
            this.state = state;
            this.positionMs = positionMs;
            this.durationMs = durationMs;
        }
    }

    @NonNull
    public final String host;
    public final int port;
    @NonNull
    public final HttpClient httpClient;
    public final boolean verbose;

    /**
     * Stays null until connect succeeds. Only connect assigns it, and a failed connect leaves any
     * earlier token in place.
     */
    @Nullable
    public String sessionToken;

    public RokuChannelClient(@NonNull String host, int port) {
        // Defaults are a 1500 ms connect timeout, a 3000 ms read timeout and verbose logging.
        this(host, port, new HttpClient(1500, 3000), true);
    }

    public RokuChannelClient(@NonNull String host, int port, @NonNull HttpClient httpClient, boolean verbose) {
        this.host = host;
        // A port of zero or below falls back to 6791, so both 0 and -1 give 6791.
        this.port = port > 0 ? port : 6791;
        this.httpClient = httpClient;
        this.verbose = verbose;
    }

    @Nullable
    public DeviceStatus fetchStatus() {
        String url = buildUrl("/status");
        try {
            if (verbose) {
                log.debug("Roku GET /status start. url=" + url + ", connectTimeoutMs=" + 1500 + ", readTimeoutMs=" + 3000);
            }
            HttpResponse response = httpClient.request("GET", url, null, Collections.<String, String>emptyMap());
            String raw = response.body;
            if (verbose) {
                log.debug("Roku GET /status response. url=" + url
                        + ", code=" + response.statusCode
                        + ", bodyLength=" + raw.length());
            }
            // A status outside 2xx returns null before the body is read.
            if (!response.isSuccess()) {
                if (verbose) {
                    log.warn("Roku GET /status failed HTTP status. url=" + url + ", code=" + response.statusCode, null);
                }
                return null;
            }
            // A missing "ok" counts as false, so the body must say "ok": true explicitly.
            if (!jsonBoolean(raw, "ok", false)) {
                if (verbose) {
                    log.warn("Roku GET /status rejected by body ok=false. url=" + url, null);
                }
                return null;
            }
            String app = jsonString(raw, "app", "");
            int protocol = jsonInt(-1, raw, "protocolVersion");
            // Only the exact expected app name with protocol 1 is accepted. A missing
            // protocolVersion parses as -1 and is rejected.
            if (!"One Player".equals(app) || protocol != 1) {
                if (verbose) {
                    log.warn("Roku GET /status protocol mismatch. url=" + url
                            + ", app=" + app + ", protocolVersion=" + protocol, null);
                }
                return null;
            }
            // Missing deviceIp and port fall back to this client's host and port.
            String deviceIp = jsonString(raw, "deviceIp", host);
            int devicePort = jsonInt(port, raw, "port");
            boolean connected = jsonBoolean(raw, "connected", false);
            String phoneName = jsonString(raw, "phoneName", "");
            DeviceStatus status = new DeviceStatus(app, deviceIp, connected, devicePort, phoneName);
            if (verbose) {
                log.info("Roku GET /status accepted. url=" + url
                        + ", deviceIp=" + deviceIp + ", port=" + devicePort + ", connected=" + connected + ", phoneName=" + phoneName);
            }
            return status;
        } catch (IOException ex) {
            if (verbose) {
                log.error("Roku GET /status IOException. url=" + url
                        + ", exception=" + ex.getClass().getSimpleName() + ", message=" + ex.getMessage(), ex);
            }
            return null;
        }
    }

    public boolean connect(@NonNull String phoneName) {
        String url = buildUrl("/connect");
        try {
            // For example, the name My Phone gives {"phoneName":"My Phone"}. Unlike fetchStatus,
            // this call logs whether or not verbose is set.
            String body = "{" + jsonPair("phoneName", phoneName) + "}";
            log.debug("Roku POST /connect start. url=" + url + ", phoneName=" + phoneName);
            HttpResponse response = httpClient.request("POST", url, body, Collections.<String, String>emptyMap());
            String raw = response.body;
            log.debug("Roku POST /connect response. url=" + url + ", code=" + response.statusCode + ", bodyLength=" + raw.length());
            if (!response.isSuccess()) {
                log.warn("Roku POST /connect failed HTTP status. url=" + url + ", code=" + response.statusCode, null);
                return false;
            }
            String token = jsonString(raw, "sessionToken", "");
            boolean ok = jsonBoolean(raw, "ok", false);
            // The reply needs both ok true and a non-empty token. Without them the stored token is
            // left unchanged.
            if (!ok || token.length() == 0) {
                log.warn("Roku POST /connect rejected by response body. url=" + url
                        + ", ok=" + ok + ", hasSessionToken=" + (token.length() > 0), null);
                return false;
            }
            sessionToken = token;
            log.info("Roku POST /connect accepted. url=" + url + ", hasSessionToken=true");
            return true;
        } catch (IOException ex) {
            log.error("Roku POST /connect IOException. url=" + url
                    + ", exception=" + ex.getClass().getSimpleName() + ", message=" + ex.getMessage(), ex);
            return false;
        }
    }

    public boolean loadMedia(@NonNull String mediaUrl, @NonNull String title, @Nullable String mimeTypes, @NonNull String mediaType) {
        // Without a session, returns false and sends nothing.
        if (!isConnected()) {
            return false;
        }
        try {
            StringBuilder item = new StringBuilder("{");
            item.append(jsonPair("url", mediaUrl));
            item.append(",");
            item.append(jsonPair("title", title));
            // The mime field is left out when it is null or empty.
            if (mimeTypes != null && mimeTypes.length() > 0) {
                item.append(",");
                item.append(jsonPair("mime", mimeTypes));
            }
            item.append("}");

            // Sends one item at index 0, for example
            // {"sessionToken":"t","mediaType":"video","startIndex":0,"autoplay":true,"items":[{"url":"u","title":"x"}]}.
            String body = "{"
                    + jsonPair("sessionToken", sessionToken)
                    + "," + jsonPair("mediaType", mediaType)
                    + ",\"startIndex\":0,\"autoplay\":true,\"items\":["
                    + item
                    + "]}";

            HttpResponse response = httpClient.request("POST", buildUrl("/load"), body, authHeaders());
            if (!response.isSuccess()) {
                return false;
            }
            // A 2xx reply without an "ok" field still counts as failure.
            return jsonBoolean(response.body, "ok", false);
        } catch (IOException ex) {
            return false;
        }
    }

    public boolean sendControl(long positionMs, @NonNull String action) {

        if (!isConnected()) {
            return false;
        }
        try {
            StringBuilder body = new StringBuilder("{");
            body.append(jsonPair("sessionToken", sessionToken));
            body.append(",");
            body.append(jsonPair("action", action));
            // A negative position leaves the field out, so -1 sends only the token and the action.
            if (positionMs >= 0) {
                body.append(",");
                body.append("\"positionMs\":").append(positionMs);
            }
            body.append("}");

            HttpResponse response = httpClient.request("POST", buildUrl("/control"), body.toString(), authHeaders());
            if (!response.isSuccess()) {
                return false;
            }
            return jsonBoolean(response.body, "ok", false);
        } catch (IOException ex) {
            return false;
        }
    }

    @Nullable
    public PlaybackState fetchState() {
        if (!isConnected()) {
            return null;
        }
        try {
            HttpResponse response = httpClient.request("GET", buildUrl("/state"), null, authHeaders());
            if (!response.isSuccess()) {
                return null;
            }
            String raw = response.body;
            // Here a missing "ok" defaults to true, so only an explicit ok:false rejects the
            // state.
            if (!jsonBoolean(raw, "ok", true)) {
                return null;
            }
            // Missing fields give state "idle" and a position and duration of 0.
            String state = jsonString(raw, "state", "idle");
            String mediaType = jsonString(raw, "mediaType", "none");
            int index = jsonInt(0, raw, "index");
            long posMs = jsonLong(0, raw, "positionMs");
            long durMs = jsonLong(0, raw, "durationMs");
            String errorMessage = jsonString(raw, "error", "");
            return new PlaybackState(state, posMs, durMs);
        } catch (IOException ex) {
            return null;
        }
    }

    public boolean isConnected() {
        // An empty token counts as not connected, the same as null.
        return sessionToken != null && sessionToken.length() > 0;
    }

    @NonNull
    public Map<String, String> authHeaders() {
        if (!isConnected()) {
            return Collections.emptyMap();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("X-OnePlayer-Session", sessionToken);
        return headers;
    }

    @NonNull
    public String buildUrl(@NonNull String path) {
        return "http://" + host + ":" + port + path;
    }

    @NonNull
    public static String jsonPair(@NonNull String key, @Nullable String value) {
        // Only the value is escaped, so title with a"b gives "title":"a\"b". A null value is
        // written as "".
        return "\"" + key + "\":\"" + jsonEscape(value) + "\"";
    }

    @NonNull
    private static String jsonEscape(@Nullable String value) {
        // Only quote, backslash, newline, carriage return and tab are escaped. Other control
        // characters are copied unchanged.
        String safe = value == null ? "" : value;
        StringBuilder output = new StringBuilder(safe.length());
        for (int i = 0; i < safe.length(); i++) {
            char c = safe.charAt(i);
            switch (c) {
                case '"':
                    output.append("\\\"");
                    break;
                case '\\':
                    output.append("\\\\");
                    break;
                case '\n':
                    output.append("\\n");
                    break;
                case '\r':
                    output.append("\\r");
                    break;
                case '\t':
                    output.append("\\t");
                    break;
                default:
                    output.append(c);
                    break;
            }
        }
        return output.toString();
    }

    @NonNull
    public static String jsonString(@NonNull String raw, @NonNull String key, @NonNull String fallback) {
        // The key goes into the pattern unquoted. The group takes escape pairs or any character
        // that is neither a quote nor a backslash, so an escaped quote does not end the value. The
        // first match anywhere wins, nested objects included.
        Pattern pattern = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"");
        Matcher matcher = pattern.matcher(raw);
        if (!matcher.find()) {
            return fallback;
        }
        String value = matcher.group(1);
        StringBuilder unescaped = new StringBuilder(value.length());
        boolean escaping = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!escaping) {
                if (c == '\\') {
                    escaping = true;
                } else {
                    unescaped.append(c);
                }
                continue;
            }
            switch (c) {
                case 'n':
                    unescaped.append('\n');
                    break;
                case 'r':
                    unescaped.append('\r');
                    break;
                case 't':
                    unescaped.append('\t');
                    break;
                default:
                    unescaped.append(c);
                    break;
            }
            escaping = false;
        }
        if (escaping) {
            unescaped.append('\\');
        }
        return unescaped.toString();
    }

    public static int jsonInt(int fallback, @NonNull String raw, @NonNull String key) {
        // The value is parsed as a long and then range-checked, so 3000000000 gives the fallback
        // instead of a wrapped int.
        long parsed = jsonLong(fallback, raw, key);
        return parsed > Integer.MAX_VALUE || parsed < Integer.MIN_VALUE ? fallback : (int) parsed;
    }

    public static long jsonLong(long fallback, @NonNull String raw, @NonNull String key) {
        // Only an unquoted integer matches. A value of 12.5 yields 12, a quoted "5" yields the
        // fallback, and more digits than a long holds throw NumberFormatException, which also
        // gives the fallback.
        Pattern pattern = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?\\d+)");
        Matcher matcher = pattern.matcher(raw);
        if (!matcher.find()) {
            return fallback;
        }
        try {
            return Long.parseLong(matcher.group(1));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    public static boolean jsonBoolean(@NonNull String raw, @NonNull String key, boolean fallback) {
        // Only unquoted lowercase true or false match, so "ok":"true" or "ok":True give the
        // fallback.
        Pattern pattern = Pattern.compile("\"" + key + "\"\\s*:\\s*(true|false)");
        Matcher matcher = pattern.matcher(raw);
        if (!matcher.find()) {
            return fallback;
        }
        return Boolean.parseBoolean(matcher.group(1));
    }

    /**
     * Opens a new HttpURLConnection for each request and disconnects it in the finally, whether
     * the request succeeds or fails.
     */
    public static final class HttpClient {
        public final int connectTimeoutMs;
        public final int readTimeoutMs;

        public HttpClient(int connectTimeoutMs, int readTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            this.readTimeoutMs = readTimeoutMs;
        }

        @NonNull
        public HttpResponse request(@NonNull String method,
                             @NonNull String requestUrl,
                             @Nullable String body,
                             @NonNull Map<String, String> headers) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            try {
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // Caller headers are set after Accept, so a caller can override it.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // GET calls pass a null body, so no output stream is opened.
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The length counts UTF-8 bytes, not chars, so "é" adds 2.
                connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }

            int statusCode = connection.getResponseCode();
            // For 400 and above the error stream is read. It can be null, which leaves the body
            // empty. 3xx replies read the normal stream.
            InputStream stream = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String responseBody = "";
            if (stream != null) {
                StringBuilder raw = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // line. The regex extractors do not depend on the breaks.
                        raw.append(line);
                    }
                }
                responseBody = raw.toString();
            }
            return new HttpResponse(statusCode, responseBody);
            } finally {
                connection.disconnect();
            }
        }
    }

    public static final class HttpResponse {
        public final int statusCode;
        @NonNull
        public final String body;

        public HttpResponse(int statusCode, @Nullable String body) {
            this.statusCode = statusCode;
            // A null body becomes "" so callers can call length() without checking.
            this.body = body == null ? "" : body;
        }

        public boolean isSuccess() {
            // Only 2xx counts as success. Redirects and errors fail alike.
            return statusCode >= 200 && statusCode < 300;
        }
    }
}
