/*
 * Runs a NanoWSD web server for a cast page. serve() logs each request and hands WebSocket
 * upgrades to NanoWSD. Other requests are routed: "/" gets a bundled HTML page, "/file/..." gets
 * whitelisted local files with byte-range support, and favicon paths get an icon. WebSocket
 * sessions on "/connect" join the shared active set, and the newest becomes current. Their JSON
 * messages reach commandListener as a command number, and broadcast sends text to every active
 * session. Hits on "/" update the visit counters and post a task to the activity's handler, and
 * stopServer closes the WebSockets before stopping the server.
 */
package app.httpserver;

import android.util.Base64;

import castguide.PageAccessedTask;

import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.json.JSONObject;

import app.music.ui.PageLogger;
import app.cast.ServiceHolder;
import app.logging.Logger2;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

public final class HttpWebPageService extends NanoWSD {

    /**
     * Tagged with this class's simple name; assigned in the static block below.
     */
    public static final Logger2 LOG;

    public final CastGuideActivity context;

    /**
     * Sessions that opened and have not yet closed, failed, or been dropped by a failed broadcast.
     * It is a copy-on-write set, so broadcast and closeAllWebSockets can iterate while WebSocket
     * callbacks add or remove entries.
     */
    public final CopyOnWriteArraySet<WebSocketSession> active;
    /**
     * The most recently opened session; cleared only when that same session closes or fails, or
     * when all sessions are closed.
     */
    public WebSocketSession current;

    /**
     * Counts every request for "/"; uniqueVisitorCount counts the distinct client IPs kept in
     * visitorIps.
     */
    public final AtomicInteger pageViewCount;
    public final AtomicInteger uniqueVisitorCount;
    public final CopyOnWriteArraySet<String> visitorIps = new CopyOnWriteArraySet<>();

    /**
     * Receives parsed WebSocket commands; while null, incoming messages are still parsed and then
     * dropped.
     */
    public CommandListener commandListener;

    /**
     * Assigned outside the constructor. While null, hits on "/" are still counted and served but
     * no PageAccessedTask is posted; assets always come from context.
     */
    public CastGuideActivity activity;

    /**
     * Holds the tokens and whitelisted paths that serveFile checks before opening anything.
     */
    public final FileRegistry fileRegistry;

    static {
        String simpleName = HttpWebPageService.class.getSimpleName();
        LOG = new Logger2(simpleName);
    }

    public interface CommandListener {
        /**
         * Gets the message's "command" value, or -1 when it is missing or not numeric, plus the
         * whole parsed JSON object.
         */
        void onCommand(int command, JSONObject json);

        void onLog(String message);

        void onStatus(String status);
    }

    public HttpWebPageService(CastGuideActivity activity) {
        // The port is chosen by findFreePort before the server object exists.
        super(findFreePort());
        this.active = new CopyOnWriteArraySet<>();
        this.current = null;
        this.pageViewCount = new AtomicInteger(0);
        this.uniqueVisitorCount = new AtomicInteger(0);
        this.fileRegistry = new FileRegistry();
        this.context = activity;
        System.currentTimeMillis();
        int port = getListeningPort();
        PageLogger.logIndexed("HttpWebPageService created on port: ", port, LOG);
    }

    public final class WebSocketSession extends NanoWSD.WebSocket {
        /**
         * Remote IP, a colon, then the user-agent header, which appears as "null" when absent;
         * used only in log lines.
         */
        public final String clientInfo;

        public WebSocketSession(IHTTPSession handshake) {
            super(handshake);
            this.clientInfo = handshake.getRemoteIpAddress() + ":" + (handshake.getHeaders().get("user-agent"));
            LOG.debug("WebSocket handshake request - client: " +
                this.clientInfo);
            LOG.debug("WebSocket handshake headers: " +
                handshake.getHeaders().toString());
        }

        @Override
        protected final void onOpen() {
            // The new session becomes a broadcast target and the current one.
            active.add(this);
            // A later open replaces current, but earlier sessions stay in active and still receive
            // broadcasts.
            current = this;
            LOG.debug("WebSocket client connected: " + clientInfo);
        }

        @Override
        protected final void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            active.remove(this);
            // The identity check keeps a newer session current when an older one closes.
            if (current == this) {
                current = null;
            }
            LOG.debug("WebSocket client disconnected: " + clientInfo + ", code: " + code + ", reason: " + reason);
        }

        @Override
        protected final void onPong(WebSocketFrame pong) {
            LOG.debug("Received WebSocket pong response: " + clientInfo);
        }

        @Override
        protected final void onMessage(WebSocketFrame frame) {
            try {
                String payload = frame.getTextPayload();
                LOG.debug("Received client message: " +
                    payload);

                JSONObject json = new JSONObject(payload);
                // optInt yields -1 for a missing or non-numeric command, so listeners see -1 as
                // the unknown case.
                int command = json.optInt("command", -1);

                CommandListener listener = commandListener;
                if (listener != null) {
                    listener.onCommand(command, json);
                }

            } catch (Exception e) {
                // Malformed JSON and exceptions thrown by the listener both end here; the session
                // stays open.
                LOG.error("Error processing WebSocket message", e);
            }
        }

        @Override
        protected final void onException(IOException exception) {
            LOG.error("WebSocket exception: " + clientInfo,
                exception);
            HttpWebPageService self = HttpWebPageService.this;
            // Mirrors onClose, so a failing session stops receiving broadcasts and is no longer
            // current.
            self.active.remove(this);
            if (self.current == this) {
                self.current = null;
            }
        }
    }

    public Response serveFile(
        String uri,
        IHTTPSession session
    ) throws IOException {
        // Drops the six-character "/file/" prefix; serve only calls this for URIs that start with
        // it, so "/file/abc" gives "abc".
        String token = uri.substring(6);
        FileRegistry registry = this.fileRegistry;
        CopyOnWriteArraySet<String> allowed = registry.allowedPaths;
        File file = null;
        if (token != null && !token.isEmpty()) {
            // A registered token maps to a stored path, and that path must still be in
            // allowedPaths. An unknown token, or a path since removed from the whitelist, leaves
            // file null.
            if (FileRegistry.isToken(token)) {
                String alias = registry.tokenPaths.get(token);
                if (alias != null && allowed.contains(alias)) {
                    file = new File(alias);
                }
            } else {
                // NanoHTTPD has already percent-decoded the URI, so the token is the plain path.
                String decoded = token;

                // Only plain paths whose canonical form is whitelisted are served.
                if (decoded != null && !decoded.contains("..") && !decoded.contains("//")) {
                    file = new File(decoded);
                    boolean whitelisted = false;
                    // An IOException while resolving the canonical path counts as not whitelisted.
                    try {
                        whitelisted =
                            allowed.contains(file.getCanonicalPath());
                    } catch (IOException ignored) {}
                    if (!whitelisted) {
                        file = null;
                    }
                }
            }
        }

        Response.Status deny = Response.Status.FORBIDDEN;

        // Every rejection above, including an empty token after "/file/", ends here as 403.
        if (file == null) {
            LOG.warn("serveFile: blocked unresolved token - " + token, null);
            return NanoHTTPD.newFixedLengthResponse(deny, "text/plain", "Access denied");
        }

        String safePath = file.getAbsolutePath();
        // Checks run in this order: a missing file gives 404, then unreadable files and
        // non-regular ones such as directories give 403.
        if (!file.exists()) {
            LOG.warn("serveFile: not found - " + safePath, null);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "File not found");
        }

        if (!file.canRead()) {
            LOG.warn("serveFile: not readable - " + safePath, null);
            return NanoHTTPD.newFixedLengthResponse(deny, "text/plain", "File not readable");
        }

        if (!file.isFile()) {
            LOG.warn("serveFile: not a file - " + safePath, null);
            return NanoHTTPD.newFixedLengthResponse(deny, "text/plain", "Not a file");
        }

        try {
            String mimeType = getMimeType(file.getName());
            long fileSize = file.length();

            String rangeHeader =
                session.getHeaders().get("range");

            // Only headers starting with "bytes=" are treated as ranges; any other Range value
            // gets the whole file with 200.
            if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
                return serveRangeRequest(file, mimeType, rangeHeader, fileSize);
            } else {
                FileInputStream fis = new FileInputStream(file);
                Response response = NanoHTTPD.newChunkedResponse(
                    Response.Status.OK,
                    mimeType,
                    fis
                );

                // The length is added by hand because a chunked response carries none of its own.
                // Accept-Ranges tells players they may seek with Range requests, and caching is
                // allowed for one hour.
                response.addHeader("Content-Length",
                    String.valueOf(fileSize));
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Cache-Control",
                    "public, max-age=3600");

                LOG.debug("File service successful: " +
                    safePath +
                    " (" + fileSize + " bytes, " +
                    mimeType + ")");
                return response;
            }
        } catch (Exception e) {
            // Any failure after the checks, such as opening the file or parsing a range, becomes a
            // 500 that carries the exception message.
            LOG.error("Error serving file: " + safePath, e);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR,
                "text/plain",
                "Error serving file: " + e.getLocalizedMessage()
            );
        }
    }

    public Response serveFavicon() {
        // Tries the ico asset, then the png asset, then an embedded PNG; each fallback runs only
        // when the previous asset open throws IOException.
        CastGuideActivity activity = context;
        Response.Status ok = Response.Status.OK;
        try {
            try {
                InputStream favicon = activity.getAssets().open("http/favicon.ico");
                LOG.debug("Using favicon.ico file");

                return NanoHTTPD.newChunkedResponse(ok, "image/x-icon", favicon);
            } catch (IOException e) {
                try {
                    InputStream favicon = activity.getAssets().open("http/favicon.png");
                    LOG.debug("Using favicon.png file");

                    return NanoHTTPD.newChunkedResponse(ok, "image/png", favicon);
                } catch (IOException ignored) {
                    LOG.debug("No favicon file found, using default icon");

                    String base64Icon =
                        "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABmJLR0QA/wD/AP+gvaeTAAA" +
                            "ACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH5gEFEBAAk5+WrwAAAK5JREFUOMvVks" +
                            "0NwyAMhb+/o/QAHbEjdpIR2k26Q0foCJ2gI3TETuKO0A2CEf6CSK0qter3YPPefOA3AL8" +
                            "GtNb6k0OOBmitNVprfRKRKoQQi8/zfCoi0hVFUYtIE0KIAGit1c9/3kYp9dOB94hIn/f9vF" +
                            "TVGhGRqTF/LFVVtQkhTGOM2QG4iEhrjNnGGLPnONfjg2N6zCNojNlznp5VVa2VUq3ve0TEF" +
                            "GPMfj57jLGJMWYP4FqGAT8HJHP7GhIBAAAAAElFTkSuQmCC";

                    // Flag 0 is Base64.DEFAULT. Only this embedded icon gets a one-day cache
                    // header; the asset responses get none.
                    byte[] iconBytes =
                        Base64.decode(base64Icon, 0);
                    ByteArrayInputStream iconStream =
                        new ByteArrayInputStream(iconBytes);

                    Response response = NanoHTTPD.newChunkedResponse(
                        ok,
                        "image/png",
                        iconStream
                    );
                    response.addHeader("Cache-Control",
                        "public, max-age=86400");
                    LOG.debug("Using generated default PNG icon");
                    return response;
                }
            }
        } catch (Exception e) {
            LOG.error("Error generating favicon", e);
            // If even the embedded icon fails, the client gets an empty 200 image/png body rather
            // than an error status.
            return NanoHTTPD.newFixedLengthResponse(ok, "image/png", "");
        }
    }

    public static Response serveRangeRequest(
        File file,
        String mimeType,
        String rangeHeader,
        long fileSize
    ) throws IOException {
        String rangeValue = rangeHeader.substring(6);
        String[] ranges = rangeValue.split("-");

        long start = 0;
        // An open end such as "bytes=100-" runs to the last byte. A suffix like "bytes=-500"
        // gives the last 500 bytes, and an end past the file is trimmed to the last byte.
        long end = fileSize - 1;

        try {
            // With fileSize 1000: "bytes=100-" splits to ["100"], so start is 100 and end is 999.
            // "bytes=200-1499" gives start 200 with end trimmed to 999. "bytes=-300" splits to
            // ["", "300"], so start is 700 and end is 999.
            if (ranges.length > 0 && !ranges[0].isEmpty()) {
                start = Long.parseLong(ranges[0]);
                if (ranges.length > 1 && !ranges[1].isEmpty()) {
                    end = Math.min(Long.parseLong(ranges[1]), fileSize - 1);
                }
            } else if (ranges.length > 1 && !ranges[1].isEmpty()) {
                start = Math.max(0, fileSize - Long.parseLong(ranges[1]));
            }
        } catch (NumberFormatException e) {
            // Non-numeric parts get 400, including a multi-range header such as "bytes=0-9,20-29",
            // whose second part is "9,20".
            LOG.warn("Invalid Range request: " +
                rangeHeader, null);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST,
                "text/plain",
                "Invalid range");
        }

        // A start past the end of the file, or an empty suffix, is rejected with 416.
        if (start < 0 || end >= fileSize || start > end) {
            Response response = NanoHTTPD.newFixedLengthResponse(
                Response.Status.RANGE_NOT_SATISFIABLE,
                "text/plain",
                "Range not satisfiable"
            );
            response.addHeader("Content-Range",
                "bytes */" + fileSize);
            return response;
        }

        // Bounds are inclusive, so start 100 and end 999 give 900 bytes.
        long contentLength = end - start + 1;

        FileInputStream fis = new FileInputStream(file);
        // Positions the file at start before the wrapper begins counting bytes.
        fis.skip(start);

        // Limits reading to the requested byte range.
        InputStream rangeStream = new InputStream() {
            // Bytes still allowed out; reads stop at contentLength even when the file continues
            // past it.
            private long remaining = contentLength;

            @Override
            public int read() throws IOException {
                if (remaining <= 0) return -1;
                int nextByte = fis.read();
                if (nextByte != -1) remaining--;
                return nextByte;
            }

            @Override
            public int read(
                byte[] buffer,
                int off,
                int len
            ) throws IOException {
                if (remaining <= 0) return -1;
                // len is an int, so the cast cannot overflow, and no read asks fis for more than
                // what remains.
                int toRead = (int) Math.min(len, remaining);
                int bytesRead = fis.read(buffer, off, toRead);
                if (bytesRead > 0) remaining -= bytesRead;
                return bytesRead;
            }

            @Override
            public void close() throws IOException {
                // Closing the wrapper closes the file it wraps.
                fis.close();
            }
        };

        Response response = NanoHTTPD.newChunkedResponse(
            Response.Status.PARTIAL_CONTENT,
            mimeType,
            rangeStream
        );

        // For the 900-byte example this builds "bytes 100-999/1000".
        StringBuilder contentRange = new StringBuilder("bytes ");
        contentRange.append(start);
        contentRange.append("-");
        contentRange.append(end);
        contentRange.append("/");
        contentRange.append(fileSize);

        response.addHeader("Content-Range",
            contentRange.toString());
        response.addHeader("Content-Length",
            String.valueOf(contentLength));
        response.addHeader("Accept-Ranges", "bytes");

        StringBuilder logMessage = new StringBuilder();
        logMessage.append("File service range: ");
        logMessage.append(file.getName());
        logMessage.append(" bytes ");
        logMessage.append(start);
        logMessage.append("-");
        logMessage.append(end);
        logMessage.append("/");
        logMessage.append(fileSize);

        LOG.debug(logMessage.toString());
        return response;
    }

    @Override
    public final WebSocketSession openWebSocket(IHTTPSession handshake) {
        String uri = handshake.getUri();
        String clientIP = handshake.getRemoteIpAddress();
        String userAgent =
            handshake.getHeaders().get("user-agent");

        LOG.debug("Received WebSocket connection request:");
        LOG.debug("  URI: " + uri);
        LOG.debug("   Client IP: " + clientIP);
        LOG.debug("  User-Agent: " + userAgent);
        LOG.debug("   All headers: " +
            handshake.getHeaders());

        // Only "/connect" yields a session; any other path, or a failure while building the
        // session, returns null.
        if ("/connect".equals(uri)) {
            LOG.debug("Creating new WebSocket connection");
            try {
                WebSocketSession webSocket = new WebSocketSession(handshake);
                LOG.debug("WebSocket object created successfully");
                return webSocket;
            } catch (Exception e) {
                LOG.error("Error creating WebSocket connection", e);
                return null;
            }
        }

        LOG.warn("Unsupported WebSocket path: " + uri, null);
        return null;
    }

    @Override
    public final Response serve(IHTTPSession requestSession) {
        String uri = requestSession.getUri();
        String clientIP = requestSession.getRemoteIpAddress();
        String userAgent =
            requestSession.getHeaders().get("user-agent");
        long now = System.currentTimeMillis();

        StringBuilder accessLog = new StringBuilder();
        accessLog.append("Access record [");
        // A new formatter per request, in the device's default locale; this line is logged for
        // every request, WebSocket handshakes included.
        accessLog.append(
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(now))
        );
        accessLog.append("] IP: ");
        accessLog.append(clientIP);
        accessLog.append(", URI: ");
        accessLog.append(uri);
        accessLog.append(", UserAgent: ");
        accessLog.append(userAgent);
        LOG.info(accessLog.toString());

        String upgradeHeader =
            requestSession.getHeaders().get("upgrade");
        String connectionHeader =
            requestSession.getHeaders().get("connection");

        LOG.debug("Processing request - URI: " + uri);
        LOG.debug("Upgrade header: " +
            upgradeHeader);
        LOG.debug("Connection header: " +
            connectionHeader);

        // Handshakes are detected before routing and passed to NanoWSD's serve, which calls
        // openWebSocket. The Connection check is a substring test, so a value like "keep-alive,
        // Upgrade" also matches.
        if ("websocket".equalsIgnoreCase(upgradeHeader) &&
            connectionHeader != null &&
            connectionHeader.toLowerCase().contains("upgrade")) {

            LOG.debug("Detected WebSocket upgrade request, passing to parent class");
            return super.serve(requestSession);
        }

        try {
            if ("/".equals(uri)) {
                // Only the page itself counts as a visit; file, favicon and WebSocket requests are
                // not counted.
                recordAccess(clientIP);

                CastGuideActivity self = activity;
                if (self != null) {
                    CastGuideActivity.LOG.debug("onPageAccessed: clientIP=" +
                        clientIP);
                    // The task runs later on the activity's handler, not on this server thread,
                    // and carries the client IP and user agent.
                    self.handler.post(new PageAccessedTask(self, clientIP, userAgent));
                }

                // Served from the app's assets as a chunked UTF-8 HTML response.
                InputStream html = context.getAssets().open("http/cast-to-tv.html");
                return NanoHTTPD.newChunkedResponse(
                    Response.Status.OK,
                    "text/html; charset=utf-8",
                    html
                );
            }

            if (uri.startsWith("/file/")) {
                return serveFile(uri, requestSession);
            }

            if ("/favicon.ico".equals(uri) || "/favicon.png".equals(uri)) {
                return serveFavicon();
            }

            // Any other path gets 404, including a bare "/file" without the trailing slash.
            return NanoHTTPD.newFixedLengthResponse(
                Response.Status.NOT_FOUND,
                "text/plain",
                "Not Found"
            );

        } catch (IOException e) {
            // Mainly reached when the page asset fails to open; it becomes a 500 carrying the
            // exception message.
            LOG.error("Error serving request: " + uri, e);
            String errorMsg =
                "Internal Server Error: " +
                    e.getLocalizedMessage();
            return NanoHTTPD.newFixedLengthResponse(
                Response.Status.INTERNAL_ERROR,
                "text/plain",
                errorMsg
            );
        }
    }

    public void broadcast(String message) {
        CopyOnWriteArraySet<WebSocketSession> targets = active;
        // The copy-on-write iterator walks a snapshot. Removing a failed session inside the loop
        // is therefore allowed, and sessions added meanwhile wait for the next broadcast.
        for (Iterator<WebSocketSession> it = targets.iterator(); it.hasNext(); ) {
            WebSocketSession session = it.next();
            try {
                // Locking on the session keeps two broadcast calls from sending to the same
                // session at once.
                synchronized (session) {
                    session.send(message);
                }
            } catch (IOException e) {
                LOG.error("Error sending message to client",
                    e);
                // A session whose send fails is dropped from the broadcast targets.
                targets.remove(session);
            }
        }
    }

    public void closeAllWebSockets() {
        CopyOnWriteArraySet<WebSocketSession> sessions = active;

        int count = sessions.size();
        HttpWebPageService.LOG.debug("Closing all WebSocket connections, current connection count: " +
                count);

        // Each close is attempted even if an earlier one throws.
        for (WebSocketSession session : sessions) {
            try {
                session.close(
                    WebSocketFrame.CloseCode.GoingAway,
                    "Server shutdown",
                    false
                );
            } catch (Exception e) {
                LOG.error("Error closing WebSocket connection", e);
            }
        }

        // The set and current are cleared regardless, so later onClose callbacks find nothing left
        // to remove.
        sessions.clear();
        current = null;

        LOG.debug("All WebSocket connections closed");
    }

    public void recordAccess(String clientIP) {
        // Example: three visits from two IPs leave total at 3 and unique at 2.
        int total = pageViewCount.incrementAndGet();
        AtomicInteger unique = uniqueVisitorCount;
        // Unique count rises only on the first visit from a client IP.
        if (visitorIps.add(clientIP)) {
            unique.incrementAndGet();
        }

        if (activity != null) {
            System.currentTimeMillis();
            unique.get();
        }

        LOG.debug(String.format(
            "Access statistics update - Total visits: %d, Unique visitors: %d",
            total, unique.get()));
    }

    // Prefers port 6790, otherwise the first free port above it.
    private static int findFreePort() {
        int port = 6790;
        if (ServiceHolder.isPortAvailable(port)) return port;
        // Tries 6791 through 64999; if none is free it returns 6790 even though that port was
        // reported busy.
        for (int p = port + 1; p < 65000; p++) {
            if (ServiceHolder.isPortAvailable(p)) return p;
        }
        return port;
    }

    public static String getMimeType(String fileName) {
        String ext = "";
        int dot = fileName.lastIndexOf('.');
        // dot > 0 ignores a leading dot, so ".mp4" and names with no dot both map to
        // application/octet-stream. "Clip.MP4" lowercases to "mp4" and gives video/mp4.
        if (dot > 0) {
            ext = fileName.substring(dot + 1).toLowerCase();
        }

        switch (ext) {
            case "mp4": return "video/mp4";
            case "avi": return "video/avi";
            case "mkv": return "video/x-matroska";
            case "mov": return "video/quicktime";
            case "webm": return "video/webm";

            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "ogg": return "audio/ogg";
            case "aac": return "audio/aac";
            case "flac": return "audio/flac";

            case "jpg":
            case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";

            case "vtt": return "text/vtt";
            case "srt": return "text/srt";

            default: return "application/octet-stream";
        }
    }

    public void stopServer() {
        LOG.debug("Stopping HttpWebPageService...");

        // WebSockets are closed first, so clients get a GoingAway frame before the server's
        // sockets are shut.
        closeAllWebSockets();

        // Closes the listening socket and every client connection, then waits for the accept
        // thread to end; calling this on that thread would block forever.
        stop();

        LOG.debug("HttpWebPageService stopped");
    }
}
