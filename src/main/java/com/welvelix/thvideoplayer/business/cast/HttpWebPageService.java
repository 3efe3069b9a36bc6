/*
 * Runs a NanoWSD-based HTTP and WebSocket server for casting media to a browser page. Plain HTTP
 * requests are routed by path: "/" serves an HTML page from the app assets and counts the visit,
 * "/file/" serves local files with byte-range support, and favicon paths return an icon. WebSocket
 * upgrades to "/connect" become CastWebSocket sessions kept in connectedClients. Opening a new
 * socket first closes every earlier one, so after each onOpen the set holds only that socket.
 * Outgoing commands are JSON strings broadcast to the set, and incoming JSON messages go to
 * MediaControlListener keyed by their "command" field. startService replaces any instance
 * registered in HttpConnectionUtils with a freshly started one.
 */
package com.welvelix.thvideoplayer.business.cast;

import android.content.Context;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.utils.HttpConnectionUtils;
import com.welvelix.thvideoplayer.utils.NetworkUtils;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 投屏网页服务
 * 
 * 主要特性：
 * 1. 连接互斥逻辑 - 只允许单个连接，自动断开其他连接
 */
public class HttpWebPageService extends NanoWSD {

    /**
     * First port getAvailablePort tries, and also its result when no port in the scanned range is
     * free.
     */
    private static final int DEFAULT_PORT = 6790;
    private static final String HOST = "0.0.0.0";

    /**
     * Shared by the outer class and CastWebSocket; requests and socket callbacks can log from
     * different threads.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(HttpWebPageService.class.getSimpleName());

    // 媒体指令常量
    public static final int COMMAND_PLAY = 1;
    /**
     * These codes travel as the integer "command" field of JSON messages; loadMedia sends
     * COMMAND_LOAD_MEDIA, and onMessage passes an incoming message's code to the listener
     * unchanged, or -1 when the field is missing.
     */
    public static final int COMMAND_PAUSE = 2;
    public static final int COMMAND_STOP = 3;
    public static final int COMMAND_VOLUME = 4;
    public static final int COMMAND_FAST_FORWARD = 5;
    public static final int COMMAND_REWIND = 6;
    public static final int COMMAND_SEEK = 7;
    public static final int COMMAND_SUBTITLE = 8;
    public static final int COMMAND_LOAD_MEDIA = 9;
    public static final int COMMAND_GET_DURATION = 10;
    public static final int COMMAND_GET_POSITION = 11;
    public static final int COMMAND_ENDED = 12;
    public static final int COMMAND_NEXT_IMAGE = 13;
    public static final int COMMAND_PREV_IMAGE = 14;
    public static final int COMMAND_IMAGE_INFO = 15;
    public static final int COMMAND_SET_PLAY_MODE = 16;
    public static final int COMMAND_GET_PLAY_MODE = 17;
    public static final int COMMAND_NEXT_MEDIA = 18;
    public static final int COMMAND_PREV_MEDIA = 19;
    public static final int COMMAND_REPLAY = 20;
    public static final int COMMAND_VOLUME_INCREASE = 21;
    public static final int COMMAND_VOLUME_DECREASE = 22;
    public static final int COMMAND_PLAY_SUCCESS = 23;
    public static final int COMMAND_AUTO_PLAY_FAILED = 24;
    public static final int COMMAND_READY = 25;       // 客户端准备就绪

    // 媒体类型常量
    public static final int MEDIA_TYPE_VIDEO = 1;
    /**
     * Sent as the "type" field of a load-media command; MEDIA_TYPE_IMAGE is also the only type for
     * which loadMedia adds an "orientation" field.
     */
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_IMAGE = 3;

    // 播放模式常量
    public static final int PLAY_MODE_STOP = 0;
    public static final int PLAY_MODE_SINGLE_LOOP = 1;
    public static final int PLAY_MODE_LIST_LOOP = 2;

    // 连接管理 - 核心功能：互斥连接
    private final Set<CastWebSocket> connectedClients = new CopyOnWriteArraySet<>();
    /**
     * Points at the socket most recently opened; onClose and onException clear it only when the
     * closing socket is this one, and both close-all paths reset it to null.
     */
    private CastWebSocket currentClient = null; // 当前唯一允许的连接

    /**
     * Used only to open files from the assets folder for the page and favicon.
     */
    private Context applicationContext;
    private WebPageAccessListener accessListener;
    private MediaControlListener mediaControlListener;

    // 访问统计
    private final AtomicInteger totalVisitCount = new AtomicInteger(0);
    /**
     * Grows only when visitorIps accepts an IP it has not held before, so it always equals
     * visitorIps.size() unless updates interleave.
     */
    private final AtomicInteger uniqueVisitorCount = new AtomicInteger(0);
    /**
     * Never cleared, so an IP counts as a unique visitor once for the whole life of this instance.
     */
    private final Set<String> visitorIps = new CopyOnWriteArraySet<>();
    /**
     * Set once in the constructor; upTime values are measured from object creation, not from when
     * start() succeeded.
     */
    private long startTime;
    /**
     * Captured once in the constructor; getActualPort asks the server for the listening port
     * instead of reading this field.
     */
    private int actualPort;

    /**
     * 断开现有连接 - 实现严格的单连接逻辑
     */
    private void disconnectAllOtherClients() {
        // Closes every socket in the set with GoingAway and empties it; with no sockets it does
        // nothing. A failure to close one client is logged and the loop moves on, so one bad
        // socket cannot keep the others open.
        if (!connectedClients.isEmpty()) {
            gDebug.d("New client connection detected, disconnecting all existing connections, current connection count: " + connectedClients.size());

            // 断开所有现有连接
            List<CastWebSocket> clientsToDisconnect = new ArrayList<>(connectedClients);
            for (CastWebSocket client : clientsToDisconnect) {
                try {
                    gDebug.d("Disconnecting existing client connection: " + client.clientInfo);
                    client.close(WebSocketFrame.CloseCode.GoingAway, "New client connected", false);
                } catch (Exception e) {
                    gDebug.e("Error disconnecting client connection: " + client.clientInfo, e);
                }
            }

            // 清空连接集合
            connectedClients.clear();
            currentClient = null;

            gDebug.d("All existing connections disconnected");
        }
    }

    /**
     * 媒体控制监听器接口
     */
    public interface MediaControlListener {
        /**
         * eventType is the message's "command" value, or -1 if absent; data is the whole parsed
         * message, so extra fields such as positions or volumes stay reachable.
         */
        void onMediaEvent(int eventType, JSONObject data);
        /**
         * clientInfo has the form "remote-ip:user-agent", built in the CastWebSocket constructor.
         */
        void onClientConnected(String clientInfo);
        void onClientDisconnected(String clientInfo);
    }
    
    /**
     * 设置页面访问监听器
     */
    public void setAccessListener(WebPageAccessListener listener) {
        // Passing null turns off both the per-visit and the statistics notifications; the listener
        // is invoked on the request-handling thread.
        this.accessListener = listener;
    }

    /**
     * 设置媒体控制监听器
     */
    public void setMediaControlListener(MediaControlListener listener) {
        this.mediaControlListener = listener;
    }

    /**
     * 获取媒体控制监听器
     */
    public MediaControlListener getMediaControlListener() {
        return this.mediaControlListener;
    }

    /**
     * 加载媒体
     */
    public void loadMedia(String url, int mediaType) {
        // Same as the four-argument form with no subtitle and rotation 0, so no "subtitle" or
        // "orientation" key is sent.
        loadMedia(url, mediaType, null);
    }

    public void loadMedia(String url, int mediaType, String subtitleUrl) {
        // Rotation 0 means the "orientation" key is left out even for images.
        loadMedia(url, mediaType, subtitleUrl, 0);
    }
    
    /**
     * 加载媒体（支持图片类型，包含旋转信息）
     */
    public void loadMedia(String url, int mediaType, String subtitleUrl, int rotation) {
        // Builds one JSON command and sends it to every connected socket. For example, an image
        // with rotation 90 and no subtitle produces
        // {"command":9,"type":3,"url":"...","orientation":90}. JSON errors are logged and
        // swallowed, so the caller gets no failure signal. With no client connected, the message
        // reaches no one.
        try {
            JSONObject loadMediaCommand = new JSONObject();
            loadMediaCommand.put("command", COMMAND_LOAD_MEDIA);
            loadMediaCommand.put("type", mediaType);
            loadMediaCommand.put("url", url);

            // 添加字幕信息
            if (subtitleUrl != null && !subtitleUrl.isEmpty()) {
                JSONObject subtitle = new JSONObject();
                subtitle.put("url", subtitleUrl);
                loadMediaCommand.put("subtitle", subtitle);
            }
            
            // 添加旋转信息（仅对图片有效，且旋转值不为0时才添加）
            if (mediaType == MEDIA_TYPE_IMAGE && rotation != 0) {
                // The key is added only for MEDIA_TYPE_IMAGE with a non-zero rotation; video or
                // audio with a rotation set still sends no orientation.
                loadMediaCommand.put("orientation", rotation);
            }

            String message = loadMediaCommand.toString();
            // Delivery happens on the caller's thread, one client at a time.
            broadcastToAllClients(message);

            gDebug.d("Sent load media command: " + loadMediaCommand);

        } catch (Exception e) {
            gDebug.e("Error creating load media command", e);
        }
    }

    /**
     * 获取连接的客户端数量
     */
    public int getConnectedClientCount() {
        return connectedClients.size();
    }

    /**
     * 广播消息给所有客户端
     */
    private void broadcastToAllClients(String message) {
        // The CopyOnWriteArraySet iterator works on a snapshot, so removing a failed client inside
        // the loop does not disturb it. A client whose send fails is only dropped from the set; it
        // is not closed, and the listener gets no disconnect callback from here.
        for (CastWebSocket client : connectedClients) {
            try {
                client.send(message);
            } catch (IOException e) {
                gDebug.e("Error sending message to client", e);
                connectedClients.remove(client);
            }
        }
    }

    /**
     * Sends the string as given; the caller must build the JSON with a "command" field that the
     * page understands.
     */
    public void broadcastMessage(String message) {
        broadcastToAllClients(message);
    }

    @Override
    public void closeAllConnections() {
        gDebug.d("Closing all WebSocket connections, current connection count: " + connectedClients.size());
        for (CastWebSocket client : connectedClients) {
            try {
                client.close(WebSocketFrame.CloseCode.GoingAway, "Server shutdown", false);
            } catch (Exception e) {
                gDebug.e("Error closing WebSocket connection", e);
            }
        }
        connectedClients.clear();
        currentClient = null;
        gDebug.d("All WebSocket connections closed");
    }

    /**
     * 停止服务
     */
    @Override
    public void stop() {
        // Sockets are closed through this class first, so connectedClients and currentClient are
        // reset by its own code before NanoHTTPD shuts the listener down.
        gDebug.d("Stopping HttpWebPageService...");

        // 先关闭所有WebSocket连接
        closeAllConnections();

        super.stop();

        gDebug.d("HttpWebPageService stopped");
    }

    /**
     * 启动服务
     */
    public static String startService(Context context) {
        // Order: stop and unregister any running instance, build a new one, start it, register it
        // only on success, then return a display address. The previous instance's port is released
        // before the new constructor scans for a free port. The method returns an empty string on
        // startup failure.
        gDebug.d("Starting to start HttpWebPageService...");
        final HttpWebPageService currentHttpWebPageService = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (currentHttpWebPageService != null) {
            gDebug.d("Existing service detected, stopping...");
            // stop() calls closeAllConnections again; the second call finds an empty set and only
            // logs.
            currentHttpWebPageService.closeAllConnections();
            currentHttpWebPageService.stop();
            HttpConnectionUtils.setCurrentHttpWebPageService(null);
        }

        // The port is chosen here, before start(); if another process takes it in between, start()
        // throws and the method returns an empty string.
        HttpWebPageService httpWebPageService = new HttpWebPageService(context);

        try {
            gDebug.d("Trying to start service on port: " + httpWebPageService.getListeningPort());
            httpWebPageService.start();
            gDebug.d("HttpWebPageService started successfully on port: " + httpWebPageService.getListeningPort());
            gDebug.d("WebSocket server started, waiting for connection to /connect endpoint");
        } catch (IOException e) {
            gDebug.e("Failed to start HttpWebPageService", e);
            e.printStackTrace();
            // The empty string is the only failure signal; the new instance is not registered, and
            // any older one has already been stopped and unregistered.
            return "";
        }

        HttpConnectionUtils.setCurrentHttpWebPageService(httpWebPageService);
        // Formats the R.string.server_running resource with the device's local IP and the
        // listening port to give the text shown to the user.
        String castAddress = context.getString(
                R.string.server_running,
                NetworkUtils.getLocalIpAddress(),
                httpWebPageService.getListeningPort()
        );
        gDebug.d("Service startup completed: " + castAddress);

        return castAddress;
    }

    private static int getAvailablePort() {
        // Scans ports in order, 6790 first, then 6791 up to 64999, and returns the first one
        // HttpConnectionUtils reports free. It is static because the constructor calls it as an
        // argument to super, before the instance exists.
        if (HttpConnectionUtils.isPortAvailable(DEFAULT_PORT)) {
            return DEFAULT_PORT;
        }

        // 如果默认端口不可用，尝试其他端口
        for (int port = DEFAULT_PORT + 1; port < 65000; port++) {
            if (HttpConnectionUtils.isPortAvailable(port)) {
                return port;
            }
        }

        // Falling back to a port already reported busy makes start() throw, which startService
        // turns into an empty result.
        return DEFAULT_PORT; // 如果都不可用，使用默认端口
    }

    public HttpWebPageService(Context context) {
        // getAvailablePort runs while the super arguments are evaluated, so each new instance
        // rescans the ports.
        super(HOST, getAvailablePort());

        this.applicationContext = context;
        this.startTime = System.currentTimeMillis();
        this.actualPort = getListeningPort();

        gDebug.d("HttpWebPageService created on port: " + actualPort);
    }
    
    /**
     * 获取实际监听的端口
     */
    public int getActualPort() {
        // Returns the server's own view of the port rather than the cached actualPort field.
        return getListeningPort();
    }
    
    /**
     * 获取访问统计
     */
    public AccessStatistics getAccessStatistics() {
        // A point-in-time copy; the counters keep changing after it is built.
        long currentTime = System.currentTimeMillis();
        long upTime = currentTime - startTime;
        
        return new AccessStatistics(
            totalVisitCount.get(),
            uniqueVisitorCount.get(),
            startTime,
            upTime
        );
    }

    /**
     * 获取当前连接的客户端数量
     * @return 当前连接的客户端数量
     */
    public int getCurrentConnectedClients() {
        // Same value as getConnectedClientCount; after any onOpen it is normally 1.
        return connectedClients.size();
    }

    /**
     * 获取当前连接的客户端信息
     * @return 客户端信息列表
     */
    public List<String> getCurrentConnectedClientInfo() {
        // A new list the caller may modify; it does not track later connects or disconnects.
        List<String> clientInfoList = new ArrayList<>();
        for (CastWebSocket client : connectedClients) {
            clientInfoList.add(client.clientInfo);
        }
        return clientInfoList;
    }

    /**
     * WebSocket连接处理
     */
    @Override
    public WebSocket openWebSocket(IHTTPSession session) {
        // NanoWSD calls this during a WebSocket handshake. Only the exact path "/connect" yields a
        // socket; any other path, or a constructor failure, returns null. NanoHTTPD stores header
        // names in lower case, which is why the lookups here and in serve use keys such as
        // "user-agent".
        String uri = session.getUri();
        String clientInfo = session.getRemoteIpAddress();
        
        // 添加详细的调试信息
        String userAgent = session.getHeaders().get("user-agent");
        gDebug.d("Received WebSocket connection request:");
        gDebug.d("  URI: " + uri);
        gDebug.d("   Client IP: " + clientInfo);
        gDebug.d("  User-Agent: " + userAgent);
        gDebug.d("   All headers: " + session.getHeaders());
        
        if ("/connect".equals(uri)) {
            gDebug.d("Creating new WebSocket connection");
            try {
                CastWebSocket webSocket = new CastWebSocket(session);
                gDebug.d("WebSocket object created successfully");
                return webSocket;
            } catch (Exception e) {
                gDebug.e("Error creating WebSocket connection", e);
                return null;
            }
        }
        
        gDebug.w("Unsupported WebSocket path: " + uri);
        return null;
    }

    /**
     * HTTP请求处理
     */
    @Override
    public Response serve(IHTTPSession session) {
        // Every request is logged first, including upgrade, file and favicon requests, but only
        // "/" changes the visit counters.
        String uri = session.getUri();
        String clientIP = session.getRemoteIpAddress();
        String userAgent = session.getHeaders().get("user-agent");
        long accessTime = System.currentTimeMillis();
        
        // 记录访问信息
        logAccess(clientIP, userAgent, uri, accessTime);
        
        // 检查是否是 WebSocket 升级请求
        String upgrade = session.getHeaders().get("upgrade");
        String connection = session.getHeaders().get("connection");
        
        gDebug.d("Processing request - URI: " + uri);
        gDebug.d("Upgrade header: " + upgrade);
        gDebug.d("Connection header: " + connection);
        
        // 如果是 WebSocket 升级请求，交给父类处理
        if ("websocket".equalsIgnoreCase(upgrade) && connection != null && connection.toLowerCase().contains("upgrade")) {
            gDebug.d("Detected WebSocket upgrade request, passing to parent class");
            return super.serve(session); // 让父类处理 WebSocket 升级
        }
        
        try {
            // Paths match exactly except "/file/", which matches by prefix; "/index.html" or
            // "/?x=1" paths fall through to 404.
            if ("/".equals(uri)) {
                // 主页访问
                incrementVisitCount(clientIP);
                // 通知监听器
                if (accessListener != null) {
                    // Called after incrementVisitCount, so the listener has already received the
                    // updated statistics for this visit.
                    accessListener.onPageAccessed(clientIP, userAgent, uri, accessTime);
                }
                return serveHtmlFile();
            } else if (uri.startsWith("/file/")) {
                // 静态文件服务（用于预览本地媒体）
                return serveFile(uri, session);
            } else if ("/favicon.ico".equals(uri) || "/favicon.png".equals(uri)) {
                // Favicon.ico请求处理
                return serveFavicon();
            }
            
            // 其他请求返回404
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found");
            
        } catch (IOException e) {
            gDebug.e("Error serving request: " + uri, e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
                "Internal Server Error: " + e.getLocalizedMessage());
        }
    }
    
    /**
     * 记录访问日志
     */
    private void logAccess(String clientIP, String userAgent, String uri, long accessTime) {
        // A new SimpleDateFormat is built on every call because that class is not thread-safe and
        // requests are handled on separate threads.
        String logMessage = String.format(Locale.getDefault(),
            "Access record [%s] IP: %s, URI: %s, UserAgent: %s",
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(accessTime)),
            clientIP,
            uri,
            userAgent
        );
        
        gDebug.i(logMessage);
    }
    
    /**
     * 增加访问计数
     */
    private void incrementVisitCount(String clientIP) {
        // The total grows on every home-page visit; the unique count grows only when
        // visitorIps.add returns true. For example, visits from A, A, then B leave total 3 and
        // unique 2. The unique count is read again for the listener and the log, so a concurrent
        // visit can show up in it.
        int currentTotal = totalVisitCount.incrementAndGet();
        // 新的客户端IP首次访问时唯一访客数递增
        if (visitorIps.add(clientIP)) {
            uniqueVisitorCount.incrementAndGet();
        }

        // 通知访问统计更新
        if (accessListener != null) {
            long currentUpTime = System.currentTimeMillis() - startTime;
            accessListener.onAccessStatisticsUpdated(
                currentTotal,
                uniqueVisitorCount.get(),
                currentUpTime
            );
        }
        
        gDebug.d(String.format("Access statistics update - Total visits: %d, Unique visitors: %d",
            currentTotal,
            uniqueVisitorCount.get()
        ));
    }
    
    /**
     * 服务HTML文件
     */
    private Response serveHtmlFile() throws IOException {
        // The asset stream is handed to a chunked response, so no content length needs to be known
        // in advance.
        InputStream in = applicationContext.getAssets().open("http/cast-to-tv.html");
        return newChunkedResponse(Response.Status.OK, "text/html; charset=utf-8", in);
    }
    
    /**
     * 服务本地文件
     */
    private Response serveFile(String uri, IHTTPSession session) throws IOException {
        // 移除 "/file/" 前缀
        String encodedFilePath = uri.substring(6); // "/file/" 的长度是6
        // Everything after the six-character "/file/" prefix becomes the path given to File; for
        // example "/file/a.mp4" becomes "a.mp4".
        String filePath = encodedFilePath;
        
        try {
            // 文件路径已由服务器完成 URL 解码
            filePath = encodedFilePath;
        } catch (Exception e) {
            gDebug.e("serveFile: decode error - " + filePath, e);
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "Invalid file path");
        }
        
        // 安全检查：防止目录遍历攻击
        if (filePath.contains("..") || filePath.contains("//")) {
            gDebug.w("serveFile: unsafe path - " + filePath);
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Access denied");
        }
        
        java.io.File file = new java.io.File(filePath);
        
        // Checks run in a fixed order: a missing path gives 404, an unreadable one 403, and a path
        // that is not a regular file, such as a readable directory, also 403 with "Not a file".
        if (!file.exists()) {
            gDebug.w("serveFile: not found - " + filePath);
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "File not found");
        }
        
        if (!file.canRead()) {
            gDebug.w("serveFile: not readable - " + filePath);
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "File not readable");
        }
        
        if (!file.isFile()) {
            gDebug.w("serveFile: not a file - " + filePath);
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Not a file");
        }
        
        try {
            // 获取MIME类型
            String mimeType = getMimeTypeForFile(file.getName());
            
            // 获取文件大小
            long fileSize = file.length();
            
            //Range 请求
            String rangeHeader = session.getHeaders().get("range");
            // Only headers starting with "bytes=" take the partial path; any other Range value is
            // ignored and the whole file is sent with status 200.
            if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
                return serveFileWithRange(file, mimeType, rangeHeader, fileSize);
            }

            // 返回完整文件
            java.io.FileInputStream fis = new java.io.FileInputStream(file);
            Response response = newChunkedResponse(Response.Status.OK, mimeType, fis);

            response.addHeader("Content-Length", String.valueOf(fileSize));
            // Advertising byte ranges lets media players follow up with Range requests to seek,
            // which land in serveFileWithRange.
            response.addHeader("Accept-Ranges", "bytes");//告诉播放器服务端支持断点续传
            response.addHeader("Cache-Control", "public, max-age=3600");// 添加缓存控制
            
            gDebug.d("File service successful: " + filePath + " (" + fileSize + " bytes, " + mimeType + ")");
            return response;
            
        } catch (Exception e) {
            gDebug.e("Error serving file: " + filePath, e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", 
                "Error serving file: " + e.getLocalizedMessage());
        }
    }
    
    /**
     * 提供支持 Range 请求的文件服务
     */
    private Response serveFileWithRange(java.io.File file, String mimeType, String rangeHeader, long fileSize) throws IOException {
        // 解析 Range 请求头（格式：bytes=start-end 或 bytes=start-）
        String[] ranges = rangeHeader.substring(6).split("-");
        // start and end are inclusive byte offsets defaulting to the whole file. With a 1000-byte
        // file: "bytes=100-199" gives 100..199; "bytes=500-" splits to ["500"] since split drops
        // trailing empties, giving 500..999; "bytes=-200" gives ["", "200"], a suffix, so
        // 800..999; "bytes=0-5000" clamps end to 999. A multi-range value like "0-1,5-6" fails to
        // parse "1,5" and gets 400.
        long start = 0;
        long end = fileSize - 1;
        
        try {
            if (ranges.length > 0 && !ranges[0].isEmpty()) {
                start = Long.parseLong(ranges[0]);
                if (ranges.length > 1 && !ranges[1].isEmpty()) {
                    end = Math.min(Long.parseLong(ranges[1]), fileSize - 1);
                }
            } else if (ranges.length > 1 && !ranges[1].isEmpty()) {
                start = Math.max(0, fileSize - Long.parseLong(ranges[1]));
            }
        } catch (NumberFormatException e) {
            gDebug.w("Invalid Range request: " + rangeHeader);
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "Invalid range");
        }
        
        // 验证范围
        if (start < 0 || end >= fileSize || start > end) {
            Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "Range not satisfiable");
            response.addHeader("Content-Range", "bytes */" + fileSize);
            return response;
        }
        
        // Inclusive bounds add one: 100..199 is 100 bytes.
        long contentLength = end - start + 1;
        java.io.FileInputStream fis = new java.io.FileInputStream(file);

        // 跳过到指定起始位置
        fis.skip(start);
        
        // 创建限制读取长度的输入流
        final long finalContentLength = contentLength;
        final java.io.FileInputStream finalFis = fis;
        // Caps what can be read at contentLength, so bytes past end are never sent even though the
        // underlying stream could keep going. remaining counts down on each successful read, both
        // read methods return -1 once it reaches zero, and closing the wrapper closes the file.
        final java.io.InputStream limitedStream = new java.io.InputStream() {
            private long remaining = finalContentLength;
            
            @Override
            public int read() throws java.io.IOException {
                if (remaining <= 0) return -1;
                int result = finalFis.read();
                if (result != -1) remaining--;
                return result;
            }
            
            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                if (remaining <= 0) return -1;
                // Taking the minimum with len keeps the value within int range before the cast,
                // and no request can read past the range.
                int toRead = (int) Math.min(len, remaining);
                int result = finalFis.read(b, off, toRead);
                // Only a positive count is subtracted; an end-of-file -1 from the underlying
                // stream is passed through without changing remaining.
                if (result > 0) remaining -= result;
                return result;
            }
            
            @Override
            public void close() throws java.io.IOException {
                // Without this override the file would stay open, since the anonymous class's
                // default close does nothing.
                finalFis.close();
            }
        };
        
        // Status 206 with a header such as "bytes 100-199/1000" tells the client which slice of
        // the full file it received.
        Response response = newChunkedResponse(Response.Status.PARTIAL_CONTENT, mimeType, limitedStream);
        response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileSize);
        response.addHeader("Content-Length", String.valueOf(contentLength));
        response.addHeader("Accept-Ranges", "bytes");
        
        gDebug.d("File service range: " + file.getName() + " bytes " + start + "-" + end + "/" + fileSize);
        return response;
    }
    
    /**
     * 根据文件扩展名获取MIME类型
     */
    public static String getMimeTypeForFile(String fileName) {
        // Takes the text after the last dot, lower-cased, so "Movie.MP4" maps to video/mp4 and
        // "a.tar.gz" uses "gz". A name whose only dot is first, like ".hidden", or with no dot has
        // no extension and gets application/octet-stream, as does any unlisted extension.
        String extension = "";
        int lastDot = fileName.lastIndexOf('.');
        if (lastDot > 0) {
            extension = fileName.substring(lastDot + 1).toLowerCase();
        }
        
        switch (extension) {
            // 视频格式
            case "mp4": return "video/mp4";
            case "avi": return "video/avi";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "mov": return "video/quicktime";
            
            // 音频格式
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "ogg": return "audio/ogg";
            case "aac": return "audio/aac";
            case "flac": return "audio/flac";
            
            // 字幕格式
            case "srt": return "text/srt";
            case "vtt": return "text/vtt";
            
            // 图片格式
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "bmp": return "image/bmp";
            case "webp": return "image/webp";
            
            default: return "application/octet-stream";
        }
    }
    
    /**
     * 服务Favicon文件
     */
    private Response serveFavicon() {
        // Tries favicon.ico from assets, then favicon.png, then the embedded bytes. If even that
        // fails, the outer catch answers 200 with an empty image/png body, so a browser never
        // receives an error status for the icon.
        try {
            try {
                // 尝试读取 assets 目录中的 favicon 文件
                InputStream iconStream = applicationContext.getAssets().open("http/favicon.ico");
                gDebug.d("Using favicon.ico file");
                return newChunkedResponse(Response.Status.OK, "image/x-icon", iconStream);
                
            } catch (IOException e) {
                // 如果 .ico 文件不存在，尝试 .png 文件
                try {
                    InputStream iconStream = applicationContext.getAssets().open("http/favicon.png");
                    gDebug.d("Using favicon.png file");
                    return newChunkedResponse(Response.Status.OK, "image/png", iconStream);
                    
                } catch (IOException e2) {
                    // 如果都没有，返回默认的 PNG 图标
                    gDebug.d("No favicon file found, using default icon");
                    byte[] pngData = generateDefaultPngFavicon();
                    
                    ByteArrayInputStream defaultIcon = new ByteArrayInputStream(pngData);
                    Response response = newChunkedResponse(Response.Status.OK, "image/png", defaultIcon);
                    // Only the generated icon gets a one-day cache lifetime; asset icons are sent
                    // without Cache-Control.
                    response.addHeader("Cache-Control", "public, max-age=86400");
                    gDebug.d("Using generated default PNG icon");
                    return response;
                }
            }
        } catch (Exception e) {
            gDebug.e("Error generating favicon", e);
            return newFixedLengthResponse(Response.Status.OK, "image/png", "");
        }
    }

    /**
     * Decodes a fixed Base64 string into fresh bytes on each call. android.util.Base64 throws
     * IllegalArgumentException on bad input, which serveFavicon's outer catch turns into an empty
     * response.
     */
    private byte[] generateDefaultPngFavicon() {
        // 16x16 的 PNG 图标数据
        byte[] pngData = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH5gEFEBAAk5+WrwAAAK5JREFUOMvVks0NwyAMhb+/o/QAHbEjdpIR2k26Q0foCJ2gI3TETuKO0A2CEf6CSK0qter3YPPefOA3AL8GtNb6k0OOBmitNVprfRKRKoQQi8/zfCoi0hVFUYtIE0KIAGit1c9/3kYp9dOB94hIn/f9vFTVGhGRqTF/LFVVtQkhTGOM2QG4iEhrjNnGGLPnONfjg2N6zCNojNlznp5VVa2VUq3ve0TEFGPMfj57jLGJMWYP4FqGAT8HJHP7GhIBAAAAAElFTkSuQmCC",
                android.util.Base64.DEFAULT);

        return pngData;
    }

    /**
     * 页面访问监听器接口
     */
    public interface WebPageAccessListener {
        void onAccessStatisticsUpdated(int totalVisits, int uniqueVisitors, long upTime);

        void onPageAccessed(String clientIP, String userAgent, String uri, long accessTime);
    }
    
    /**
     * 访问统计数据类
     */
    public static class AccessStatistics {
        /**
         * Immutable value object; all four fields are fixed when getAccessStatistics builds it.
         */
        public final int totalVisits;
        public final int uniqueVisitors;
        public final long startTime;
        /**
         * Milliseconds between construction of the service and the snapshot.
         */
        public final long upTime;
        
        public AccessStatistics(int totalVisits, int uniqueVisitors, long startTime, long upTime) {
            this.totalVisits = totalVisits;
            this.uniqueVisitors = uniqueVisitors;
            this.startTime = startTime;
            this.upTime = upTime;
        }
        
        public String getFormattedStartTime() {
            // Renders startTime in the device's default time zone and locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(startTime));
        }
        
        public String getFormattedUpTime() {
            // Integer division truncates at each step. For example, 3,725,000 ms is 3725 s, 62 min
            // and 1 h, giving "1 hours 2 minutes"; 125,000 ms gives "2 minutes 5 seconds";
            // anything under a minute gives "N seconds". Once hours are shown, seconds are
            // dropped.
            long seconds = upTime / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            
            if (hours > 0) {
                return String.format(Locale.getDefault(), "%d hours %d minutes", hours, minutes % 60);
            } else if (minutes > 0) {
                return String.format(Locale.getDefault(), "%d minutes %d seconds", minutes, seconds % 60);
            } else {
                return String.format(Locale.getDefault(), "%d seconds", seconds);
            }
        }
    }

    /**
     * 自定义WebSocket实现 - 处理连接逻辑
     */
    public class CastWebSocket extends WebSocket {
        /**
         * Built from the handshake's remote IP and User-Agent; a missing header is concatenated as
         * "null", producing "ip:null". It is used only for logging and listener callbacks, not as
         * a lookup key.
         */
        private String clientInfo; // 客户端信息标识

        public CastWebSocket(IHTTPSession handshakeRequest) {
            super(handshakeRequest);
            this.clientInfo = handshakeRequest.getRemoteIpAddress() + ":" +
                            handshakeRequest.getHeaders().get("user-agent");
            gDebug.d("WebSocket handshake request - client: " + clientInfo);
            gDebug.d("WebSocket handshake headers: " + handshakeRequest.getHeaders().toString());
        }

        @Override
        public void onOpen() {
            // 关键逻辑：断开所有现有连接，然后建立新连接
            disconnectAllOtherClients();

            // 添加为当前唯一允许的连接
            connectedClients.add(this);
            currentClient = this;

            gDebug.d("WebSocket client connection successful: " + clientInfo);
            gDebug.d("Current connection count: " + connectedClients.size());

            // 通知监听器
            if (mediaControlListener != null) {
                mediaControlListener.onClientConnected(clientInfo);
            }
        }

        @Override
        public void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            // Removal is harmless if a close-all path already emptied the set. currentClient is
            // cleared only when it is this socket, so an older socket closing late does not wipe
            // out the newer one.
            connectedClients.remove(this);
            if (currentClient == this) {
                currentClient = null;
            }

            gDebug.d("WebSocket client disconnected: " + clientInfo);
            gDebug.d("Close code: " + code + ", reason: " + reason +
                ", closed by remote: " + initiatedByRemote);
            gDebug.d("Remaining connection count: " + connectedClients.size());

            // 通知监听器
            if (mediaControlListener != null) {
                mediaControlListener.onClientDisconnected(clientInfo);
            }
        }

        @Override
        public void onMessage(WebSocketFrame message) {
            try {
                // Only text frames are meaningful here; the text must be a JSON object, otherwise
                // parsing throws and the message is logged and dropped.
                String messageText = message.getTextPayload();
                gDebug.d("Received client message: " + messageText);

                JSONObject jsonMessage = new JSONObject(messageText);
                // A message without "command", or with a value that is not a number, reaches the
                // listener as -1.
                int command = jsonMessage.optInt("command", -1);

                // 通知监听器处理媒体事件
                if (mediaControlListener != null) {
                    // Runs on the socket's receive thread; an exception thrown by the listener is
                    // caught below and only logged.
                    mediaControlListener.onMediaEvent(command, jsonMessage);
                }

            } catch (Exception e) {
                gDebug.e("Error processing WebSocket message", e);
            }
        }

        @Override
        public void onPong(WebSocketFrame pong) {
            // Pongs are only logged; they change no connection state.
            gDebug.d("Received WebSocket pong response: " + clientInfo);
        }

        @Override
        public void onException(IOException exception) {
            // Drops the socket from the set and clears currentClient the same way onClose does,
            // but sends no onClientDisconnected to the listener.
            gDebug.e("WebSocket exception: " + clientInfo, exception);
            connectedClients.remove(this);
            if (currentClient == this) {
                currentClient = null;
            }
        }
    }


}
