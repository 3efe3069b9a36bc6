/*
 * Static hub between the app and the browser page that plays cast media through
 * HttpWebPageService. Outgoing calls turn local files into /file/ URLs that the service's file
 * registry serves, then broadcast numbered JSON commands. Replies from the page reach the
 * MediaCommandListener installed by setListener through a BrowserMessageListener. The static
 * fields playbackStarted, lastPlayState, volumeState, pageReady and listener are shared with the
 * listener classes of this package. ImageBrowserSession drives image browsing: each index change
 * sends a state command and a preload command, held back until the page is ready, and it runs the
 * slideshow timer and the progress animation.
 */
package app.httpserver;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.welvelix.thvideoplayer.ui.presenter.ProgressCallback;

import app.ui.listeners.CastTitleBarListener;

import app.logging.Logger2;

import app.cast.NetworkAddressUtils;
import app.cast.ServiceHolder;

import contract.CastImageView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CastMediaController {
    public static final Logger2 LOG = new Logger2(CastMediaController.class.getSimpleName());

    @SuppressLint("DefaultLocale")
    public static String formatTime(float s) {
        // Whole minutes and whole seconds are truncated, not rounded. 125.7 gives 2 and 5, shown
        // as "02:05", and 6000 gives "100:00" because %02d only sets a minimum width.
        return String.format("%02d:%02d", (int) (s / 60.0F), (int) (s % 60.0F));
    }

    /**
     * Tells whether the page last reported playing. loadMedia resets it for types 1 and 2, so
     * after that the first PLAY of the new media is always announced.
     */
    public static boolean playbackStarted = false;

    /**
     * Holds the last PLAY (1) or PAUSE (2) that BrowserMessageListener acted on, or -1 after a
     * reset.
     */
    public static int lastPlayState = -1;

    /**
     * Only "/file/..." paths are registered; the part after the 6-character prefix is checked
     * against restrictions both in its encoded and its URL-decoded form before registering.
     */
    public static void allowRelativeFilePath(String relativePath) {
        HttpWebPageService svc = ServiceHolder.getInstance().service;
        if (svc == null || relativePath == null || !relativePath.startsWith("/file/")) return;
        try {
            // substring(6) drops "/file/". "/file/a%20b.jpg" gives "a%20b.jpg", which decodes to
            // "a b.jpg", and only the decoded form is registered.
            String rel = relativePath.substring(6);
            // 解码后登记
            String decoded = URLDecoder.decode(rel, "UTF-8");
            if (FileAccessChecker.isRestricted(rel) || FileAccessChecker.isRestricted(decoded)) return;
            svc.fileRegistry.register(decoded);
        } catch (Exception e) {
            // A malformed escape makes decode throw, so nothing is registered and only a warning
            // is logged.
            LOG.warn("allowFilePathFromRelativeUrl: decode failed - " + e.getMessage(), null);
        }
    }

    /**
     * Returns a path under /file/ and registers the file so the service can serve it. Any failure,
     * including a null argument, returns the argument as given.
     */
    public static String toRelativeFilePath(String filePath) {
        try {
            // 若传入的是 HTTP/HTTPS URL，确保其已登记后直接返回
            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                if (filePath.contains("/file/")) {
                    String rel = filePath.substring(filePath.indexOf("/file/"));
                    allowRelativeFilePath(rel);
                    return rel;
                }
                return filePath;
            }

            // 如果是 file:// URI，转换为本地文件系统路径再处理
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            HttpWebPageService svc = ServiceHolder.getInstance().service;
            if (svc != null) {
                // 优先使用登记返回的 key 生成相对 URL
                String key = svc.fileRegistry.register(filePath);
                // A null or empty key gives no usable path, so the encoded-path form below is used
                // instead.
                if (!TextUtils.isEmpty(key)) {
                    String relativePath = "/file/" + key;
                    LOG.info("File path conversion to relative path: " + filePath + " -> " + relativePath);
                    return relativePath;
                }
            }
            // 回退方案：编码后的路径
            String relativePath = "/file/" + URLEncoder.encode(filePath, "UTF-8");
            if (svc != null) svc.fileRegistry.register(filePath);
            LOG.info("File path conversion to relative path: " + filePath + " -> " + relativePath);
            return relativePath;
        } catch (Exception e) {
            LOG.error("Error converting file path to relative path: " + filePath, e);
            return filePath;
        }
    }

    /**
     * These names are used only in log lines. 21 and 22 have no name and print as UNKNOWN(21) and
     * UNKNOWN(22).
     */
    public static String commandName(int command) {
        return switch (command) {
            case 1 -> "PLAY";
            case 2 -> "PAUSE";
            case 3 -> "STOP";
            case 4 -> "VOLUME";
            case 5 -> "FAST_FORWARD";
            case 6 -> "REWIND";
            case 7 -> "SEEK";
            case 8 -> "SUBTITLE";
            case 9 -> "LOAD_MEDIA";
            case 10 -> "GET_DURATION";
            case 11 -> "GET_POSITION";
            case 12 -> "ENDED";
            case 13 -> "NEXT_IMAGE";
            case 14 -> "PREV_IMAGE";
            case 15 -> "IMAGE_INFO";
            case 16 -> "SET_PLAY_MODE";
            case 17 -> "GET_PLAY_MODE";
            case 18 -> "NEXT_MEDIA";
            case 19 -> "PREV_MEDIA";
            case 20 -> "REPLAY";
            case 23 -> "MUTED_PLAY_SUCCESS";
            case 24 -> "AUTO_PLAY_FAILED";
            case 25 -> "READY";
            case 26 -> "PRELOAD_IMAGES";
            default -> "UNKNOWN(" + command + ")";
        };
    }

    /**
     * 发送加载媒体命令
     *
     * @param type  媒体类型，3 为图片
     * @param uriOrUrl  可以是本地文件路径/URI，或已存在的 HTTP/HTTPS URL
     */
    public static boolean loadMedia(int type, String uriOrUrl) {
        // Returns false only when no service is running. Otherwise it returns true, even if
        // building or broadcasting the message failed.
        HttpWebPageService svc = ServiceHolder.getInstance().service;
        if (svc == null) {
            LOG.warn("loadMedia: no running service", null);
            return false;
        }

        // 页面未准备好时不阻塞发送
        if (!pageReady) {
            // 记录但不阻塞发送
            LOG.warn("Web page not ready yet, sending media command without blocking", null);
        }

        String uriOrUrl2;
        // Images (type 3) get a relative /file/ path. Every other type gets an absolute http URL
        // on the site-local address and the service's listening port.
        if (type == 3) {
            // 图片使用相对路径
            uriOrUrl2 = toRelativeFilePath(uriOrUrl);
        } else {
            // 统一通过 FileServer 暴露本地文件：
            // - 若已是 HTTP/HTTPS，直接使用
            // - 若是 file:// 或本地路径，注册到 FileServer 并生成 http://LAN:port/file/<key>
            uriOrUrl2 = convertFilePathToHttpUrl(uriOrUrl);
        }

        // 切换媒体时重置播放状态，确保状态一致性
        if (type == 1 || type == 2) {
            // Clearing both flags lets the next PLAY from the page pass the change check in
            // BrowserMessageListener, even if the previous media was already playing.
            playbackStarted = false;
            lastPlayState = -1; // 重置最后一次播放状态
        }

        try {
            org.json.JSONObject msg = new org.json.JSONObject();
            // Command 9 is LOAD_MEDIA, so the page receives {"command":9,"type":type,"url":...}.
            msg.put("command", 9);
            msg.put("type", type);
            msg.put("url", uriOrUrl2);
            svc.broadcast(msg.toString());
            HttpWebPageService.LOG.info("Sent load media command: " + msg);
        } catch (Exception e) {
            HttpWebPageService.LOG.error("Error creating load media command", e);
        }
        LOG.info("loadMedia: uri=" + uriOrUrl2 + ", type=" + type);
        return true;
    }

    private static String convertFilePathToHttpUrl(String uriOrPath) {
        String localPath;
        try {
            // 已是 HTTP/HTTPS：直接返回
            if (uriOrPath.startsWith("http://") || uriOrPath.startsWith("https://")) {
                return uriOrPath;
            }

            // 处理 file:// 或本地路径
            localPath = uriOrPath;
            if (localPath.startsWith("file://")) {
                localPath = localPath.substring(7);
            }
        } catch (Exception e) {
            LOG.error("convertFilePathToHttpUrl: error - " + uriOrPath, e);
            return uriOrPath;
        }

        try {
            // A percent-encoded path is decoded only when the raw path does not exist but the
            // decoded one does. If "/sdcard/a%20b.mp4" is missing and "/sdcard/a b.mp4" exists,
            // the latter is used; otherwise the raw path is kept.
            String path = localPath;
            // 检查是否需要解码 - 如果包含 %XX 编码字符且源文件不存在
            if (path.contains("%") && !new File(path).exists()) {
                try {
                    String decodedPath = java.net.URLDecoder.decode(path, "UTF-8");
                    if (new File(decodedPath).exists()) {
                        path = decodedPath;
                    }
                } catch (Exception e) {
                    // A decode failure keeps the raw path and carries on building the URL.
                    LOG.warn("convertFilePathToHttpUrl: decode failed - " + e.getMessage(), null);
                }
            }

            var svc = ServiceHolder.getInstance().service;
            if (svc == null) {
                LOG.warn("convertFilePathToHttpUrl: no running service", null);
                return uriOrPath;
            }
            String host = NetworkAddressUtils.getSiteLocalIpAddress();
            int port = svc.getListeningPort();
            String key = svc.fileRegistry.register(path);
            if (!TextUtils.isEmpty(key)) {
                return "http://" + host + ":" + port + "/file/" + key;
            }
            // Fallback to encoded path if registry failed
            svc.fileRegistry.register(path);
            // When no key is returned, the URL falls back to the URL-encoded full path after
            // /file/.
            return "http://" + host + ":" + port + "/file/" + java.net.URLEncoder.encode(path, "UTF-8");
        } catch (Exception e) {
            LOG.error("convertFilePathToHttpUrl: error - " + localPath, e);
            return localPath;
        }
    }

    public static void setListener(MediaCommandListenerAdapter l) {
        // This listener is the target of every reply that BrowserMessageListener forwards.
        listener = l;

        // 如果WebSocket服务正在运行，设置消息监听器
        HttpWebPageService svc = ServiceHolder.getInstance().service;
        // A fresh BrowserMessageListener replaces whatever commandListener the service had, so
        // from now on page replies are handled as media messages. Without a running service only
        // the listener field is stored.
        if (svc != null) {
            BrowserMessageListener wsListener = new BrowserMessageListener();

            // 设置WebSocket消息监听器
            svc.commandListener = wsListener;
            LOG.info("WebSocket message listener set");
        } else {
            LOG.warn("Cannot set WebSocket message listener: service not running", null);
        }
    }

    /**
     * 发送媒体控制命令
     *
     * @param commandName 命令编号
     */
    public static boolean sendMediaCommand(int commandName) {
        HttpWebPageService svc = ServiceHolder.getInstance().service;
        // Sending needs at least one client in svc.active. Otherwise false is returned and no
        // message is built.
        if (svc == null || svc.active.size() <= 0) {
            LOG.warn("No running WebPage service or no connected clients to send command", null);
            return false;
        }

        try {
            org.json.JSONObject msg = new org.json.JSONObject();
            // For example, sendMediaCommand(2) broadcasts {"command":2}, which commandName logs as
            // PAUSE.
            msg.put("command", commandName);
            svc.broadcast(msg.toString());
            LOG.info("Media command sent: " + commandName(commandName));
            return true;
        } catch (Exception e) {
            LOG.error("Error sending media command", e);
            return false;
        }
    }

    /**
     * 发送带数据的媒体控制命令
     *
     * @param commandName 命令编号
     */
    public static boolean sendMediaCommandWithData(int commandName, String key, Integer value) {
        HttpWebPageService svc = ServiceHolder.getInstance().service;
        if (svc == null || svc.active.size() <= 0) {
            LOG.warn("No running WebPage service or no connected clients to send command", null);
            return false;
        }

        try {
            org.json.JSONObject msg = new org.json.JSONObject();
            msg.put("command", commandName);
            // sendMediaCommandWithData(16, "playMode", 1) sends {"command":16,"playMode":1}. With
            // a null value org.json leaves the key out, so only the command is sent.
            msg.put(key, value);
            svc.broadcast(msg.toString());
            LOG.info("Media command sent: " + commandName(commandName) + " with " + key + "=" + value);
            return true;
        } catch (Exception e) {
            LOG.error("Error sending media command with data", e);
            return false;
        }
    }

    /**
     * Receives the page's replies through BrowserMessageListener. While it is null those replies
     * are only logged.
     */
    public static MediaCommandListener listener;

    // 音量状态：最近一次非零音量与静音标记
    public static final FractionClamp volumeState;

    static {
        // The remembered level starts at 1.0, and BrowserMessageListener overwrites it only with
        // non-zero volumes.
        FractionClamp clamp = new FractionClamp();
        clamp.value = 1.0F;
        volumeState = clamp;
    }

    /**
     * Set true when READY arrives and false by the listeners' connect and disconnect callbacks.
     * loadMedia only logs while it is false, but ImageBrowserSession buffers its commands until it
     * turns true.
     */
    public static boolean pageReady = false;

    /**
     * 多媒体播放控制监听器接口
     */
    public interface MediaCommandListener {

        /**
         * 音量变化回调
         *
         * @param volume 音量值
         */
        void onVolumeChanged(float volume);

        /**
         * 设置是否可以设置音量
         *
         * @param canSetVolume 是否可以设置音量
         */
        default void setCanSetVolume(boolean canSetVolume) {
        }

        /**
         * 多媒体播放结束后回调
         */
        void onMediaEnded();

        /**
         * 网页准备就绪后回调
         */
        void onPageReady();

        /**
         * 播放位置变更通知
         *
         * @param position 播放位置（秒）
         */
        void onPositionChanged(float position);

        /**
         * 多媒体播放时长变更通知
         *
         * @param duration 音/视频时长
         */
        void onMediaDurationChanged(float duration);

        /**
         * 播放状态变更通知
         *
         * @param isPlaying 播放状态
         */
        void onPlaybackStateChanged(boolean isPlaying);

        /**
         * 请求切换到相邻的多媒体文件，参数为方向：
         * - 1：下一个
         * - -1：上一个
         */
        void onMediaNavigate(int direction);

        /**
         * 多媒体加载出现错误回调
         */
        void onMediaLoadError();

        /**
         * 自动播放失败通知 - 网页端自动播放失败并发送错误信息到APP
         */
        void onAutoPlayFailed(int errorCode, int i, String errorMessage);

        /**
         * 自动播放成功通知 - 网页端自动播放成功并发送成功消息到APP
         */
        void onAutoPlaySuccess();

    }

    /**
     * 支持默认实现的监听器适配器
     */
    public abstract static class MediaCommandListenerAdapter implements MediaCommandListener {
        /**
         * The adapter makes this callback and setCanSetVolume optional. Subclasses still have to
         * implement every other MediaCommandListener method.
         */
        @Override
        public void onMediaLoadError() {
        }

        @Override
        public void setCanSetVolume(boolean canSetVolume) {
        }
    }

    /**
     * 图片浏览会话，管理当前目录图片集合、索引、轮播与控制命令发送
     */
    public static final class ImageBrowserSession {
        // 当前浏览的图片列表（拷贝）
        public final ArrayList<File> images;
        // 当前索引
        public int currentIndex = 0;
        // 存储图片方向（图片索引 -> 方向）
        public final HashMap<Integer, Integer> orientations = new HashMap<>();
        // 外部命令监听
        public HttpWebPageService.CommandListener commandListener;
        // 展示与任务
        public CastTitleBarListener presenter;
        /**
         * Index changes are posted to the view through this callback's presenter.mainHandler2, and
         * SlideshowRunnable calls notifyPlayState on it when a non-looping slideshow ends.
         */
        public ProgressCallback presenterCallback;
        /**
         * Runs autoAdvanceRunnable. SlideshowRunnable posts to it directly, so it has to be set
         * before a slideshow starts.
         */
        public Handler handler;
        public SlideshowRunnable autoAdvanceRunnable;
        // 预览进度动画
        public ValueAnimator progressAnimator;
        // 待发送的最新图片命令（WebPage未准备好时缓冲）
        public final PendingCommands pendingCommands = new PendingCommands();

        /**
         * Holds at most one state message and one preload message. Each send made before READY
         * overwrites the previous pair, so only the latest index is delivered when READY arrives.
         */
        public static final class PendingCommands {
            public String pendingState;
            public String pendingPreload;
        }

        // 轮播配置
        public long intervalMs = 5000L;
        /**
         * The slideshow advances only while playing is true and paused is false. Reaching the last
         * image without loop clears both flags.
         */
        public boolean playing = false;
        public boolean paused = false;
        public boolean loop = false;
        // 主线程 Handler
        public Handler mainHandler;

        public ImageBrowserSession(ArrayList<File> images) {
            // The list is copied, so later changes to the caller's list do not affect the session.
            this.images = new ArrayList<>(images);
        }

        // 把索引加入预加载集合；循环模式下按列表长度回绕
        public static void addWrappedIndex(LinkedHashSet<Integer> output, int size, int virtualIndex, boolean loopEnabled) {
            // In loop mode the index wraps, and size must be positive because % by zero throws.
            // With size 5, -1 gives -1 % 5 = -1, then 4, and 6 gives 1. Without loop, out-of-range
            // indexes are dropped. The set ignores an index it already holds.
            if (loopEnabled) {
                int normalized = virtualIndex % size;
                if (normalized < 0) {
                    normalized += size;
                }
                output.add(normalized);
            } else if (virtualIndex >= 0 && virtualIndex < size) {
                output.add(virtualIndex);
            }
        }

        public void setCurrentIndex(int index) {
            // An out-of-range index is ignored silently. A valid one sends the image commands,
            // then restarts the slideshow timer and progress on the main thread.
            if (index >= 0 && index < images.size()) {
                currentIndex = index;

                // 发送图片命令
                sendImageCommands();
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }

                // After an index change the next advance and the progress start again from 0.
                mainHandler.post(this::resumeAutoAdvance);
            }
        }

        public void showNext() {
            // At the last image nothing happens. This method does not wrap to 0; only
            // SlideshowRunnable's loop branch does.
            if (currentIndex < images.size() - 1) {
                currentIndex++;

                // 发送图片命令
                sendImageCommands();
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // After an index change the next advance and the progress start again from 0.
                mainHandler.post(this::resumeAutoAdvance);
            }
        }

        public void resumeAutoAdvance() {
            // 播放中且不处于暂停状态，才需要恢复
            if (playing && !paused) {
                // Removing the old callback before posting again keeps a single pending advance,
                // due a full intervalMs from now. With no handler or no runnable only the progress
                // animation restarts.
                if (handler != null && autoAdvanceRunnable != null) {
                    // 先移除旧的回调以防止重复
                    handler.removeCallbacks(autoAdvanceRunnable);
                    // 重新设置下一次轮播
                    handler.postDelayed(autoAdvanceRunnable, intervalMs);
                }

                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // The advance was reposted with a full interval, so the progress animation
                // restarts from 0 (as resetProgressAnimator in the presenter's local mode).
                mainHandler.post(this::startProgressAnimation);
            }
        }


        /**
         * 发送当前图片的所有命令（状态更新和预加载）
         */
        public void sendImageCommands() {
            // Guards against an index left out of range, for example after the list turned out to
            // be empty.
            if (currentIndex < 0 || currentIndex >= images.size()) return;
            // 准备命令数据
            File currentFile = images.get(currentIndex);
            String path = currentFile.getAbsolutePath();
            String title = currentFile.getName();
            // current is 1-based. Index 0 of 10 images gives current 1, total 10, hasPrev false
            // and hasNext true.
            int current = currentIndex + 1;
            int total = images.size();
            boolean hasPrev = currentIndex > 0;
            boolean hasNext = currentIndex < images.size() - 1;
            // 获取当前图片的方向
            Integer currentOrientation = orientations.get(currentIndex);
            int orientation = currentOrientation != null ? currentOrientation : 0;

            // 准备状态命令数据
            String url = toRelativeFilePath(path);
            String stateCommandMessage = null;
            try {
                JSONObject msg = new JSONObject();
                msg.put("command", 9);
                msg.put("type", 3);
                msg.put("url", url);

                // 携带前后可用性
                msg.put("hasPrev", hasPrev);
                msg.put("hasNext", hasNext);

                // 添加图片方向信息（仅在方向不为0时发送）
                if (orientation != 0) {
                    // The state message carries orientation only when it is non-zero, while every
                    // preload entry carries it, 0 included.
                    msg.put("orientation", orientation);
                }

                // 添加图片信息对象
                JSONObject info = new JSONObject();
                info.put("title", title);
                info.put("current", current);
                info.put("total", total);
                msg.put("imageInfo", info);
                stateCommandMessage = msg.toString();
            } catch (Exception e) {
                LOG.error("Error creating image load command", e);
            }

            // 准备预加载命令数据
            String preloadData = buildPreloadData();

            // 集中触发核心命令（状态命令和预加载命令）
            String finalStateCommandMessage = stateCommandMessage;
            String finalPreloadData = preloadData;
            {
                HttpWebPageService svc = ServiceHolder.getInstance().service;
                if (svc == null) {
                    LOG.warn("No running WebPage service to send image browser commands", null);
                } else {
                    // 网页未READY时缓冲最新命令
                    if (!pageReady) {
                        // Before READY only the latest pair is kept, and ImageModeMessageListener
                        // sends it when READY arrives.
                        pendingCommands.pendingState = finalStateCommandMessage;
                        pendingCommands.pendingPreload = finalPreloadData;
                        LOG.warn("Web page not ready, queued latest image browser commands", null);
                    } else {
                        // The state message goes before the preload message, the same order the
                        // READY flush uses. The buffer is then cleared so a later READY does not
                        // resend an outdated index.
                        if (finalStateCommandMessage != null) {
                            svc.broadcast(finalStateCommandMessage);
                        }
                        if (finalPreloadData != null) {
                            svc.broadcast(finalPreloadData);
                        }
                        pendingCommands.pendingState = null;
                        pendingCommands.pendingPreload = null;
                    }
                }
            }

            // 通知界面当前索引，在界面线程执行
            {
                // The index is captured before posting, so the view receives the index that was
                // just sent even if currentIndex changes before the post runs.
                ProgressCallback finalCallback = presenterCallback;
                if (finalCallback != null) {
                    int finalCurrent = currentIndex;
                    images.size();
                    finalCallback.presenter.mainHandler2.post(() -> {
                        CastImageView view = (CastImageView) finalCallback.presenter.view;
                        if (view != null) {
                            view.onImageIndexChanged(finalCurrent);
                        }
                    });
                }
            }
        }

        /**
         * 构建预加载图片命令数据
         * 预加载当前图片、后3张和前1张图片
         */
        private String buildPreloadData() {
            // With 10 images at index 9, loop off gives [9, 8] and loop on gives [9, 0, 1, 2, 8].
            // With 2 images at index 0 and loop on, the duplicates collapse to [0, 1].
            int totalImages = images.size();
            int currentIndex = this.currentIndex;
            boolean loopMode = loop;

            // 计算需要预加载的图片索引范围
            ArrayList<Integer> indicesToPreload = new ArrayList<>();

            // 构建预加载图片数据
            if (totalImages <= 0 || currentIndex < 0 || currentIndex >= totalImages) {
                return null;
            } else {
                LinkedHashSet<Integer> orderedIndices = new LinkedHashSet<>();
                // The LinkedHashSet keeps first-insertion order, so the current image comes first,
                // then the next ones, then the previous one, each index once.
                orderedIndices.add(currentIndex); // 首先添加自己

                // 添加后面3张图片（正向播放）
                for (int offset = 1; offset <= 3; offset++) {
                    addWrappedIndex(orderedIndices, totalImages, currentIndex + offset, loopMode);
                }

                // 添加前面1张图片（反向播放）
                addWrappedIndex(orderedIndices, totalImages, currentIndex - 1, loopMode);
                indicesToPreload.addAll(orderedIndices);
            }

            // 构建预加载数据
            if (!indicesToPreload.isEmpty()) {
                try {
                    JSONObject msg = new JSONObject();
                    // Command 26 is PRELOAD_IMAGES. Each entry carries its list index, a relative
                    // URL and an orientation.
                    msg.put("command", 26);
                    msg.put("currentIndex", currentIndex);

                    // 构建预加载图片URL列表
                    JSONArray preloadImages = new JSONArray();
                    for (Integer idx : indicesToPreload) {
                        File preloadFile = images.get(idx);
                        JSONObject imageData = new JSONObject();
                        imageData.put("index", (int) idx);
                        imageData.put("url", toRelativeFilePath(preloadFile.getAbsolutePath()));

                        // 添加方向信息
                        Integer orientation = orientations.get(idx);
                        int orientationValue = (orientation != null) ? orientation : 0;
                        imageData.put("orientation", orientationValue);

                        preloadImages.put(imageData);
                    }
                    msg.put("images", preloadImages);

                    return msg.toString();
                } catch (Exception e) {
                    LOG.error("Error creating image preload command", e);
                    return null;
                }
            }

            return null;
        }

        /**
         * 启动进度条动画
         */
        public void startProgressAnimation() {
            // 确保mainHandler已初始化
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            // 首次创建进度条动画
            if (progressAnimator == null) {
                // Created once with a linear 0..100 range and a SlideAnimationListener, then
                // reused on later calls. With intervalMs 5000 the value is about 50 after 2500 ms.
                progressAnimator = ValueAnimator.ofInt(0, 100);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new SlideAnimationListener(this));
            }

            // 更新动画时长并启动
            progressAnimator.setDuration(intervalMs);
            progressAnimator.start();
        }

    }
}
