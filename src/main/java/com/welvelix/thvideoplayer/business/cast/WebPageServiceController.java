/*
 * Drives a browser-side media player served by a local NanoHTTPD page server, all through static
 * methods that share the one server instance stored in HttpConnectionUtils. Outgoing work starts,
 * reuses or stops that server, turns local paths into /file/ URLs on it, and broadcasts numeric
 * JSON commands such as load, play, seek or volume. Replies from the page reach a
 * MediaControlListener on the service and are dispatched by command code to a
 * WebSocketMessageListener. Load calls wait for the page's READY message, a flag cleared on each
 * client connect or disconnect. ImageBrowserManager steps through image files and runs a
 * main-thread slide-show timer on top.
 */
package com.welvelix.thvideoplayer.business.cast;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.thvideoplayer.utils.HttpConnectionUtils;
import com.welvelix.thvideoplayer.utils.NetworkUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Every member is static, so all callers share one server reference, one message listener and one
 * set of state flags such as the ready, mute and last-play values.
 */
public class WebPageServiceController {

    private static final ThLog gDebug = ThLog.createCommonLogger(WebPageServiceController.class.getSimpleName());

    /**
     * 启动web服务的回调
     */
    public interface StartServiceCallback {
        /**
         * 服务启动成功
         * @param address 服务地址
         */
        void onServiceStarted(String address);
        
        /**
         * 服务启动失败
         * @param exception 异常信息
         */
        void onServiceStartFailure(Exception exception);
    }

    /**
     * 启动Web服务并设置监听器（异步方式）
     * @param context 应用上下文
     * @param accessListener 访问监听器
     */
    public static void startWebPageServiceWithListener(Context context, HttpWebPageService.WebPageAccessListener accessListener, @NonNull StartServiceCallback callback) {
        // 检查服务是否已经在运行
        if (HttpConnectionUtils.isWebPageServerRunning(context)) {
            // In the reuse path and the immediate-IP path the callback runs synchronously on the
            // caller's thread. It is posted to the main UI thread only when the address has to be
            // found by the background retry below.
            gDebug.d("WebPage service is already running");
            NanoHTTPD httpWebPageService = HttpConnectionUtils.getCurrentHttpWebPageService();
            if(httpWebPageService != null) {
                // Reuses the running server, attaches the listener and reports its address. If the
                // server is reported running but no instance is stored, the code falls through and
                // starts a new one.
                ((HttpWebPageService) httpWebPageService).setAccessListener(accessListener);
                String address = "http://" + NetworkUtils.getCurrentIPAddressModern(context) + ":" + httpWebPageService.getListeningPort();
                callback.onServiceStarted(address);
                return;
            }
        }
        // The listener is attached before start() so it is already in place for the first request
        // the new server handles.
        HttpWebPageService service = new HttpWebPageService(context);
        service.setAccessListener(accessListener);
        try {
            // If start() throws, the failure callback gets the exception and the new instance is
            // never stored as the current service.
            service.start();
            gDebug.d("WebPage service started successfully on port: " +  service.getListeningPort());
        } catch (Exception e) {
            gDebug.e("Failed to start WebPage service", e);
            callback.onServiceStartFailure(e);
            return;
        }
        // The instance is stored only after a successful start. The other static methods here
        // (stop, load, send, listener setters) find the server through this stored reference.
        HttpConnectionUtils.setCurrentHttpWebPageService(service);
        String localIp = NetworkUtils.getCurrentIPAddressModern(context);
        if (!TextUtils.isEmpty(localIp)) {
            String address = "http://" + localIp + ":" + service.getListeningPort();
            gDebug.d("WebPage service started successfully at: " + address);
            callback.onServiceStarted(address);
            return;
        }
        // 地址暂不可用时，后台重试获取IP地址
        ThThread asyncThread = new ThThread(() -> {
            // The retry makes at most six attempts, each after a 500 ms sleep, so it gives up
            // after about 3 seconds. For example, if the IP appears on the third check, the
            // success callback fires about 1.5 s after start and the loop ends.
            String ipAddress = null;
            int wait = 6;
            while(wait > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    gDebug.e("sleep error: " + e);
                    // An interrupt ends the loop early with ipAddress still empty, which falls
                    // through to the failure report below.
                    break;
                }
                ipAddress = NetworkUtils.getCurrentIPAddressModern(context);
                if (!TextUtils.isEmpty(ipAddress)) {
                     String address = "http://" + ipAddress + ":" + service.getListeningPort();
                     gDebug.d("WebPage service started successfully at: " + address);
                     // The worker thread cannot call back directly in the UI's context, so the
                     // callback is posted to the main thread. The captured address is effectively
                     // final for the lambda.
                     AppContext.runOnMainUiThread(()-> callback.onServiceStarted(address));
                    break;
                }
                --wait;
            }
            if (TextUtils.isEmpty(ipAddress)) {
                // If no IP turns up, the failure callback is invoked, even though the server keeps
                // running.
                gDebug.e("Fail to get address after service started");
                AppContext.runOnMainUiThread(() -> callback.onServiceStartFailure(
                        new Exception("Fail to get address after service started")));
            }
        });
        // The retry runs on a ThThread started at high priority, so the calling thread returns at
        // once without waiting for an address.
        asyncThread.start(ThThread.Priority.High);
    }

    /**
     * 启动Web服务
     */
    public static String startWebPageService(Context context) {
        // 检查服务是否已经在运行
        if (HttpConnectionUtils.isWebPageServerRunning(context)) {
            // This is the synchronous variant. In the reuse case it builds the address from
            // NetworkUtils.getLocalIpAddress() rather than getCurrentIPAddressModern(), and no
            // listener is attached here.
            gDebug.d("WebPage service is already running");
            NanoHTTPD httpWebPageService = HttpConnectionUtils.getCurrentHttpWebPageService();
            if(httpWebPageService != null) {
                return "http://" + NetworkUtils.getLocalIpAddress() + ":" + httpWebPageService.getListeningPort();
            }
        }

        // Starting the server and building the address are left to
        // HttpWebPageService.startService(). Its result is checked with isEmpty(), so an empty
        // string is treated as failure and a null result would throw here.
        String address = HttpWebPageService.startService(context);

        if (!address.isEmpty()) {
            gDebug.d("WebPage service started successfully at: " + address);
        } else {
            gDebug.e("Failed to start WebPage service");
        }

        return address;
    }

    /**
     * 停止Web服务
     */
    public static void stopWebPageService() {
        // Connections are closed before stop() is called. The stored reference is then cleared, so
        // later calls to the static helpers report that no service is running until a new start.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            service.closeAllConnections();
            service.stop();
            HttpConnectionUtils.setCurrentHttpWebPageService(null);
            gDebug.d("WebPage service stopped successfully");
        } else {
            gDebug.d("No WebPage service to stop");
        }
    }

    /**
     * 检查服务状态
     */
    public static void checkServiceStatus(Context context) {
        // This method only writes log lines and changes no state. It reads the port, the access
        // statistics and the client list from the stored service.
        if (HttpConnectionUtils.isWebPageServerRunning(context)) {
            HttpWebPageService currentService = HttpConnectionUtils.getCurrentHttpWebPageService();
            if (currentService != null) {
                gDebug.d("WebPage service is running on port: " + 
                       currentService.getListeningPort());
                
                String accessUrl = "http://" + NetworkUtils.getLocalIpAddress() + ":" + 
                                 currentService.getListeningPort();
                gDebug.d("Access URL: " + accessUrl);
                
                // 获取访问统计信息
                HttpWebPageService.AccessStatistics stats = currentService.getAccessStatistics();
                // The start time and uptime come already formatted from AccessStatistics. The
                // visit counts are filled into %d, so they must be integer types.
                gDebug.d(String.format("Access Statistics - Total Visits: %d, Unique Visitors: %d, Start Time: %s, Uptime: %s",
                        stats.totalVisits, stats.uniqueVisitors, stats.getFormattedStartTime(), stats.getFormattedUpTime()));
                
                // 获取当前连接的客户端信息
                int clientCount = currentService.getConnectedClientCount();
                if (clientCount > 0) {
                    gDebug.d("Currently have client connections, connection count: " + clientCount);
                    java.util.List<String> clientInfo = currentService.getCurrentConnectedClientInfo();
                    for (String info : clientInfo) {
                        gDebug.d("  Client: " + info);
                    }
                } else {
                    gDebug.d("Currently no client connections");
                }
                
                gDebug.d("📱 Single client restriction: Enabled (only allows one client connection at a time)");
            }
        } else {
            gDebug.d("WebPage service is not running");
        }
    }

    /**
     * 获取当前服务的访问统计信息
     */
    public static HttpWebPageService.AccessStatistics getAccessStatistics() {
        // Returns null when no service is stored, so callers must check the result before reading
        // its fields.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            return service.getAccessStatistics();
        }
        return null;
    }

    /**
     * 设置访问监听器
     */
    public static void setAccessListener(HttpWebPageService.WebPageAccessListener listener) {
        // Without a running service the listener is dropped with only a warning. It is not kept
        // for a service started later.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            service.setAccessListener(listener);
            gDebug.d("Access listener set successfully");
        } else {
            gDebug.w("No running WebPage service to set listener");
        }
    }

    /**
     * 创建默认的访问监听器
     */
    public static HttpWebPageService.WebPageAccessListener createDefaultAccessListener() {
        // The returned listener only logs page accesses and statistics updates, which is useful as
        // a placeholder when no real handling is needed.
        return new HttpWebPageService.WebPageAccessListener() {
            @Override
            public void onPageAccessed(String clientIp, String userAgent, String fileName, long timestamp) {
                gDebug.i("Page Access - " + clientIp + " accessed " + fileName);
            }

            @Override
            public void onAccessStatisticsUpdated(int totalVisits, int uniqueVisitors, long startTime) {
                gDebug.i("Statistics Update - Total Visits: " + totalVisits + ", Unique Visitors: " + uniqueVisitors);
            }
        };
    }

    /**
     * 设置媒体控制监听器
     */
    public static void setMediaControlListener(HttpWebPageService.MediaControlListener listener) {
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            service.setMediaControlListener(listener);
            gDebug.d("Media control listener set successfully");
        } else {
            gDebug.w("No running WebPage service to set media control listener");
        }
    }

    /**
     * 创建默认的媒体控制监听器
     */
    public static HttpWebPageService.MediaControlListener createDefaultMediaControlListener() {
        // The listener only logs. It is not the dispatcher that feeds WebSocketMessageListener, so
        // installing it turns off that dispatch until setWebSocketMessageListener is called again.
        return new HttpWebPageService.MediaControlListener() {
            @Override
            public void onClientConnected(String clientInfo) {
                gDebug.i("Client Connected: " + clientInfo);
                gDebug.i("📱 Single Client Mode: New client connected, previous connections disconnected");
            }

            @Override
            public void onClientDisconnected(String clientInfo) {
                gDebug.i("🔌 Client Disconnected: " + clientInfo);
                gDebug.i("📱 Single Client Mode: No active connections currently");
            }

                       @Override
           public void onMediaEvent(int command, JSONObject data) {
               // The numeric code is turned into a readable name for the log, for example 25
               // becomes READY and 21 becomes UNKNOWN(21).
               String commandName = getCommandName(command);
               gDebug.i("🎬 Media Event: " + commandName + ", Data: " + data.toString());
           }
        };
    }

    /**
     * 加载并播放视频
     * @param filePath 视频文件路径
     * @return 是否成功发送命令
     */
    public static boolean loadVideo(String filePath) {
        // The load helpers differ only in the type code they pass (1 video, 2 audio, 3 image).
        // Each one ends up in the four-argument loadMedia, with no subtitle and an orientation of
        // 0 unless given.
        return loadMedia(filePath, 1); // 1 = TYPE_VIDEO
    }

    /**
     * 加载视频（带字幕）
     * @param videoPath 视频文件路径
     * @param subtitlePath 字幕文件路径（可为null）
     * @return 是否成功发送命令
     */
    public static boolean loadVideo(String videoPath, String subtitlePath) {
        return loadMedia(videoPath, 1, subtitlePath); // 1 = TYPE_VIDEO
    }

    /**
     * 加载并播放音频
     * @param filePath 音频文件路径
     * @return 是否成功发送命令
     */
    public static boolean loadAudio(String filePath) {
        return loadMedia(filePath, 2); // 2 = TYPE_AUDIO
    }

    /**
     * 加载图片
     * @param filePath 图片文件路径
     * @return 是否成功发送命令
     */
    public static boolean loadImage(String filePath) {
        return loadMedia(filePath, 3); // 3 = TYPE_IMAGE
    }

    /**
     * 发送图片命令，包含旋转角度
     * @param filePath 图片路径
     * @param rotation 旋转角度
     * @return 是否成功发送命令
     */
    public static boolean loadImage(String filePath, int rotation) {
        // The rotation is passed as the orientation argument, which loadMedia forwards to the
        // service. Images sent this way carry no title, index or neighbour flags.
        return loadMedia(filePath, 3, null, rotation); // 3 = TYPE_IMAGE
    }

    /**
     * 图片信息类，用于传递图片的显示信息
     */
    public static class ImageInfo {
        /**
         * The fields are public and mutable. loadImageWithInfo copies them into a nested imageInfo
         * JSON object at send time, so later changes do not affect a message already sent.
         */
        public String title;   // 图片文件名
        public int current;    // 当前图片索引（从1开始）
        public int total;      // 总图片数量
        
        /**
         * current counts from 1 so the page can show it directly, for example the third of ten
         * images is current 3 and total 10.
         */
        public ImageInfo(String title, int current, int total) {
            this.title = title;
            this.current = current;
            this.total = total;
        }
    }

    /**
     * 发送图片命令，包含详细信息
     * @param filePath 图片路径
     * @param imageInfo 图片信息
     * @param rotation 旋转角度
     * @param hasPrev 是否有上一张图片
     * @param hasNext 是否有下一张图片
     * @return 是否成功发送命令
     */
    public static boolean loadImageWithInfo(String filePath, ImageInfo imageInfo, int rotation, boolean hasPrev, boolean hasNext) {
        // This method builds the whole LOAD_MEDIA JSON here instead of calling
        // service.loadMedia(), so it can add the hasPrev and hasNext flags and the imageInfo
        // block. It broadcasts without checking the connected-client count.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            // 检查网页是否已经准备就绪
            if (!isWebPageReady) {
                // On the main thread the wait and the send move to the command thread, so the UI
                // is not blocked and commands keep their order.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // The true returned here only means the call was queued on the single-thread
                    // executor. The deferred call's own result, including a missing service, is
                    // discarded.
                    sReadyWaitExecutor.execute(() -> loadImageWithInfo(filePath, imageInfo, rotation, hasPrev, hasNext));
                    return true;
                }
                // From here on the call runs on a worker thread, either the caller's own or the
                // executor's.
                gDebug.w("Web page not ready yet, waiting for ready message...");
                // 等待网页准备就绪
                long waitStartTime = System.currentTimeMillis();
                // Polls every 50 ms for up to 2000 ms and blocks the calling (worker) thread
                // meanwhile. After the limit, the command is sent even if the page never reported
                // READY (command 25).
                while (!isWebPageReady && (System.currentTimeMillis() - waitStartTime) < 2000) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        gDebug.e("Interrupted while waiting for web page ready", e);
                        break;
                    }
                }
                
                // The command is still sent after the timeout, because the page may have missed or
                // never sent READY and would otherwise get nothing.
                if (!isWebPageReady) {
                    gDebug.w("Web page still not ready after 2 seconds, sending command anyway");
                }
            }
            
            // 使用相对路径发送图片命令
            String relativeUrl = convertFilePathToRelativeUrl(filePath);
            try {
                // The image URL is relative, for example /storage/pic.jpg becomes
                // /file/%2Fstorage%2Fpic.jpg, because URLEncoder also encodes the slashes.
                JSONObject command = new JSONObject();
                command.put("command", 9); // LOAD_MEDIA
                command.put("type", 3);    // TYPE_IMAGE
                command.put("url", relativeUrl);
                command.put("hasPrev", hasPrev);
                command.put("hasNext", hasNext);
                // A rotation of 0 is left out of the message, so only non-zero angles appear as
                // the orientation key.
                if (rotation != 0) {
                    command.put("orientation", rotation);
                }
                // 添加图片详细信息
                if (imageInfo != null) {
                    // The title, 1-based current index and total are nested under a separate
                    // imageInfo object, apart from the top-level command fields.
                    JSONObject infoObj = new JSONObject();
                    infoObj.put("title", imageInfo.title);
                    infoObj.put("current", imageInfo.current);
                    infoObj.put("total", imageInfo.total);
                    command.put("imageInfo", infoObj);
                }
                // The message goes straight to broadcastMessage, so true is returned whenever a
                // service exists, even if no client is connected to receive it.
                service.broadcastMessage(command.toString());
                gDebug.d("Load image with info command sent: " + relativeUrl);
                return true;
            } catch (Exception e) {
                // JSONObject.put can throw a JSONException. In that case nothing is broadcast and
                // false tells the caller the command was not sent.
                gDebug.e("Error creating image command", e);
                return false;
            }
        } else {
            gDebug.w("No running WebPage service to load image");
            return false;
        }
    }

    /**
     * 加载并播放媒体文件
     * @param filePath 媒体文件路径
     * @param mediaType 媒体类型 (1=视频, 2=音频, 3=图片)
     * @return 是否成功发送命令
     */
    public static boolean loadMedia(String filePath, int mediaType) {
        // Defaults to no subtitle and orientation 0.
        return loadMedia(filePath, mediaType, null, 0);
    }

    /**
     * 加载并播放媒体文件（带字幕）
     * @param filePath 媒体文件路径
     * @param mediaType 媒体类型 (1=视频, 2=音频, 3=图片)
     * @param subtitlePath 字幕文件路径（可为null）
     * @return 是否成功发送命令
     */
    public static boolean loadMedia(String filePath, int mediaType, String subtitlePath) {
        // Defaults to orientation 0. A null or empty subtitle path means no subtitle URL is sent.
        return loadMedia(filePath, mediaType, subtitlePath, 0);
    }

    /**
     * 加载并播放媒体文件（带字幕和方向）
     * @param filePath 媒体文件路径
     * @param mediaType 媒体类型 (1=视频, 2=音频, 3=图片)
     * @param subtitlePath 字幕文件路径（可为null）
     * @param orientation 方向角度
     * @return 是否成功发送命令
     */
    public static boolean loadMedia(String filePath, int mediaType, String subtitlePath, int orientation) {
        // The ready wait below follows the same rules as loadImageWithInfo: main-thread calls are
        // handed off and return true at once, and other threads poll for up to 2000 ms.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            // 检查网页是否已经准备就绪
            if (!isWebPageReady) {
                // As in loadImageWithInfo(), the main thread hands the wait to the command thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // The deferred call re-enters this method on the executor thread. There the
                    // Looper check fails and the blocking wait runs instead.
                    sReadyWaitExecutor.execute(() -> loadMedia(filePath, mediaType, subtitlePath, orientation));
                    return true;
                }
                gDebug.w("Web page not ready yet, waiting for ready message...");
                // 等待网页准备就绪
                long waitStartTime = System.currentTimeMillis();
                // Polls every 50 ms. It stops early on READY or on an interrupt, and otherwise
                // gives up after 2000 ms.
                while (!isWebPageReady && (System.currentTimeMillis() - waitStartTime) < 2000) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        gDebug.e("Interrupted while waiting for web page ready", e);
                        break;
                    }
                }
                
                // After the timeout the load is still sent, so a page that never reports READY
                // gets commands anyway.
                if (!isWebPageReady) {
                    gDebug.w("Web page still not ready after 2 seconds, sending command anyway");
                }
            }
            
            // 根据媒体类型选择不同的URL转换方式
            String mediaUrl;
            if (mediaType == 3) { // 图片使用相对路径
                mediaUrl = convertFilePathToRelativeUrl(filePath);
            } else {
                mediaUrl = convertFilePathToHttpUrl(filePath);
            }
            
            
            // 转换字幕文件路径为HTTP地址
            String subtitleUrl = null;
            // A null or empty subtitle path leaves subtitleUrl null. A given path is converted the
            // same way as a video URL, as an absolute http URL.
            if (subtitlePath != null && !subtitlePath.isEmpty()) {
                subtitleUrl = convertFilePathToHttpUrl(subtitlePath);
            }
            
            // 发送加载媒体命令到网页前端
            service.loadMedia(mediaUrl, mediaType, subtitleUrl, orientation);
            gDebug.d("loadMedia: uri=" + mediaUrl + ", type=" + mediaType);
            // Unlike sendMediaCommand there is no connected-client check, so true means only that
            // a service existed and was handed the command.
            return true;
        } else {
            gDebug.w("loadMedia: no running service");
            return false;
        }
    }

    /**
     * 发送播放命令
     * @return 是否成功发送命令
     */
    public static boolean playMedia() {
        // Plain commands carry only the command code and succeed only when at least one client is
        // connected, as checked in sendMediaCommand.
        return sendMediaCommand(1); // PLAY
    }

    /**
     * 发送暂停命令
     * @return 是否成功发送命令
     */
    public static boolean pauseMedia() {
        return sendMediaCommand(2); // PAUSE
    }

    /**
     * 发送停止命令
     * @return 是否成功发送命令
     */
    public static boolean stopMedia() {
        return sendMediaCommand(3); // STOP
    }

    /**
     * 设置音量
     * @param volume 音量百分比 (0-100)
     * @return 是否成功发送命令
     */
    public static boolean setVolume(int volume) {
        // The value is sent unchanged under the volume key. The 0–100 range is not enforced here.
        return sendMediaCommandWithData(4, "volume", volume); // VOLUME
    }
    
    /**
     * 增加音量
     * @param increment 音量增量
     * @return 是否成功发送命令
     */
    public static boolean increaseVolume(int increment) {
        // getCommandName has no entry for 21 or 22, so the log line for these commands reads
        // UNKNOWN(21) or UNKNOWN(22).
        return sendMediaCommandWithData(21, "increment", increment);
    }
    
    /**
     * 减少音量
     * @param decrement 音量减量
     * @return 是否成功发送命令
     */
    public static boolean decreaseVolume(int decrement) {
        return sendMediaCommandWithData(22, "decrement", decrement);
    }
    
    /**
     * 获取当前音量
     * @return 是否成功发送命令
     */
    public static boolean getVolume() {
        // This reuses the VOLUME code with -1 as a query marker. The answer comes back as a VOLUME
        // message and is handled in handleWebSocketMessage.
        return sendMediaCommandWithData(4, "volume", -1); // 使用-1表示获取音量
    }

    /**
     * 快进播放
     * @param seconds 快进秒数
     * @return 是否成功发送命令
     */
    public static boolean fastForward(int seconds) {
        // Seconds are converted to milliseconds under the key space, so 10 becomes 10000. Values
        // above 2,147,483 seconds overflow the int product.
        return sendMediaCommandWithData(5, "space", seconds * 1000); // FAST_FORWARD, 转换为毫秒
    }

    /**
     * 快退播放
     * @param seconds 快退秒数
     * @return 是否成功发送命令
     */
    public static boolean rewind(int seconds) {
        return sendMediaCommandWithData(6, "space", seconds * 1000); // REWIND, 转换为毫秒
    }

    /**
     * 跳转到指定位置
     * @param position 目标位置（秒）
     * @return 是否成功发送命令
     */
    public static boolean seekTo(int position) {
        // Seconds are converted to milliseconds, so 90 is sent as position 90000. The same int
        // overflow limit applies as for fastForward.
        return sendMediaCommandWithData(7, "position", position * 1000); // SEEK: convert to milliseconds
    }

    /**
     * 获取媒体文件总时长
     * @return 是否成功发送命令
     */
    public static boolean getDuration() {
        // This only sends the request. The duration arrives later as a GET_DURATION message and is
        // passed to onDurationReceived in seconds.
        return sendMediaCommand(10); // GET_DURATION
    }

    /**
     * 获取当前播放进度
     * @return 是否成功发送命令
     */
    public static boolean getCurrentPosition() {
        return sendMediaCommand(11); // GET_POSITION
    }

    /**
     * 设置播放模式
     * @param playMode 播放模式 (0=STOP_AFTER_COMPLETION, 1=SINGLE_FILE_LOOP, 2=LIST_LOOP)
     * @return 是否成功发送命令
     */
    public static boolean setPlayMode(int playMode) {
        // Values outside 0–2 are sent as given. getPlayModeName would label them Unknown Mode(n).
        return sendMediaCommandWithData(16, "playMode", playMode); // SET_PLAY_MODE
    }
    
    /**
     * 获取当前播放模式
     * @return 是否成功发送命令
     */
    public static boolean getPlayMode() {
        return sendMediaCommand(17); // GET_PLAY_MODE
    }
    
    /**
     * 播放下一个媒体
     * @return 是否成功发送命令
     */
    public static boolean playNextMedia() {
        return sendMediaCommand(18); // NEXT_MEDIA
    }
    
    /**
     * 播放上一个媒体
     * @return 是否成功发送命令
     */
    public static boolean playPreviousMedia() {
        return sendMediaCommand(19); // PREV_MEDIA
    }
    
    /**
     * 重播当前媒体
     * @return 是否成功发送命令
     */
    public static boolean replayCurrentMedia() {
        return sendMediaCommand(20); // REPLAY
    }
    
    /**
     * 设置播放模式为：播完自动停止
     * @return 是否成功发送命令
     */
    public static boolean setPlayModeStop() {
        // Each shortcut just fixes the mode value and has the same connected-client requirement as
        // setPlayMode.
        return setPlayMode(0); // STOP_AFTER_COMPLETION
    }
    
    /**
     * 设置播放模式为：单个文件循环
     * @return 是否成功发送命令
     */
    public static boolean setPlayModeSingleLoop() {
        return setPlayMode(1); // SINGLE_FILE_LOOP
    }
    
    /**
     * 设置播放模式为：列表循环
     * @return 是否成功发送命令
     */
    public static boolean setPlayModeListLoop() {
        return setPlayMode(2); // LIST_LOOP
    }
    
    /**
     * 获取播放模式名称
     * @param playMode 播放模式值
     * @return 播放模式名称
     */
    public static String getPlayModeName(int playMode) {
        // Only used for logging. An unknown value keeps its number in the text, for example 5
        // gives Unknown Mode(5).
        switch (playMode) {
            case 0:
                return "Stop After Completion";
            case 1:
                return "Single File Loop";
            case 2:
                return "List Loop";
            default:
                return "Unknown Mode(" + playMode + ")";
        }
    }

    /**
     * 发送简单媒体命令
     * @param commandType 命令类型
     * @return 是否成功发送命令
     */
    private static boolean sendMediaCommand(int commandType) {
        // This requires both a stored service and at least one connected client. Both failure
        // branches log the same warning and return false without building a message.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            // 检查是否有连接的客户端
            if (service.getConnectedClientCount() > 0) {
                // The message is a single-key object, for example PLAY is sent as {"command":1}.
                try {
                    JSONObject command = new JSONObject();
                    command.put("command", commandType);
                    String message = command.toString();
                    broadcastCommand(service, message);
                    gDebug.d("Media command sent: " + getCommandName(commandType));
                    return true;
                } catch (Exception e) {
                    gDebug.e("Error sending media command", e);
                    return false;
                }
            } else {
                // A service with zero clients counts as a failure, so commands are not queued for
                // a page that connects later.
                gDebug.w("No running WebPage service or no connected clients to send command");
                return false;
            }
        } else {
            gDebug.w("No running WebPage service or no connected clients to send command");
            return false;
        }
    }

    /**
     * 发送带数据的媒体命令
     * @param commandType 命令类型
     * @param dataKey 数据键
     * @param dataValue 数据值
     * @return 是否成功发送命令
     */
    private static boolean sendMediaCommandWithData(int commandType, String dataKey, Object dataValue) {
        // Same checks as sendMediaCommand, with one extra key added. For example, setVolume(30)
        // sends {"command":4,"volume":30}.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            // 检查是否有连接的客户端
            if (service.getConnectedClientCount() > 0) {
                try {
                    JSONObject command = new JSONObject();
                    command.put("command", commandType);
                    // dataValue is an Object, so boxed ints go into the JSON as numbers, not
                    // strings.
                    command.put(dataKey, dataValue);
                    String message = command.toString();
                    broadcastCommand(service, message);
                    gDebug.d("Media command sent: " + getCommandName(commandType) + " with " + dataKey + "=" + dataValue);
                    return true;
                } catch (Exception e) {
                    gDebug.e("Error sending media command with data", e);
                    return false;
                }
            } else {
                gDebug.w("No running WebPage service or no connected clients to send command");
                return false;
            }
        } else {
            gDebug.w("No running WebPage service or no connected clients to send command");
            return false;
        }
    }

    /**
     * 广播命令到所有连接的客户端
     * @param service HTTP服务实例
     * @param message 消息内容
     */
    private static void broadcastCommand(HttpWebPageService service, String message) {
        // All outgoing simple and data commands pass through this one wrapper around the service's
        // broadcast.
        service.broadcastMessage(message);
    }

    /**
     * 获取命令名称（用于日志）
     * @param commandType 命令类型
     * @return 命令名称
     */
    public static String getCommandName(int commandType) {
        // Codes mirror the protocol used in handleWebSocketMessage. Codes 21 and 22, which the
        // volume steps send, are not listed.
        switch (commandType) {
            case 1: return "PLAY";
            case 2: return "PAUSE";
            case 3: return "STOP";
            case 4: return "VOLUME";
            case 5: return "FAST_FORWARD";
            case 6: return "REWIND";
            case 7: return "SEEK";
            case 8: return "SUBTITLE";
            case 9: return "LOAD_MEDIA";
            case 10: return "GET_DURATION";
            case 11: return "GET_POSITION";
            case 12: return "ENDED";
            case 13: return "NEXT_IMAGE";
            case 14: return "PREV_IMAGE";
            case 15: return "IMAGE_INFO";
            case 16: return "SET_PLAY_MODE";
            case 17: return "GET_PLAY_MODE";
            case 18: return "NEXT_MEDIA";
            case 19: return "PREV_MEDIA";
            case 20: return "REPLAY";
            case 23: return "MUTED_PLAY_SUCCESS";
            case 24: return "AUTO_PLAY_FAILED";
            case 25: return "READY";
            // Any unlisted code keeps its number in the name, which makes unexpected messages
            // traceable in logs.
            default: return "UNKNOWN(" + commandType + ")";
        }
    }

    /**
     * 获取当前连接的客户端数量
     * @return 连接的客户端数量
     */
    public static int getConnectedClientCount() {
        // Returns 0 when no service is stored, so hasConnectedClient() is false both with no
        // server and with no clients.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            return service.getConnectedClientCount();
        }
        return 0;
    }

    /**
     * 检查是否有客户端连接
     * @return 是否有客户端连接
     */
    public static boolean hasConnectedClient() {
        return getConnectedClientCount() > 0;
    }

    /**
     * 获取当前连接的客户端信息列表
     * @return 客户端信息列表
     */
    public static List<String> getConnectedClientInfo() {
        // With no service a new empty list is returned instead of null, so callers can iterate
        // without a null check.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            return service.getCurrentConnectedClientInfo();
        }
        // The list is freshly made on each call, so changes to it have no effect on anything else.
        return new java.util.ArrayList<>();
    }

    /**
     * 强制断开当前所有客户端连接
     * @return 是否成功断开连接
     */
    public static boolean disconnectCurrentClient() {
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        // Closes every connection only when at least one exists. It returns false both with no
        // service and with zero clients.
        if (service != null && service.getConnectedClientCount() > 0) {
            service.closeAllConnections();
            gDebug.d("Forcefully disconnected current client connections");
            return true;
        } else {
            gDebug.d("No client connections need to be disconnected");
            return false;
        }
    }

    /**
     * 将本地文件路径转换为HTTP访问路径，以便web服务器能够通过HTTP访问本地文件
     * @param filePath 本地文件路径
     * @return 转换后的HTTP访问路径
     */
    public static String convertFilePathToHttpUrl(String filePath) {
        String path = filePath;
        try {
            // 如果已经是HTTP URL，直接返回
            if (path.startsWith("http://") || path.startsWith("https://")) {
                // Existing http or https URLs pass through unchanged, so the method can be called
                // again on its own output without double encoding.
                return path;
            }

            // 处理file://协议
            if (path.startsWith("file://")) {
                path = path.substring(7); // 去掉file://前缀
            }

            // 路径含有%且文件不存在时，尝试URL解码；解码后文件仍不存在则使用原路径
            String decodedPath = path;
            // Decoding is tried only when the raw path contains % and does not exist as a file.
            // This keeps real file names that contain a literal % unchanged.
            if (path.contains("%") && !new File(path).exists()) {
                try {
                    // A malformed escape such as a lone % makes decode throw an
                    // IllegalArgumentException, and the catch falls back to the raw path.
                    decodedPath = URLDecoder.decode(path, "UTF-8");
                    // The decoded form is used only if a file really exists at that path, so
                    // decoding never points the URL at a missing file that the raw path did not.
                    if (!new File(decodedPath).exists()) {
                        decodedPath = path;
                    }
                } catch (Exception e) {
                    gDebug.w("convertFilePathToHttpUrl: decode failed - " + e.getMessage());
                    decodedPath = path;
                }
            }

            // The server is needed for its listening port, which is part of the absolute URL.
            NanoHTTPD httpServer = HttpConnectionUtils.getCurrentHttpWebPageService();
            if (httpServer == null) {
                gDebug.w("convertFilePathToHttpUrl: no running service");
                return filePath;
            }
            // URL编码路径
            String encodedPath = URLEncoder.encode(decodedPath, "UTF-8");
            // URLEncoder turns each slash into %2F and each space into +, so the whole path
            // becomes a single segment after /file/.
            String baseUrl = "http://" + NetworkUtils.getLocalIpAddress()+ ":" + httpServer.getListeningPort();
            // 构建HTTP访问路径
            String httpPath = baseUrl + "/file/" + encodedPath;

            // A null filePath throws on the first startsWith. The catch then logs and returns
            // null.
            return httpPath;

        } catch (Exception e) {
            gDebug.e("convertFilePathToHttpUrl: error - " + path, e);
            return path; // 转换失败时返回原路径
        }
    }

    /**
     * 将本地文件路径转换为相对路径，用于图片发送
     * @param filePath 本地文件路径
     * @return 转换后的相对路径
     */
    public static String convertFilePathToRelativeUrl(String filePath) {
        // Unlike the absolute variant, no running service is needed and there is no decode step,
        // so a path containing %20 is encoded again as %2520.
        try {
            // 如果已经是HTTP URL，提取相对部分
            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                // 如果已经包含/file/，提取相对路径
                if (filePath.contains("/file/")) {
                    return filePath.substring(filePath.indexOf("/file/"));
                }
                return filePath;
            }

            // 处理file://协议
            if (filePath.startsWith("file://")) {
                // Reassigns the parameter, so the success log and the error log both show the path
                // without the scheme.
                filePath = filePath.substring(7); // 去掉file://前缀
            }

            // 构建相对路径
            String encodedPath = java.net.URLEncoder.encode(filePath, "UTF-8");
            // For example, /sdcard/p.jpg becomes /file/%2Fsdcard%2Fp.jpg.
            String relativePath = "/file/" + encodedPath;
            
            gDebug.d("File path conversion to relative path: " + filePath + " -> " + relativePath);
            return relativePath;

        } catch (Exception e) {
            gDebug.e("Error converting file path to relative path: " + filePath, e);
            return filePath; // 转换失败时返回原路径
        }
    }
    /**
     * 设置上一个音量值
     * @param volume 音量值 (0.0-1.0)
     */
    public static void setLastVolume(float volume) {
        // toggleMute reads this value as a fraction and multiplies it by 100, so 0.35 is restored
        // as volume 35. Nothing else in this class updates it.
        lastVolume = volume;
    }

    /**
     * WebSocket消息监听器接口
     */
    public interface WebSocketMessageListener {
        /**
         * 播放状态改变
         * @param isPlaying 是否正在播放
         * @param command 命令
         */
        void onPlayStateChanged(boolean isPlaying, int command);
        
        /**
         * 音量改变
         * @param volume 音量
         */
        void onVolumeChanged(float volume);
        
        /**
         * 播放位置改变
         * @param position 当前播放位置（秒）
         */
        void onPositionChanged(float position);
        
        /**
         * 媒体总时长改变
         * @param duration 媒体总时长（秒）
         */
        void onDurationReceived(float duration);
        
        /**
         * 媒体播放结束
         */
        void onMediaEnded();
        
        /**
         * 媒体加载错误
         * @param error 错误信息
         */
        void onMediaLoadError(String error);
        
        /**
         * 图片导航请求
         * @param direction 方向 (1=下一张, -1=上一张)
         */
        void onImageNavigationRequested(int direction);
        
        /**
         * 媒体导航请求
         * @param direction 方向 (1=下一个, -1=上一个)
         */
        void onMediaNavigationRequested(int direction);
        
        /**
         * 播放模式改变
         * @param playMode 播放模式
         */
        void onPlayModeChanged(int playMode);
        
        /**
         * 网页准备就绪
         */
        void onWebPageReady();
        
        /**
         * 自动播放成功（静音模式下）
         */
        void onAutoPlaySuccess();
        
        /**
         * 自动播放失败及错误信息
         */
        void onAutoPlayFailed(int errorCode, String message, int browserErrorCode);
        
        /**
         * 未知消息
         * @param command 命令类型
         * @param data 完整消息数据
         */
        void onUnknownMessage(int command, JSONObject data);
    }
    
    /**
     * 简化的媒体事件接口
     */
    public interface MediaEventListener {
        /**
         * This interface declares its own three media callbacks and is separate from
         * WebSocketMessageListener.
         */
        void onDurationReceived(float duration);
        void onMediaEnded();
        void onMediaLoadError(String error);
    }
    
    /**
     * 播放状态监听器接口
     */
    public interface PlayStateListener {
        /**
         * setPlayStateListener wraps this in a WebSocketMessageAdapter and drops the command code
         * before forwarding.
         */
        void onPlayStateChanged(boolean isPlaying);
    }
    
    /**
     * 音量监听器接口
     */
    public interface VolumeListener {
        void onVolumeChanged(float volume);
    }
    
    /**
     * 位置监听器接口
     */
    public interface PositionListener {
        void onPositionChanged(float position);
    }
    // 存储上一个音量值，用于静音功能
    private static float lastVolume = 1.0f;
    /**
     * lastPlayState and lastCommand only change when PLAY or PAUSE messages arrive from the page.
     * Sending commands does not change them.
     */
    private static boolean lastPlayState = false;
    private static int lastCommand = -1;
    // 添加静音状态标志
    private static boolean isMuted = false;
    
    // WebSocket消息监听器实例
    private static WebSocketMessageListener messageListener = null;
    /**
     * volatile so the load methods' polling loops, on worker threads, see a READY flag written on
     * the thread that delivers page messages.
     */
    private static volatile boolean isWebPageReady = false;
    // One worker for load commands issued on the main thread before the page is READY.
    private static final ExecutorService sReadyWaitExecutor = Executors.newSingleThreadExecutor();
    

    
    /**
     * 设置WebSocket消息监听器
     * @param listener 消息监听器
     */
    public static void setWebSocketMessageListener(WebSocketMessageListener listener) {
        // The listener is stored even without a running service, but then it is not wired up. Each
        // call with a service installs a new dispatcher, replacing any media-control listener set
        // earlier, including one from setMediaControlListener or ImageBrowserManager.
        messageListener = listener;
        // 启动WebSocket消息监听
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service != null) {
            // The dispatcher reads the static messageListener at each message, so a later
            // assignment takes effect without reinstalling it.
            service.setMediaControlListener(createWebSocketMessageMediaControlListener());
            gDebug.d("WebSocket message listener set");
        } else {
            gDebug.w("Cannot set WebSocket message listener: service not running");
        }
    }
    
    /**
     * 获取WebSocket消息监听器
     * @return 当前设置的监听器
     */
    public static WebSocketMessageListener getWebSocketMessageListener() {
        // Returns the stored listener, which may be null if none was set or it was cleared.
        return messageListener;
    }
    
    /**
     * 清除WebSocket消息监听器
     */
    public static void clearWebSocketMessageListener() {
        // Only the field is cleared. The dispatcher stays installed on the service, so messages
        // keep arriving and are just logged and dropped.
        messageListener = null;
        gDebug.d("WebSocket message listener cleared");
    }
    
    /**
     * 创建处理WebSocket消息的媒体控制监听器
     * @return 监听器实例
     */
    private static HttpWebPageService.MediaControlListener createWebSocketMessageMediaControlListener() {
        // Connect and disconnect events do not reach messageListener. They only reset the ready
        // flag, so a new page must send READY again before loads stop waiting.
        return new HttpWebPageService.MediaControlListener() {
            @Override
            public void onClientConnected(String clientInfo) {
                // A new client gets a fresh page, so the READY state from the previous client
                // cannot be carried over.
                gDebug.d("WebSocket client connected: " + clientInfo);
                gDebug.d("Single client mode: New client connected, previous connections disconnected");
                // 重置网页准备就绪状态，因为有新客户端连接
                isWebPageReady = false;
            }
            
            @Override
            public void onClientDisconnected(String clientInfo) {
                gDebug.d("🔌 WebSocket client disconnected: " + clientInfo);
                gDebug.d("Single client mode: No active connections currently");
                // 重置网页准备就绪状态，因为客户端已断开
                isWebPageReady = false;
            }
            
                       @Override
           public void onMediaEvent(int eventType, JSONObject data) {
               // All media events, including READY, go through handleWebSocketMessage only when a
               // listener is set. Without one, even READY is only logged and the ready flag stays
               // false.
               if(messageListener != null) {
                   handleWebSocketMessage(eventType, data);
               } else {
                   gDebug.d("Received WebSocket message but no listener set: " + getCommandName(eventType));
               }
           }
        };
    }
    
    /**
     * 处理WebSocket消息
     * @param command 消息类型
     * @param data 消息数据
     */
    private static void handleWebSocketMessage(int command, JSONObject data) {
        // The field is read once up front for the null check. The switch keeps calling the field
        // directly.
        WebSocketMessageListener listener = messageListener;
        if (listener == null) return;
        
        // The whole switch is inside a try, so a listener that throws or unexpected data only
        // produces a log line and does not break the service's message handling.
        try {
            switch (command) {
                case 1: // PLAY
                    // Repeats are dropped. For example, PLAY, PLAY, PAUSE, PAUSE delivers only
                    // onPlayStateChanged(true) followed by onPlayStateChanged(false).
                    if(lastPlayState && lastCommand == command) {
                        break;
                    }
                    listener.onPlayStateChanged(true, command);
                    gDebug.d("  Browser playback state: Playing");
                    lastPlayState = true;
                    lastCommand = command;
                    break;
                case 2: // PAUSE
                    // Mirrors the PLAY case: a PAUSE is skipped only if the last state was paused
                    // and the last command was also PAUSE.
                    if(!lastPlayState && lastCommand == command) {
                        break;
                    }
                    listener.onPlayStateChanged(false, command);
                    gDebug.d("Browser playback state: Paused");
                    lastPlayState = false;
                    lastCommand = command;
                    break;
                case 4: // VOLUME
                    // A missing key gives 0.0. The log shows the value times 100 as a percent, for
                    // example 0.5 is logged as 50.0%.
                    float volume = (float) data.optDouble("volume", 0.0);
                    messageListener.onVolumeChanged(volume);
                    gDebug.d("Browser volume change: " + volume * 100f + "%");
                    break;
                case 7: // SEEK
                    // SEEK and GET_POSITION both reach onPositionChanged, so the listener cannot
                    // tell a seek result from a position reply.
                    float position = (float) data.optDouble("position", 0.0);
                    messageListener.onPositionChanged(position);
                    gDebug.d("Browser playback position: " + position + " seconds");
                    break;
                case 10: // GET_DURATION
                    float duration = (float) data.optDouble("duration", 0.0);
                    messageListener.onDurationReceived(duration);
                    gDebug.d("Browser media duration: " + duration + " seconds");
                    break;
                case 11: // GET_POSITION
                    // The position is read from the same position key as in SEEK and defaults to
                    // 0.0 when absent.
                    float currentPosition = (float) data.optDouble("position", 0.0);
                    messageListener.onPositionChanged(currentPosition);
                    gDebug.d("Browser current position: " + currentPosition + " seconds");
                    break;
                case 12: // ENDED
                    messageListener.onMediaEnded();
                    gDebug.d("Browser media playback ended");
                    break;
                case 9: // LOAD_MEDIA
                    // A missing status counts as 200. Only exactly 500 is reported as an error,
                    // and any other code is silently ignored.
                    int status = data.optInt("status", 200);
                    if (status == 500) {
                        messageListener.onMediaLoadError("Media load error");
                        gDebug.d("Browser media load error");
                    }
                    break;
                case 13: // NEXT_IMAGE
                    messageListener.onImageNavigationRequested(1);
                    gDebug.d("Browser requested next image");
                    break;
                case 14: // PREV_IMAGE
                    messageListener.onImageNavigationRequested(-1);
                    gDebug.d("Browser requested previous image");
                    break;
                case 17: // GET_PLAY_MODE
                    // A missing playMode is read as 0. The callback is named onPlayModeChanged
                    // even though this message answers a GET_PLAY_MODE request.
                    int currentPlayMode = data.optInt("playMode", 0);
                    messageListener.onPlayModeChanged(currentPlayMode);
                    gDebug.d("🎵 Browser playback mode change: " + getPlayModeName(currentPlayMode));
                    break;
                case 18: // NEXT_MEDIA
                    gDebug.e("Browser requested next media, calling onMediaNavigationRequested(1)");
                    messageListener.onMediaNavigationRequested(1);
                    break;
                case 19: // PREV_MEDIA
                    messageListener.onMediaNavigationRequested(-1);
                    gDebug.d("Browser requested previous media");
                    break;
                case 23: // MUTED_PLAY_SUCCESS
                    messageListener.onAutoPlaySuccess();
                    gDebug.d("Auto play success");
                    break;
                case 24: // AUTO_PLAY_FAILED
                    // The defaults apply when keys are missing: errorCode 1000, an empty message
                    // and browserErrorCode 0.
                    int errorCode = data.optInt("errorCode", 1000);
                    String errorMessage = data.optString("errorMessage", "");
                    int browserErrorCode = data.optInt("browserErrorCode", 0);
                    messageListener.onAutoPlayFailed(errorCode, errorMessage, browserErrorCode);
                    gDebug.e("Auto play failed with error code: " + errorCode + ", message: " + errorMessage);
                    break;
                case 25: // READY
                    // The flag is set before the callback, so a load issued from onWebPageReady
                    // goes out without waiting.
                    isWebPageReady = true;
                    messageListener.onWebPageReady();
                    gDebug.d("Web page ready to receive commands");
                    break;
                default:
                    // Codes not handled above go to onUnknownMessage, including STOP (3),
                    // FAST_FORWARD (5) and REWIND (6).
                    messageListener.onUnknownMessage(command, data);
                    gDebug.d("Received unknown WebSocket message: " + getCommandName(command));
                    break;
            }
        } catch (Exception e) {
            // Only the message text is logged, not the stack trace, which is all there is to go on
            // when a listener throws.
            gDebug.e("Error handling WebSocket message: " + e.getMessage());
        }
    }
    
    /**
     * 启动服务并设置消息监听器
     * @param context 应用上下文
     * @param listener 消息监听器
     * @return 服务地址
     */
    public static String startWebPageServiceWithMessageListener(Context context, WebSocketMessageListener listener) {
        // Uses the synchronous start, so the listener is attached right away when an address comes
        // back.
        String address = startWebPageService(context);
        // The listener is attached only when the start produced an address. An empty result leaves
        // any previous listener in place.
        if (!address.isEmpty() && listener != null) {
            setWebSocketMessageListener(listener);
        }
        return address;
    }
    
    /**
     * 请求网页发送播放状态信息
     * @return 是否成功发送请求
     */
    public static boolean requestPlaybackStatus() {
        // &= does not short-circuit, so all three requests are sent even after one fails. The
        // result is true only if all three succeeded, and with no clients connected all three
        // fail.
        boolean success = true;
        
        // 请求当前音量
        success &= getVolume();
        
        // 请求当前播放位置
        success &= getCurrentPosition();
        
        // 请求媒体总时长
        success &= getDuration();
        
        // The replies arrive later through handleWebSocketMessage. Success here means only that
        // the requests were broadcast.
        gDebug.d("Request browser playback status information: " + (success ? "Success" : "Failed"));
        return success;
    }
    
    /**
     * 设置播放状态监听器
     * @param playStateListener 播放状态监听器
     */
    public static void setPlayStateListener(PlayStateListener playStateListener) {
        // Unlike the volume and position setters, this one always replaces the current message
        // listener, dropping any callbacks it handled.
        setWebSocketMessageListener(new WebSocketMessageAdapter() {
            @Override
            public void onPlayStateChanged(boolean isPlaying, int command) {
                if (playStateListener != null) {
                    playStateListener.onPlayStateChanged(isPlaying);
                }
            }
        });
    }
    
    /**
     * 设置音量监听器
     * @param volumeListener 音量监听器
     */
    public static void setVolumeListener(VolumeListener volumeListener) {
        // 检查是否已有消息监听器，如果没有则创建新的
        if (getWebSocketMessageListener() == null) {
            // A new adapter is installed only when no message listener exists, so an existing
            // listener keeps its role and the volume listener is not attached.
            setWebSocketMessageListener(new WebSocketMessageAdapter() {
                @Override
                public void onVolumeChanged(float volume) {
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(volume);
                    }
                }
            });
        } else {
            // The caller gets only this warning. The method returns nothing that would show the
            // listener was refused.
            gDebug.w("WebSocket message listener already exists, cannot set volume listener separately");
        }
    }
    
    /**
     * 设置位置监听器
     * @param positionListener 位置监听器
     */
    public static void setPositionListener(PositionListener positionListener) {
        // 检查是否已有消息监听器，如果没有则创建新的
        if (getWebSocketMessageListener() == null) {
            setWebSocketMessageListener(new WebSocketMessageAdapter() {
                @Override
                public void onPositionChanged(float position) {
                    if (positionListener != null) {
                        positionListener.onPositionChanged(position);
                    }
                }
            });
        } else {
            gDebug.w("WebSocket message listener already exists, cannot set position listener separately");
        }
    }
    
    /**
     * 格式化时间为 分:秒 格式
     * @param seconds 秒数
     * @return 格式化后的时间字符串
     */
    public static String formatTime(float seconds) {
        // Both parts are truncated toward zero. For example, 125.7 s gives 2 minutes and 5
        // seconds, which is 02:05.
        int minutes = (int)(seconds / 60);
        int remainingSeconds = (int)(seconds % 60);
        // %02d only pads the value, so 6000 seconds shows as 100:00.
        return String.format("%02d:%02d", minutes, remainingSeconds);
    }
    

    
    /**
     * 切换静音状态
     * @return 是否成功发送命令
     */
    public static boolean toggleMute() {
        // Muting sends volume 0. Unmuting sends lastVolume as a percent, for example 0.8 becomes
        // 80.
        if (!isMuted) {
            // 当前未静音，发送零音量命令
            isMuted = true;
            return setVolume(0);
        } else {
            // 当前已静音，恢复音量到之前的值
            int targetVolume = (int)(lastVolume * 100);
            // The flag is updated before setVolume runs and is not rolled back when setVolume
            // returns false.
            isMuted = false;
            return setVolume(targetVolume);
        }
    }
    
    /**
     * 获取当前音量（同步方式）
     * @return 当前音量值 (0.0-1.0)
     */
    private static float getCurrentVolume() {
        // 使用数组作为容器，避免内部类修改局部变量的问题
        final float[] currentVolume = {0.0f};
        // The lock and the one-element array let a callback on another thread hand back a value
        // and wake this thread. The request is sent with sendMediaCommand, so it carries no volume
        // key.
        final Object lock = new Object();
        
        // 设置一个临时监听器来获取音量
        setWebSocketMessageListener(new WebSocketMessageAdapter() {
            @Override
            public void onVolumeChanged(float volume) {
                synchronized (lock) {
                    currentVolume[0] = volume;
                    lock.notify();
                }
            }
        });
        
        // 发送获取音量命令
        sendMediaCommand(4); // VOLUME
        
        // 等待音量响应（最多等待1秒）
        try {
            synchronized (lock) {
                // The wait lasts at most 1000 ms. If no VOLUME reply arrives in time, the initial
                // 0.0 is returned.
                lock.wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        setWebSocketMessageListener(messageListener);
        
        // The result is the stored value, or 0.0 after a timeout or interrupt, so 0.0 does not
        // necessarily mean silence.
        return currentVolume[0];
    }
    

    
    /**
     * 测试单客户端限制功能
     * 此方法会检查当前连接状态并报告单客户端限制是否正常工作
     */
    public static void testSingleClientRestriction() {
        // This method only logs and changes nothing.
        HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
        if (service == null) {
            gDebug.w("No running service, unable to test single client restriction");
            return;
        }
        
        int clientCount = service.getConnectedClientCount();
        
        gDebug.i("Single client restriction test");
        gDebug.i("Current connection count: " + clientCount);
        
        // More than one connected client is reported as an anomaly, with each client listed.
        if (clientCount > 1) {
            gDebug.w("Multiple client connections detected, this should not happen!");
            gDebug.w("Current connection count: " + clientCount);
            for (String clientInfo : service.getCurrentConnectedClientInfo()) {
                gDebug.w("   Client: " + clientInfo);
            }
        } else if (clientCount == 1) {
            gDebug.i("Single client restriction working, current connection count: " + clientCount);
            List<String> clientInfo = service.getCurrentConnectedClientInfo();
            // get(0) relies on the info list holding an entry whenever the count is 1.
            gDebug.i("Current client: " + clientInfo.get(0));
        } else {
            gDebug.i("No client connections");
        }
        
        gDebug.i("Single client restriction status: Enabled");
        gDebug.i("Function description: New client connection will automatically disconnect all existing connections");
    }
    
    /**
     * WebSocketMessageListener 的适配器类
     * 提供默认实现，简化监听器设置
     */
    public abstract static class WebSocketMessageAdapter implements WebSocketMessageListener {
        /**
         * Every method is empty, so subclasses override only the events they care about and all
         * other messages are ignored.
         */
        @Override
        public void onPlayStateChanged(boolean isPlaying, int command) {}
        
        @Override
        public void onVolumeChanged(float volume) {}
        
        @Override
        public void onPositionChanged(float position) {}
        
        @Override
        public void onDurationReceived(float duration) {}
        
        @Override
        public void onMediaEnded() {}
        
        @Override
        public void onMediaLoadError(String error) {}
        
        @Override
        public void onImageNavigationRequested(int direction) {}
        
        @Override
        public void onMediaNavigationRequested(int direction) {}
        
        @Override
        public void onPlayModeChanged(int playMode) {}
        
        @Override
        public void onWebPageReady() {}
        
        @Override
        public void onAutoPlaySuccess() {}
        
        @Override
        public void onAutoPlayFailed(int errorCode, String message, int browserErrorCode) {}
        
        @Override
        public void onUnknownMessage(int command, JSONObject data) {}
    }
    
    /**
     * 图片浏览管理器，用于管理图片浏览和自动播放功能
     */
    public static class ImageBrowserManager {
        /**
         * Holds a private copy of the caller's list, so later changes to that list do not affect
         * browsing.
         */
        private final List<File> mImageFiles;
        /**
         * The index is 0-based. showCurrentImage converts it to 1-based for ImageInfo.
         */
        private int mCurrentIndex = 0;  // 当前索引
        /**
         * Rotation per image index. A missing entry means 0.
         */
        private final Map<Integer, Integer> mRotation = new HashMap<>();
        private ImageBrowserListener mBrowserListener;
        /**
         * The service's listener from before browsing began. It receives the forwarded events and
         * is restored by stopBrowsing.
         */
        private HttpWebPageService.MediaControlListener mOriginalListener;
        // 自动播放相关
        private Handler mTimerHandler;
        private Runnable mTimerRunnable;
        /**
         * The slide interval in milliseconds. It is also used as the progress animation's
         * duration.
         */
        private long mSlideInterval = 5000; // 默认5秒
        /**
         * Auto-play state: isAutoSliding and isPaused together gate the timer runnable. A paused
         * slide show still has isAutoSliding set.
         */
        private boolean isAutoSliding = false;
        private boolean isPaused = false;
        /**
         * When true, the timer wraps from the last image back to the first instead of ending.
         */
        private boolean isLoopPlay = false;
        /**
         * Created on first use and reused for every slide. It animates 0 to 100 over the slide
         * interval.
         */
        private ValueAnimator mProgressAnimator;
        private AutoSlideProgressListener mProgressListener;
        /**
         * Main-looper handler created lazily. The navigation methods post timer resets through it
         * so timer and animator work happens on the main thread.
         */
        private Handler mUiHandler;
        
        public interface ImageBrowserListener {
            void onImageChanged(File currentImage, int currentIndex, int totalImages);
            /**
             * 幻灯片播放状态改变回调
             * @param isPlaying true=开始播放, false=暂停播放
             */
            void onSlideShowStateChanged(boolean isPlaying);
            
            /**
             * 幻灯片播放结束回调（用于非循环播放模式）
             */
            void onSlideShowEnded();
        }
        
        public interface AutoSlideProgressListener {
            /**
             * 进度变化回调
             * @param progress 进度值 (0-100)
             */
            void onProgressChanged(int progress);
        }
        
        public ImageBrowserManager(List<File> imageFiles) {
            // An empty list is allowed. startBrowsing then clamps the index to 0, and
            // showCurrentImage's range check sends nothing.
            mImageFiles = new ArrayList<>(imageFiles);
        }
        
        /**
         * 设置自动播放进度监听器
         */
        public void setAutoSlideProgressListener(AutoSlideProgressListener listener) {
            mProgressListener = listener;
        }
        
        /**
         * 清除自动播放进度监听器
         */
        public void clearAutoSlideProgressListener() {
            mProgressListener = null;
        }
        
        /**
         * 启动进度条更新动画
         */
        private void startProgressUpdate() {
            // The handler is created here too, because any entry point may be the first to need
            // it.
            if (mUiHandler == null) {
                mUiHandler = new Handler(Looper.getMainLooper());
            }
            
            // The update listener is added only once. Later calls just restart the same animator.
            if (mProgressAnimator == null) {
                mProgressAnimator = ValueAnimator.ofInt(0, 100);
                mProgressAnimator.setInterpolator(new LinearInterpolator());
                mProgressAnimator.addUpdateListener(animation -> {
                    int progress = (int) animation.getAnimatedValue();
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(progress);
                    }
                });
            }
            
            // The duration is set again on each start so that a changed interval applies to the
            // next slide.
            mProgressAnimator.setDuration(mSlideInterval);
            mProgressAnimator.start();
        }
        
        /**
         * 停止进度条更新动画
         */
        private void stopProgressUpdate() {
            if (mProgressAnimator != null) {
                // end() jumps the animation to its end value. Pushing 0 afterwards leaves the
                // progress display reset.
                mProgressAnimator.end();
            }
            if (mProgressListener != null) {
                // 0 is sent last so the display is reset even if no animator was ever created.
                mProgressListener.onProgressChanged(0);
            }
        }
        
        /**
         * 暂停进度条动画（用于暂停）
         */
        private void pauseProgressUpdate() {
            if (mProgressAnimator != null) {
                // pause() keeps the current progress. resumeAutoSlide restarts the animation from
                // 0 instead of continuing.
                mProgressAnimator.pause();
            }
        }
        
        /**
         * 恢复进度条动画（用于恢复）
         */
        private void resumeProgressUpdate() {
            // Only resumes when a slide show is running and not paused, so calling it while
            // stopped has no effect.
            if (isAutoSliding && !isPaused && mProgressAnimator != null) {
                mProgressAnimator.resume();
            }
        }
        public void startBrowsing(int startIndex, ImageBrowserListener listener) {
            // The start index is clamped into range. With 5 images, 9 becomes 4 and -2 becomes 0.
            mCurrentIndex = Math.max(0, Math.min(startIndex, mImageFiles.size() - 1));
            mBrowserListener = listener;
            
            HttpWebPageService service = HttpConnectionUtils.getCurrentHttpWebPageService();
            if (service != null) {
                // The current listener is saved before it is replaced, so events the browser does
                // not handle can be forwarded and the listener restored later.
                mOriginalListener = service.getMediaControlListener();
                
                // Without a running service no listener is swapped, but the first image is still
                // requested, and loadImageWithInfo then returns false.
                WebPageServiceController.setMediaControlListener(createImageBrowserMediaListener());
            }
            showCurrentImage();
        }
        
        public void stopBrowsing() {
            // The saved listener is restored only if one was captured. The timer is left running.
            if (mOriginalListener != null) {
                WebPageServiceController.setMediaControlListener(mOriginalListener);
            }
            mBrowserListener = null;
            // 停止进度条动画
            if (mProgressAnimator != null) {
                // The animator is ended on the UI handler's thread, matching the thread it was
                // started on.
                mUiHandler.post(()->{
                    mProgressAnimator.end();
                });
            }
            mProgressListener = null;
        }

        /**
         * Stores the rotation without redisplaying, so it applies the next time that index is
         * shown.
         */
        public void addRotationValue(int index, int rotation) {
            mRotation.put(index, rotation);
        }
        /**
         * Stores the rotation and redisplays through goToImage, which also restarts the slide
         * timer if auto-play is running.
         */
        public void updateRotationAndDisplay(int index, int rotation) {
            mRotation.put(index, rotation);
            goToImage(index);
        }
        private void showCurrentImage() {
            // The range check makes this a no-op for an empty list and for the -1 set by the loop
            // wrap.
            if (mCurrentIndex >= 0 && mCurrentIndex < mImageFiles.size()) {
                File currentImage = mImageFiles.get(mCurrentIndex);
                String imageUrl = currentImage.getAbsolutePath();
                
                // 创建图片信息对象
                ImageInfo imageInfo = new ImageInfo(
                        currentImage.getName(),
                        mCurrentIndex + 1, // 当前图片索引（从1开始）
                        mImageFiles.size() // 总图片数量
                );
                
                // 根据当前索引判断是否有上一张和下一张图片
                boolean hasPrev = mCurrentIndex > 0;
                // For 3 images at index 2, hasPrev is true and hasNext is false, so the page can
                // hide its next control.
                boolean hasNext = mCurrentIndex < mImageFiles.size() - 1;
                
                // 获取实时的旋转角度
                Integer currentRotation = mRotation.get(mCurrentIndex);
                // Images with no stored rotation are shown at 0.
                int rotation = (currentRotation != null) ? currentRotation : 0;
                
                // Goes through loadImageWithInfo, so the READY wait applies. On the main thread
                // the send is queued and this call returns at once.
                WebPageServiceController.loadImageWithInfo(imageUrl, imageInfo, rotation, hasPrev, hasNext);
                
                // The listener gets the 0-based index, while the page's imageInfo uses 1-based.
                if (mBrowserListener != null) {
                    mBrowserListener.onImageChanged(currentImage, mCurrentIndex, mImageFiles.size());
                }
            }
        }
        
        public void nextImage() {
            // At the last image nothing happens and the timer is left as it was.
            if (mCurrentIndex < mImageFiles.size() - 1) {
                mCurrentIndex++;
                showCurrentImage();
                // 重置定时器
                if (mUiHandler == null) {
                    mUiHandler = new Handler(Looper.getMainLooper());
                }
                // The reset is posted, not run directly, because nextImage may be called from the
                // page-message listener off the main thread.
                mUiHandler.post(this::resetCurrentSlideTimer);
            }
        }
        
        public void previousImage() {
            if (mCurrentIndex > 0) {
                mCurrentIndex--;
                showCurrentImage();
                // 重置定时器
                if (mUiHandler == null) {
                    mUiHandler = new Handler(Looper.getMainLooper());
                }
                mUiHandler.post(this::resetCurrentSlideTimer);
            }
        }
        
        public void goToImage(int index) {
            // An out-of-range index is ignored without any message.
            if (index >= 0 && index < mImageFiles.size()) {
                mCurrentIndex = index;
                showCurrentImage();
                // 重置定时器
                if (mUiHandler == null) {
                    mUiHandler = new Handler(Looper.getMainLooper());
                }
                mUiHandler.post(this::resetCurrentSlideTimer);
            }
        }
        
        public int getCurrentIndex() {
            return mCurrentIndex;
        }
        
        public int getTotalCount() {
            return mImageFiles.size();
        }
        
        private HttpWebPageService.MediaControlListener createImageBrowserMediaListener() {
            // NEXT_IMAGE and PREV_IMAGE from the page move the browser. Every other event, and
            // connect and disconnect too, is forwarded to the saved listener so that dispatch,
            // such as READY handling, keeps working.
            return new HttpWebPageService.MediaControlListener() {
                @Override
                public void onClientConnected(String clientInfo) {
                    if (mOriginalListener != null) {
                        mOriginalListener.onClientConnected(clientInfo);
                    }
                }
                
                @Override
                public void onClientDisconnected(String clientInfo) {
                    if (mOriginalListener != null) {
                        mOriginalListener.onClientDisconnected(clientInfo);
                    }
                }
                
                @Override
                public void onMediaEvent(int eventType, JSONObject data) {
                    // Image navigation events are consumed here and are not forwarded to the saved
                    // listener.
                    switch (eventType) {
                        case 13: // NEXT_IMAGE
                            gDebug.d("Received next image command");
                            nextImage();
                            break;
                        case 14: // PREV_IMAGE
                            gDebug.d("Received previous image command");
                            previousImage();
                            break;
                        default:
                            // With no saved listener, events other than image navigation are
                            // dropped.
                            if (mOriginalListener != null) {
                                mOriginalListener.onMediaEvent(eventType, data);
                            }
                            break;
                    }
                }
            };
        }
        
        /**
         * 开始自动播放
         * @param interval 播放间隔（毫秒）
         * @return 是否成功开始自动播放
         */
        public boolean startAutoSlide(long interval) {
            // Refuses only while already running and unpaused. Calling it while paused restarts
            // the cycle with the new interval, since pause removed the pending callback.
            if (isAutoSliding && !isPaused) {
                return false; // 已经在播放中且未暂停
            }
            
            // The interval is stored before the runnable is scheduled, because the runnable reads
            // mSlideInterval each time it reposts.
            mSlideInterval = interval;
            isAutoSliding = true;
            isPaused = false;
            
            if (mTimerHandler == null) {
                mTimerHandler = new Handler(Looper.getMainLooper());
            }
            
            if (mTimerRunnable == null) {
                mTimerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Guards against a tick that was already queued when stop or pause cleared
                        // the flags.
                        if (!isAutoSliding || isPaused) {
                            return;
                        }
                        
                        // This advances and reschedules. nextImage also posts
                        // resetCurrentSlideTimer, which later removes this pending post and posts
                        // a new one, so only one tick stays queued.
                        if (mCurrentIndex < mImageFiles.size() - 1) {
                            nextImage();
                            // The next tick comes a full interval later, for example 5000 ms after
                            // this one.
                            mTimerHandler.postDelayed(this, mSlideInterval);
                            startProgressUpdate();
                        } else if(isLoopPlay) {
                            // -1 lets nextImage's bounds check pass and increment to 0, wrapping
                            // from the last image to the first.
                            mCurrentIndex = -1;
                            nextImage();
                            mTimerHandler.postDelayed(this, mSlideInterval);
                            startProgressUpdate();
                        } else {
                            // 播放到最后一张图片，停止自动播放
                            stopAutoSlide();
                            // This is reached only without looping. stopAutoSlide has already sent
                            // onSlideShowStateChanged(false) before the end callback runs.
                            if (mBrowserListener != null) {
                                mBrowserListener.onSlideShowEnded();
                            }
                        }
                    }
                };
            }
            
            // The first advance comes after a full interval, not immediately.
            mTimerHandler.postDelayed(mTimerRunnable, mSlideInterval);
            
            // 启动进度条动画
            startProgressUpdate();
            
            // 通知播放状态改变
            if (mBrowserListener != null) {
                mBrowserListener.onSlideShowStateChanged(true);
            }
            
            return true;
        }
        
        /**
         * 停止自动播放
         */
        public void stopAutoSlide() {
            // Clears both flags, so a later resumeAutoSlide does nothing and startAutoSlide is
            // needed to play again.
            isAutoSliding = false;
            isPaused = false;
            if (mTimerHandler != null && mTimerRunnable != null) {
                // Removes any pending tick so a queued advance cannot fire after stopping.
                mTimerHandler.removeCallbacks(mTimerRunnable);
            }
            
            // 停止进度条动画
            stopProgressUpdate();
            
            // 通知播放状态改变
            if (mBrowserListener != null) {
                mBrowserListener.onSlideShowStateChanged(false);
            }
        }
        
        /**
         * 暂停自动播放
         */
        public void pauseAutoSlide() {
            // Only a running, unpaused show can pause. Repeated calls do nothing and do not notify
            // the listener again.
            if (isAutoSliding && !isPaused) {
                isPaused = true;
                if (mTimerHandler != null && mTimerRunnable != null) {
                    // The pending tick is removed, so the remaining time is lost. resumeAutoSlide
                    // waits a full interval again.
                    mTimerHandler.removeCallbacks(mTimerRunnable);
                }
                
                // 暂停进度条动画
                pauseProgressUpdate();
                
                // 通知播放状态改变
                if (mBrowserListener != null) {
                    mBrowserListener.onSlideShowStateChanged(false);
                }
            }
        }
        
        /**
         * 恢复自动播放
         */
        public void resumeAutoSlide() {
            // Only a paused show resumes. A stopped show stays stopped.
            if (isAutoSliding && isPaused) {
                isPaused = false;
                if (mTimerHandler != null && mTimerRunnable != null) {
                    // This post is replaced shortly after by resetCurrentSlideTimer, which removes
                    // and reposts the same runnable.
                    mTimerHandler.postDelayed(mTimerRunnable, mSlideInterval);
                }
                
                // 恢复进度条动画并重置
                if (mUiHandler == null) {
                    mUiHandler = new Handler(Looper.getMainLooper());
                }
                // The reset runs after isPaused is cleared, so its check passes and it restarts
                // the progress animation from 0.
                mUiHandler.post(this::resetCurrentSlideTimer);
                
                // 通知播放状态改变
                if (mBrowserListener != null) {
                    mBrowserListener.onSlideShowStateChanged(true);
                }
            }
        }
        
        /**
         * 重置当前幻灯片播放定时器
         * 手动切换图片时调用，重新计算播放间隔
         */
        public void resetCurrentSlideTimer() {
            // Does nothing while stopped or paused, so manual navigation in those states leaves
            // the timer alone.
            if (isAutoSliding && !isPaused) {
                // 移除当前的定时器
                if (mTimerHandler != null && mTimerRunnable != null) {
                    // Removing the runnable before reposting keeps exactly one tick pending, timed
                    // from now.
                    mTimerHandler.removeCallbacks(mTimerRunnable);
                    // 重新设置定时器
                    mTimerHandler.postDelayed(mTimerRunnable, mSlideInterval);
                }
                
                if (mUiHandler == null) {
                    mUiHandler = new Handler(Looper.getMainLooper());
                }
                // The animator restart is posted so it runs on the main looper.
                mUiHandler.post(this::resetProgressAnimator);
            }
        }
        /**
         * 检查是否正在自动播放
         * @return 是否正在自动播放
         */
        public boolean isAutoSliding() {
            return isAutoSliding;
        }
        
        /**
         * 检查是否暂停
         * @return 是否暂停
         */
        public boolean isAutoSlidePaused() {
            return isPaused;
        }
        
        /**
         * 设置自动播放间隔
         * @param interval 播放间隔（毫秒）
         */
        public void setSlideInterval(long interval) {
            // The interval is stored even when not running. A paused show uses it on resume.
            mSlideInterval = interval;
            // 如果正在播放，重新设置定时器
            if (isAutoSliding && !isPaused) {
                // Restarting makes the listener receive onSlideShowStateChanged(false) and then
                // true.
                stopAutoSlide();
                startAutoSlide(interval);
            }
        }
        
        /**
         * 设置循环播放模式
         * @param isLoop 是否循环播放
         */
        public void setLoopPlay(boolean isLoop) {
            this.isLoopPlay = isLoop;
        }
        
        /**
         * 获取循环播放模式
         * @return 是否循环播放
         */
        public boolean isLoopPlay() {
            return isLoopPlay;
        }
        
        /**
         * 重置进度条动画器
         */
        private void resetProgressAnimator() {
            // Does nothing until startProgressUpdate has created the animator.
            if (mProgressAnimator != null) {
                // 停止当前动画
                mProgressAnimator.cancel();
                
                // 重置为初始状态
                mProgressAnimator.setIntValues(0, 100);
                // The duration is set again so the restarted animation matches the current
                // interval.
                mProgressAnimator.setDuration(mSlideInterval);
                
                // 如果正在播放且未暂停，重新开始动画
                if (isAutoSliding && !isPaused) {
                    // Restarts from 0 only while running and unpaused. Otherwise the cancelled
                    // animator stays idle.
                    mProgressAnimator.start();
                }
            }
        }
    }
}
