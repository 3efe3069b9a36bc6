/*
 * Connects WebViews to page-side detection scripts and forwards what they find to a
 * DetectCallback. addJsInterfaces registers three bridge objects whose @JavascriptInterface
 * methods receive video, image and media lists, login and UI events, and requests the page asks
 * the app to make. Separately, request URLs are screened for HLS playlists: by URL shape, by site
 * patterns from a cached global config, or by a sniffer task. Detected playlists are deduplicated
 * and injected back into the page, or held in pending lists until a readiness flag allows it.
 * callback.shouldHandle(webView) splits every path into two sets of state, and onUrlLoading resets
 * that state on each navigation.
 */
package app.injection;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import logging.LogUtils;

import com.selsarel.main.business.mediadownload.ThMediaDownloadApi;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.selsarel.main.ui.view.VDWebView;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.iptv.player.M3uUrlMatcher;
import app.util2.FormatUtils;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.web.WebConfig;
import app.media.helper.AnalyticsTracker;
import images.ImageListData;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import report.ThreadPools;
import analytics.EventTracker;
import pushinfo.PushInfo;
import com.welvelix.common.OkHttpClientSingleton;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaDetector {
    public static final Logger2 logger = Logger2.create(MediaDetector.class);
    public static final String[] iconNames = {"th-vd-icon-d11afd1e", "th-vd-icon-51db8af2"};
    /**
     * Static, so each new MediaDetector replaces the JsFetcher that all instances see.
     */
    public static JsFetcher sharedHelper;
    public final DetectCallback callback;
    public final MediaDownloadConfigParser parser;
    public final ExecutorService webExecutor;
    public final ExecutorService jsExecutor;
    public boolean hasCommonJs = false;

    /**
     * Only modeOne and modeThree are compared in the shown code, against a bridge's webViewType in
     * onEvent.
     */
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;
    public static final int modeFour = 4;
    public static final int modeFive = 5;

    public String lastImageType;
    public String lastImageReferer;
    public String lastImageUrl;
    /**
     * Site-to-pattern map taken from the cached global config. It is filled lazily in
     * detectM3u8ByContentType and set back to null by requestCommonJs after it stores a new
     * config, so the next lookup parses the new one.
     */
    public HashMap patternMap;
    /**
     * isBgReady goes with pendingWebUrls and isWebReady goes with pendingAppUrls. Each flag is
     * read and reset while holding the lock on its list, so a detected URL is either injected at
     * once or queued, never both.
     */
    public boolean isBgReady = false;
    public boolean isWebReady = false;
    public final CopyOnWriteArrayList<String> pendingWebUrls = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<String> pendingAppUrls = new CopyOnWriteArrayList<>();
    /**
     * Keeps onM3u8Detected from reporting the same playlist twice. It is only cleared by a
     * navigation in a WebView that shouldHandle rejects.
     */
    public final HashSet<String> detectedUrls = new HashSet<>();
    public final BgWebViewLoader bgLoader = new BgWebViewLoader();
    /**
     * Collects bridge traces while the debug checks pass. A fresh buffer replaces it on each
     * navigation of a WebView that shouldHandle rejects.
     */
    public StringBuffer debugLog = new StringBuffer();

    public MediaDetector(DetectCallback callback) {
        this.callback = callback;
        MediaDetector.sharedHelper = new JsFetcher();
        this.parser = new MediaDownloadConfigParser();
        // Three threads run HlsPlaylistSniffer probes. The jsExecutor's two threads run HTTP
        // requests the page asks for through requestUrlInClient.
        this.webExecutor = Executors.newFixedThreadPool(3);
        this.jsExecutor = Executors.newFixedThreadPool(2);
    }

    /**
     * Every console.log occurrence is rewritten, so page script output reaches MediaJsBridge.log
     * through the ThMediaJs bridge name.
     */
    public static String rewriteConsoleLog(final String js) {
        final String rewrite = js.replace("console.log", "ThMediaJs.log");
        if (WebConfig.enabled) {
            MultiCallbackAdapter.appendAndLog("js: ", rewrite, MediaDetector.logger);
        }
        return rewrite;
    }

    /**
     * Returns the versionTag of the cached global config. It gives null when nothing is cached or
     * the config fails to parse. requestCommonJs sends this tag so the server can answer that
     * nothing changed.
     */
    public static String getGlobalConfigValue() {
        final String globalConfig = DownloadConstants.cache.getString(AppContext.AppContext, "global_config", null);
        if (!TextUtils.isEmpty(globalConfig)) {
            final MediaDownloadConfigParser.Config parseConfig = new MediaDownloadConfigParser().parseConfig(globalConfig);
            if (parseConfig != null) {
                return parseConfig.versionTag;
            }
        }
        return null;
    }

    /**
     * Reads the per-domain entry stored under js_config_ plus the domain and returns its
     * version_tag. That is an empty string when the field is missing, and null when there is no
     * entry or the JSON is invalid.
     */
    public static String getJsVersionTag(final String url) {
        final String domain = FormatUtils.getDomain(url);
        final Logger2 logger2 = new Logger2("ThMediaDownloadJsFetcher");
        new MediaDownloadConfigParser();
        final String string = DownloadConstants.cache.getString(AppContext.AppContext, "js_config_" + domain, null);
        if (string != null) {
            try {
                return new JSONObject(string).optString("version_tag");
            } catch (JSONException ex) {
                logger2.error(null, ex);
                return null;
            }
        }
        return null;
    }

    public static void injectM3u8Urls(final WebView webView, final List<String> list) {
        // An empty list or a null WebView only logs; nothing is evaluated.
        if (list.size() == 0 || webView == null) {
            if (WebConfig.enabled) {
                MediaDetector.logger.info("injectM3u8UrlJs:empty url return");
            }
        } else {
            final JSONArray jsonArray = new JSONArray();
            for (final String m3u8Url : list) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("m3u8_url", m3u8Url);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            // The array is passed through JSONObject.quote, so the page function receives one
            // string literal, for example a quoted [{"m3u8_url":...}], rather than a live array.
            final String string = jsonArray.toString();
            AppContext.post(() -> webView.evaluateJavascript("javascript:onM3U8Fetched(" + JSONObject.quote(string) + ")", new InjectM3u8Callback()));
            if (WebConfig.enabled) {
                MediaDetector.logger.info("injectM3u8UrlJs, m3u8 url count: " + list.size());
            }
        }
    }

    /**
     * The script converts the raw touch coordinates to CSS pixels by dividing by devicePixelRatio,
     * unless the page recorded its own last touch point. For example, 300,600 at ratio 3 becomes
     * 100,200. It then walks the elements under that point from the top and takes the first image
     * source it finds: currentSrc or src, then data-src, then a CSS background url. It reports
     * that source with the nearest enclosing link through onSearchLongPressTarget.
     */
    public static void evaluateLongPressJs(@NonNull final VDWebView vdWebView, final float x, final float y) {
        vdWebView.evaluateJavascript("(function(x,y){const p=window.__onePlayerLastDomTouchPoint;const d=window.devicePixelRatio||1;const px=p?p.x:x/d,py=p?p.y:y/d;const nodes=document.elementsFromPoint(px,py);let imageUrl='',contentUrl='';for(const node of nodes){const image=node instanceof HTMLImageElement?node:null;const style=getComputedStyle(node);const background=style.backgroundImage||'';const backgroundMatch=background.match(/^url\\([\\\"']?(.*?)[\\\"']?\\)$/);const candidate=image?.currentSrc||image?.src||node.getAttribute('data-src')||(backgroundMatch&&backgroundMatch[1])||'';if(candidate){imageUrl=candidate;contentUrl=(node.closest('a[href]')||image?.closest('a[href]'))?.href||'';break;}}ThMediaJs.onSearchLongPressTarget(imageUrl,contentUrl);})(" + x + "," + y + ")", null);
    }

    /**
     * An empty or excluded URL does nothing. A URL that M3uUrlMatcher already calls a playlist, or
     * one that matches a configured site pattern, goes straight to onM3u8Detected. Any other URL
     * may be handed to an HlsPlaylistSniffer, which inspects the response on webExecutor.
     */
    public void detectM3u8ByContentType(final WebView webView, final String requestUrl) {
        if (!TextUtils.isEmpty(requestUrl) && !M3uUrlMatcher.isExcluded(requestUrl)) {
            if (!M3uUrlMatcher.isPlaylistUrl(requestUrl)) {
                boolean matched = false;
                final String url = webView.getUrl();
                Map<String, List<MediaDownloadConfigParser.UrlPattern>> m3u8UrlPatterns;
                // When there is no cached config, or it fails to parse, patternMap stays null and
                // the cache is read again on the next call.
                if (this.patternMap == null) {
                    final String string = DownloadConstants.cache.getString(AppContext.AppContext, "global_config", null);
                    if (TextUtils.isEmpty(string)) {
                        m3u8UrlPatterns = null;
                    } else {
                        MediaDetector.logger.info("Global config:" + string);
                        final MediaDownloadConfigParser.Config parseConfig = new MediaDownloadConfigParser().parseConfig(string);
                        if (parseConfig != null) {
                            this.patternMap = parseConfig.m3u8UrlPatterns;
                        }
                        m3u8UrlPatterns = this.patternMap;
                    }
                } else {
                    m3u8UrlPatterns = this.patternMap;
                }
                // Site-specific patterns, looked up by host first and then by domain
                if (m3u8UrlPatterns != null) {
                    final String domain = FormatUtils.getDomain(url);
                    if (domain != null) {
                        // The host form of the page URL is tried as a key before the domain form.
                        // The first pattern whose referrer regex matches the whole page URL and
                        // whose m3u8 regex matches the whole request URL ends the search.
                        final String[] array = {FormatUtils.getHost2(url), domain};
                        search:
                        for (int i = 0; i < 2; i++) {
                            final List<MediaDownloadConfigParser.UrlPattern> list = m3u8UrlPatterns.get(array[i]);
                            if (list != null) {
                                for (final MediaDownloadConfigParser.UrlPattern urlPattern : list) {
                                    try {
                                        if (!Pattern.compile(urlPattern.referrerUrlRegexp).matcher(url).matches()
                                                || !Pattern.compile(urlPattern.m3u8UrlRegexp).matcher(requestUrl).matches()) {
                                            continue;
                                        }
                                        MediaDetector.logger.info("Fine m3u8 pattern");
                                        matched = true;
                                        break search;
                                    } catch (PatternSyntaxException ex) {
                                        MediaDetector.logger.error(null, ex);
                                    }
                                }
                            }
                        }
                    }
                }
                if (!matched) {
                    MediaDetector.logger.info("detectM3u8UrlByContentType, url: " + requestUrl);
                    // This is a plain substring test, so any URL containing img. or thumb
                    // anywhere, such as a path segment named thumbnails, is never sniffed.
                    if (!requestUrl.contains("img.") && !requestUrl.contains("thumb")) {
                        final String userAgentString = webView.getSettings().getUserAgentString();
                        final StringBuilder sb = new StringBuilder();
                        final String url2 = webView.getUrl();
                        final Logger2 logger = FormatUtils.logger;
                        String origin = null;
                        if (url2 != null) {
                            final Matcher matcher = Pattern.compile("(^https?://[^/]+)[/]?.*$").matcher(url2);
                            if (matcher.matches()) {
                                origin = matcher.group(1);
                            }
                        }
                        final String referer = sb.append(origin).append("/").toString();
                        // Requests for static assets are skipped. The \b lets a query follow the
                        // extension, so /app.js?v=3 is skipped, while /video.m3u8 or /api/play is
                        // sniffed.
                        if (!Pattern.compile("^.*\\.(css|js|json|png|jpg|jpeg|gif|webp|ico|svg|woff|woff2|ttf|otf)\\b.*$").matcher(requestUrl).matches()) {
                            this.webExecutor.execute(new HlsPlaylistSniffer(this, webView, requestUrl, userAgentString, referer));
                        }
                        return;
                    }
                    MediaDetector.logger.info("url contains img or thumb, exclude. url: " + requestUrl);
                    return;
                }
            }
            this.onM3u8Detected(webView, requestUrl);
        }
    }

    public void onM3u8Detected(final WebView webView, final String m3u8Url) {
        // Deduplication happens before routing, so a URL seen once is ignored until detectedUrls
        // is cleared.
        if (this.detectedUrls.contains(m3u8Url)) {
            return;
        }
        this.detectedUrls.add(m3u8Url);
        MultiCallbackAdapter.appendAndLog("onM3U8Detected: ", m3u8Url, MediaDetector.logger);
        // If shouldHandle accepts the WebView, the URL is gated by isWebReady and pendingAppUrls;
        // otherwise it is gated by isBgReady and pendingWebUrls. When the flag is false, the URL
        // waits in the list instead of being injected.
        if (this.callback.shouldHandle(webView)) {
            synchronized (this.pendingAppUrls) {
                if (this.isWebReady) {
                    injectM3u8Urls(webView, Collections.singletonList(m3u8Url));
                } else {
                    this.pendingAppUrls.add(m3u8Url);
                }
            }
        } else {
            synchronized (this.pendingWebUrls) {
                if (this.isBgReady) {
                    injectM3u8Urls(webView, Collections.singletonList(m3u8Url));
                } else {
                    this.pendingWebUrls.add(m3u8Url);
                }
            }
        }
    }

    public void onUrlLoaded(final WebView webView, final String url) {
        MultiCallbackAdapter.appendAndLog("onUrlLoaded: ", url, MediaDetector.logger);
        if (webView != null && url != null) {
            // On every load, a JsConfigInjectTask is queued for the page on the single-thread
            // executor.
            ThreadPools.singleExecutor.execute(new JsConfigInjectTask(webView, this, url));
            if (this.callback.shouldHandle(webView)) {
                final BgWebViewLoader bgLoader = this.bgLoader;
                MediaDetector.logger.info("BgWebView. Bg webview loaded");
                // This releases whatever waits on the background loader's latch once the accepted
                // WebView finishes a page.
                final CountDownLatch loadLatch = bgLoader.loadLatch;
                if (loadLatch != null) {
                    loadLatch.countDown();
                }
            } else {
                // Records when the page finished loading. CacheCleanupTask and DetectCache.remove
                // act on these entries.
                DetectCache.cache.put(url, SystemClock.elapsedRealtime());
                // The cleanup timer is started once
                if (DetectCache.cleanupTimer == null) {
                    // Only the first call creates the timer. It runs CacheCleanupTask immediately
                    // and then every 1000 ms, and nothing in this class cancels it.
                    DetectCache.cleanupTimer = new Timer();
                    DetectCache.cleanupTimer.schedule(new CacheCleanupTask(), 0L, 1000L);
                }
            }
            // The bundled guide page needs no script. A fixed entry is built: a 17-second mp4 at
            // quality 480 with its poster, and it goes straight to onDownloadData.
            if (url.equalsIgnoreCase("file:///android_asset/guide/index.html")) {
                final VideoDownloadData videoDownloadData = new VideoDownloadData();
                videoDownloadData.pageUrl = ("file:///android_asset/guide/index.html");
                videoDownloadData.title = "Sample Video";
                videoDownloadData.thumbnailUrl = ("file:///android_asset/guide/assets/poster.webp");
                videoDownloadData.duration = "00:17";
                final VideoDownloadData.VideoUrlData videoSource = new VideoDownloadData.VideoUrlData();
                videoSource.videoUrl = ("file:///android_asset/guide/assets/guide.mp4");
                videoSource.isM3u8 = false;
                videoSource.format = "mp4";
                videoSource.quality = 480;
                videoDownloadData.videoUrlList = new ArrayList<VideoDownloadData.VideoUrlData>();
                videoDownloadData.videoUrlList.add(videoSource);
                if (!TextUtils.isEmpty(videoDownloadData.pageUrl)) {
                    // The page's DetectCache entry is removed, as it is whenever a script reports
                    // results.
                    DetectCache.remove(videoDownloadData.pageUrl);
                }
                MediaDetector.logger.info("Sample asset url recorded.");
                this.callback.onDownloadData(videoDownloadData);
            }
        }
    }

    public void onUrlLoading(final WebView webView, final String url) {
        MultiCallbackAdapter.appendAndLog("onUrlLoading: ", url, MediaDetector.logger);
        // A navigation in a WebView that shouldHandle rejects drops its queued playlists, the
        // dedupe set, the readiness flag and queued background loads. After that, a playlist found
        // again is reported again.
        if (!this.callback.shouldHandle(webView)) {
            synchronized (this.pendingWebUrls) {
                this.pendingWebUrls.clear();
                this.detectedUrls.clear();
                this.isBgReady = false;
            }
            this.bgLoader.pendingQueue.clear();
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                (this.debugLog = new StringBuffer()).append("referer url: ").append(url);
            }
        }
        // The accepted path's queue and flag are reset on every navigation, whichever WebView it
        // was.
        synchronized (this.pendingAppUrls) {
            this.pendingAppUrls.clear();
            this.isWebReady = false;
        }
    }

    public void requestCommonJs() {
        // A limit of 0, which is the default, disables the cache shortcut, as does the
        // force_request_js flag or an empty cached script.
        final long intervalLimit = AppRemoteConfigController.getInstance().getLong("app", "JsConfigRequestIntervalLimit", 0L);
        final String commonJs = DownloadConstants.cache.getString(AppContext.AppContext, "common_js", null);
        if (!DownloadConstants.cache.getBoolean(AppContext.AppContext, "force_request_js", false) && intervalLimit > 0L && !TextUtils.isEmpty(commonJs)) {
            final long lastRequestTime = DownloadConstants.cache.getLong(AppContext.AppContext, "common_js_request_time", 0L);
            if (lastRequestTime > 0L) {
                final long elapsed = System.currentTimeMillis() - lastRequestTime;
                // A network request is skipped only when the last one happened within the limit.
                // For example, with a limit of 3600000 and the last request 600000 ms ago, this
                // returns early. An elapsed time of 0 or less, as when the clock moved back, falls
                // through and fetches.
                if (elapsed > 0L && elapsed < intervalLimit) {
                    MediaDetector.logger.info("In the request interval limit. Return the cache common JS");
                    return;
                }
            }
        }
        ThreadPools.scheduledExecutor.execute(() -> {
            final String versionTag = getGlobalConfigValue();
            // Sending the cached version tag lets the server reply with noChange and no JSON.
            final ThMediaDownloadApi.GlobalConfigRequestResult result = new ThMediaDownloadApi().getGlobalConfig(versionTag);
            if (result == null) {
                MediaDetector.logger.info("Failed to get white list. ");
                return;
            }
            if (!TextUtils.isEmpty(result.jsonStr)) {
                final MediaDownloadConfigParser.Config config = MediaDownloadConfigParser.parseConfig(result.jsonStr);
                if (config == null) {
                    MediaDetector.logger.error("Failed to parse whitelist data. " + result.jsonStr, null);
                    return;
                }
                // Nulling patternMap before storing the new config makes detectM3u8ByContentType
                // rebuild it from this config.
                this.patternMap = null;
                MediaDetector.logger.info("new globalConfig data fetched." + result.jsonStr);
                DownloadConstants.cache.putString(AppContext.AppContext, "global_config", result.jsonStr);
                String js = config.commonJsContent;
                // Inline script content wins. The script is only downloaded from commonJsUrl when
                // the config carries no inline content.
                if (TextUtils.isEmpty(js) && !TextUtils.isEmpty(config.commonJsUrl)) {
                    js = AndroidUtils.fetchContent(config.commonJsUrl);
                }
                // The request time is only stored when a non-empty script was obtained, so a
                // failed or empty download does not start the interval.
                if (!TextUtils.isEmpty(js)) {
                    DownloadConstants.cache.putString(AppContext.AppContext, "common_js", js);
                    DownloadConstants.cache.putLong(AppContext.AppContext, "common_js_request_time", System.currentTimeMillis());
                }
            } else if (result.noChange) {
                MediaDetector.logger.info("no change for the white list");
            } else {
                MediaDetector.logger.info("Fetch global config failed.");
            }
        });
    }

    /**
     * The int becomes each bridge's tag prefix and the webViewType that MediaJsBridge reports to
     * the page. The registered names are the ones the page scripts call, and ThMediaJs is the name
     * rewriteConsoleLog targets.
     */
    public void addJsInterfaces(final WebView webView, final int i) {
        webView.addJavascriptInterface(new VideoDownloadJsBridge(webView, i), "ThVideoDownloadJs");
        webView.addJavascriptInterface(new ImageDownloadJsBridge(i), "ThImageDownloadJs");
        webView.addJavascriptInterface(new MediaJsBridge(webView, i), "ThMediaJs");
    }

    /**
     * Serializes URLs the page asks to load in the background. pendingRequest is the one being
     * loaded, and later requests wait in pendingQueue. onUrlLoaded counts down loadLatch when one
     * is set.
     */
    public final class BgWebViewLoader {
        public final LinkedBlockingQueue<PendingUrl> pendingQueue = new LinkedBlockingQueue<>();
        public CountDownLatch loadLatch;
        public PendingUrl pendingRequest;

        public void enqueueUrl(final String url, final String headers) {
            MultiCallbackAdapter.appendAndLog("BgWebView. Add url to be loaded in bg webview. Url: ", url, MediaDetector.logger);
            // With nothing in progress, the URL is loaded at once; otherwise it is appended to the
            // queue.
            if (this.pendingRequest == null) {
                this.pendingRequest = new PendingUrl(url, headers);
                this.loadNextUrl();
                return;
            }
            this.pendingQueue.offer(new PendingUrl(url, headers));
        }

        public void loadNextUrl() {
            if (this.pendingRequest == null) {
                return;
            }
            final Logger2 logger = MediaDetector.logger;
            final StringBuilder sb = new StringBuilder("BgWebView. Load in bg webview. Url: ");
            sb.append(this.pendingRequest.url).append(", headers: ");
            LogUtils.appendAndLog(sb, this.pendingRequest.headers, logger);
            final String headers = this.pendingRequest.headers;
            HashMap<String, String> headerMap = null;
            if (!TextUtils.isEmpty(headers)) {
                try {
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    final JSONObject jsonObject = new JSONObject(headers);
                    final Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        final String next = keys.next();
                        hashMap.put(next, jsonObject.optString(next));
                    }
                    headerMap = hashMap;
                } catch (JSONException ex) {
                    MediaDetector.logger.error(null, ex);
                }
            }
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                MediaDetector.this.debugLog.append("loadUrlInBackgroundWebView, url:").append(this.pendingRequest.url).append(", headers: ").append(this.pendingRequest.headers).append("\n");
            }
            // The URL and header map are handed to the callback, then ReleaseAction runs on the
            // I/O pool.
            MediaDetector.this.callback.onResponseHeaders(this.pendingRequest.url, headerMap);
            ThreadPools.ioExecutor.execute(new ReleaseAction(this, 0));
        }
    }

    /**
     * Exposed to pages as ThMediaJs. The WebView calls these methods on its own bridge thread, so
     * most of them post their work through AppContext.post before touching the callback or the
     * WebView.
     */
    public final class MediaJsBridge {
        public final MediaDetector owner = MediaDetector.this;
        public final WebView webView;
        public final String tag;
        public final int webViewType;

        public MediaJsBridge(final WebView webView, final int webViewType) {
            this.webView = webView;
            this.tag = webViewType + "WebView";
            this.webViewType = webViewType;
        }

        @JavascriptInterface
        public void onMediaDetected(final String mediaJson) {
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                MediaDetector.this.debugLog.append("onMediaDetected: ").append(mediaJson).append("\n");
            }
            MediaDetector.logger.info(this.tag + " onMediaDetected: " + mediaJson);
            // Parsing and reporting happen in the posted block. If the bridge has no WebView, the
            // report is dropped.
            AppContext.post(() -> {
                if (this.webView == null) {
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(mediaJson);
                    final String webUrl = json.optString("web_url");
                    final int idx = webUrl.indexOf("#");
                    final String pageUrl = idx > 0 ? webUrl.substring(0, idx) : webUrl;
                    String title = json.optString("title");
                    if (TextUtils.isEmpty(title)) {
                        title = this.webView.getTitle();
                    } else if (title.length() > 80) {
                        title = title.substring(0, 79);
                    }
                    title = FileUtils.removeIllegalChar(title);
                    final List<MediaDownloadInfo> infos = new ArrayList<>();
                    // The whole list, each item with its type, as ThMediaDownloader reads it.
                    final MediaDownloadData data = new MediaDownloadData();
                    data.pageUrl = pageUrl;
                    data.title = title;
                    data.author = json.optString("author");
                    data.group_m3u8_url = json.optString("group_m3u8_url");
                    // A missing or empty headers value becomes null rather than an empty string.
                    data.headerJson = TextUtils.isEmpty(json.optString("headers")) ? null : json.optString("headers");
                    data.mediaList = new ArrayList<>();
                    final JSONArray array = json.optJSONArray("media_list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws when an element is not an object, and the catch
                            // below then drops the whole report.
                            final JSONObject item = array.getJSONObject(i);
                            final MediaDownloadInfo info = new MediaDownloadInfo();
                            // Every item shares the page URL as its id and is numbered by index.
                            // For example, a title of Clip with two items gives Clip_0 and Clip_1.
                            info.id = pageUrl;
                            info.title = title + "_" + i;
                            info.url = item.optString("url");
                            final String thumbnailUrl = item.optString("thumbnail_url");
                            // Thumbnails given as data: URIs are dropped, so both info and media
                            // carry a null thumbnail.
                            if (!TextUtils.isEmpty(thumbnailUrl) && !thumbnailUrl.startsWith("data:")) {
                                info.thumbnailUrl = thumbnailUrl;
                            }
                            infos.add(info);
                            final MediaDownloadData.MediaData media = new MediaDownloadData.MediaData();
                            media.url = info.url;
                            media.name = info.title;
                            media.thumbnailUrl = info.thumbnailUrl;
                            media.isM3u8 = item.optBoolean("is_m3u8");
                            media.audioUrl = TextUtils.isEmpty(item.optString("audio_url")) ? null : item.optString("audio_url");
                            media.videoDuration = item.optString("video_duration");
                            media.type = item.optInt("type");
                            data.mediaList.add(media);
                        }
                    }
                    // The DetectCache entry is cleared even when the list turns out to be empty.
                    if (!TextUtils.isEmpty(pageUrl)) {
                        DetectCache.remove(pageUrl);
                    }
                    if (infos.isEmpty()) {
                        MediaDetector.logger.info(this.tag + " No media list");
                        return;
                    }
                    MediaDetector.logger.info(this.tag + " Media Fetched. Size: " + infos.size());
                    final DetectCallback callback = MediaDetector.this.callback;
                    if (callback != null) {
                        // The callback gets the whole MediaDownloadData once, then each
                        // MediaDownloadInfo in order.
                        callback.onMediaFetched(data);
                        for (final MediaDownloadInfo info : infos) {
                            callback.onResult(info);
                        }
                    }
                } catch (JSONException ex) {
                    MediaDetector.logger.error(null, ex);
                }
            });
        }

        @JavascriptInterface
        public void onLoginDetected(String socialPlatform) {
            MediaDetector.logger.info(this.tag + " onLoginDetected, type: " + socialPlatform);
            // Only instagram and facebook are re-cased, in any letter case. Other names, and null,
            // reach onUrlChanged unchanged.
            if (socialPlatform != null) {
                if (socialPlatform.equalsIgnoreCase("instagram")) {
                    socialPlatform = "Instagram";
                }
                if (socialPlatform.equalsIgnoreCase("facebook")) {
                    socialPlatform = "Facebook";
                }
            }
            final DetectCallback callback = MediaDetector.this.callback;
            if (callback != null) {
                callback.onUrlChanged(socialPlatform);
            }
        }

        @JavascriptInterface
        public void onError(final String message) {
            AppContext.post(new MediaErrorNotifier(this, message));
        }

        /**
         * The message is logged at once, but it is appended to debugLog only in the posted block
         * and under isDebugEnabled.
         */
        @JavascriptInterface
        public void log(final String message) {
            MediaDetector.logger.info(message);
            AppContext.post(() -> {
                if (AnalyticsTracker.isDebugEnabled(AppContext.AppContext)) {
                    MediaDetector.this.debugLog.append("[js] ").append(message).append("\n");
                }
            });
        }

        @JavascriptInterface
        public void onLoginSuccess() {
            AppContext.post(() -> {
                final DetectCallback callback = MediaDetector.this.callback;
                if (callback != null) {
                    MediaDetector.logger.info("loginSuccess");
                    callback.onPause();
                }
            });
        }

        @JavascriptInterface
        public void onEvent(final String eventName, final String s) {
            AppContext.post(() -> {
                // Only a click_download_icon_on_webpage event from a modeOne or modeThree bridge
                // reaches the callback; other events are only logged.
                if (!TextUtils.isEmpty(eventName)) {
                    MediaDetector.logger.info(this.tag + " onEvent. eventName  =  " + eventName);
                    if (eventName.equals("click_download_icon_on_webpage") && (this.webViewType == modeOne || this.webViewType == modeThree)) {
                        final DetectCallback callback = MediaDetector.this.callback;
                        if (callback != null) {
                            callback.onEvent();
                        }
                    }
                }
            });
        }

        /**
         * The bridge thread blocks for up to one second while ListUpdateAction runs through
         * AppContext.post and fills value.found. A timeout or an interruption answers true
         * instead.
         */
        @JavascriptInterface
        public boolean dismissLoadingV1() {
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                MediaDetector.this.debugLog.append("dismissLoading").append("\n");
            }
            final DetectState value = new DetectState();
            final CountDownLatch latch = new CountDownLatch(1);
            AppContext.post(new ListUpdateAction(this, value, latch, 0));
            try {
                if (latch.await(1L, TimeUnit.SECONDS)) {
                    MediaDetector.logger.info("countDownLatch.await: " + value.found);
                    return value.found;
                }
                MediaDetector.logger.info("countDownLatch.await: true");
                return true;
            }
            catch (InterruptedException ex) {
                MediaDetector.logger.error(null, ex);
                return true;
            }
        }

        @JavascriptInterface
        public void showLoadingV1() {
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                MediaDetector.this.debugLog.append("showLoading").append("\n");
            }
            AppContext.post(() -> {
                final DetectCallback callback = MediaDetector.this.callback;
                if (callback != null) {
                    callback.showLoading();
                }
            });
        }

        @JavascriptInterface
        public void startDetect(final String url) {
            AppContext.post(new StartDetectRunnable(this, url));
        }

        @JavascriptInterface
        public void onSearchLongPressTarget(final String imageUrl, final String contentUrl) {
            MediaDetector.logger.info("DOM long click image url:" + imageUrl);
            if (TextUtils.isEmpty(imageUrl)) {
                if (MediaDetector.this.callback != null && !TextUtils.isEmpty(MediaDetector.this.lastImageUrl)) {
                    MediaDetector.this.callback.onDetected(MediaDetector.this.lastImageUrl, "", MediaDetector.this.lastImageReferer, MediaDetector.this.lastImageType);
                }
            }
            else {
                MediaDetector.this.lastImageUrl = imageUrl;
                MediaDetector.this.lastImageType = "image/*";
                final DetectCallback callback = MediaDetector.this.callback;
                if (callback != null) {
                    callback.onDetected(imageUrl, contentUrl, MediaDetector.this.lastImageReferer, "image/*");
                }
            }
        }

        @JavascriptInterface
        public void onSearchParentLink(final String linkUrl) {
            // Pairs the given link with the image remembered from the last long press, which may
            // be null.
            final String imageUrl = MediaDetector.this.lastImageUrl;
            final DetectCallback callback = MediaDetector.this.callback;
            if (callback != null) {
                callback.onDetected(imageUrl, linkUrl, MediaDetector.this.lastImageReferer, MediaDetector.this.lastImageType);
            }
        }

        @JavascriptInterface
        public int getWebViewType() {
            final Logger2 logger = MediaDetector.logger;
            final StringBuilder sb = new StringBuilder("getWebViewType: ");
            // Returns the int passed to addJsInterfaces.
            LogUtils.appendAndLog(sb, this.webViewType, logger);
            return this.webViewType;
        }

        @JavascriptInterface
        public String getClientClipboardContent() {
            MediaDetector.logger.info(this.tag + " getClientClipboardContent.");
            // Answers synchronously on the bridge thread with callback.getTag(). It gives an empty
            // string when there is no callback.
            final DetectCallback callback = MediaDetector.this.callback;
            if (callback != null) {
                return callback.getTag();
            }
            return "";
        }

        @JavascriptInterface
        public void clearClientClipboardContent() {
            MediaDetector.logger.info(this.tag + " clearClientClipboardContent. ");
            AppContext.post(() -> {
                final DetectCallback callback = MediaDetector.this.callback;
                if (callback != null) {
                    callback.clearClipBoardContent();
                }
            });
        }

        @JavascriptInterface
        public void copyToClipBoard(final String content) {
            AppContext.post(new ActionRunnable(0, this, content));
        }

        @JavascriptInterface
        public String getProductCode() {
            // A fixed code returned to page scripts.
            return "oneplayer";
        }


        @JavascriptInterface
        public void loadUrlInBackgroundWebView(final String url) {
            MediaDetector.logger.info(this.tag + " loadUrlInBackgroundWebView: " + url);
            AppContext.post(new AppOpenRunnable(0, this, url));
        }

        @JavascriptInterface
        public void loadUrlInBackgroundWebViewWithHeaders(final String url, final String s2) {
            final Logger2 logger = MediaDetector.logger;
            final StringBuilder sb = new StringBuilder();
            sb.append(this.tag).append(" loadUrlInBackgroundWebViewWithHeaders: ").append(url).append(" ,header: ").append(s2);
            logger.info(sb.toString());
            // The header string is passed on untouched; BgWebViewLoader later parses it as a JSON
            // object.
            AppContext.post(() -> MediaDetector.this.bgLoader.enqueueUrl(url, s2));
        }

        @JavascriptInterface
        public void requestUrlInClient(final String requestJsonStr) {
            MultiCallbackAdapter.appendAndLog("RequestJsonStr: ", requestJsonStr, MediaDetector.logger);
            // The call returns to the page at once, and the request is built and sent on the
            // two-thread jsExecutor.
            MediaDetector.this.jsExecutor.execute(() -> request(requestJsonStr));
        }

        /**
         * Runs the request the page asked for (url, method and User-Agent header from the JSON);
         * ResponseCallback hands the body back to the page.
         */
        public void request(final String requestJsonStr) {
            final String url;
            final String method;
            final String userAgent;
            try {
                final JSONObject requestJson = new JSONObject(requestJsonStr);
                url = requestJson.optString("url");
                method = requestJson.optString("method");
                final JSONObject headerJson = requestJson.optJSONObject("headers");
                // A request without a headers object is dropped without a log.
                if (headerJson == null) {
                    return;
                }
                userAgent = headerJson.optString("User-Agent");
            } catch (JSONException ex) {
                MediaDetector.logger.error("requestUrlInClient: JSON parse error.", null);
                return;
            }
            // HttpUrl.parse gives null for anything other than an http or https URL, such as a
            // file: URL, so no request is made.
            final HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                MediaDetector.logger.info("Not http url: " + url);
                return;
            }
            final Request.Builder builder = new Request.Builder().url(httpUrl).addHeader("User-Agent", userAgent);
            // A method ending in GET, matched case-sensitively, sends GET. Anything else,
            // including a missing method, sends a POST with an empty body.
            final Request request = method.endsWith("GET") ? builder.get().build() : builder.post(RequestBody.create(null, "")).build();
            OkHttpClientSingleton.getInstance().newCall(request).enqueue(new ResponseCallback(this));
        }
    }

    /**
     * Exposed to pages as ThVideoDownloadJs. Found video lists are passed on to CallbackTask type
     * 0.
     */
    public final class VideoDownloadJsBridge {
        public final MediaDetector owner = MediaDetector.this;
        public final WebView webView;
        public final String tag;

        public VideoDownloadJsBridge(final WebView webView, final int webViewType) {
            this.webView = webView;
            this.tag = webViewType + "WebView";
        }

        @JavascriptInterface
        public void log(final String message) {
            MediaDetector.logger.info(message);
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                MediaDetector.this.debugLog.append(message).append("\n");
            }
        }

        @JavascriptInterface
        public void onVideoListFetched(final String videoListJson) {
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                MediaDetector.this.debugLog.append("onVideoListFetched: ").append(videoListJson).append("\n");
            }
            MediaDetector.logger.info(this.tag + " onVideoListFetched: " + videoListJson);
            JSONObject jsonObject;
            String webUrl;
            while (true) {
                try {
                    jsonObject = new JSONObject(videoListJson);
                    webUrl = jsonObject.optString("web_url");
                    if (TextUtils.isEmpty(webUrl)) {
                        return;
                    }
                    final int index = webUrl.indexOf("#");
                    if (index > 0) {
                        webUrl = webUrl.substring(0, index);
                    }
                }
                catch (JSONException ex) {
                    MediaDetector.logger.error(null, ex);
                    return;
                }
                break;
            }
            // The WebView reads that CallbackTask does are deferred through AppContext.post.
            AppContext.post(new CallbackTask(0, this, jsonObject, webUrl));
        }

        @JavascriptInterface
        public void onVideoListFailedToFetch(final String url, final String error) {
            MediaDetector.logger.error(this.tag + " Failed to get video list. Error: " + error, null);
            // A failed fetch clears the page's DetectCache entry so it is no longer tracked.
            if (!TextUtils.isEmpty(url)) {
                DetectCache.remove(url);
            }
        }

        @JavascriptInterface
        public boolean doesSupportM3U8() {
            return true;
        }

        @JavascriptInterface
        public boolean doesSupportAudioSplitM3U8() {
            return true;
        }
    }

    /**
     * Exposed to pages as ThImageDownloadJs. Unlike the other bridges, it holds no WebView.
     */
    public final class ImageDownloadJsBridge {
        public final String tag;

        public ImageDownloadJsBridge(final int n) {
            this.tag = n + "WebView";
        }

        @JavascriptInterface
        public void log(final String message) {
            MediaDetector.logger.info(message);
            if (AnalyticsTracker.isDebug(AppContext.AppContext)) {
                MediaDetector.this.debugLog.append(message).append("\n");
            }
        }

        @JavascriptInterface
        public void onImageListFailedToFetch(final String url, final String error) {
            // On failure, the page's cache entry is cleared and the callback's onClose is called
            // directly on the bridge thread.
            MediaDetector.logger.error(this.tag + " Failed to get video list. Error: " + error, null);
            if (!TextUtils.isEmpty(url)) {
                DetectCache.remove(url);
            }
            final DetectCallback callback = MediaDetector.this.callback;
            if (callback != null) {
                callback.onClose();
            }
        }

        @JavascriptInterface
        public void onImageListFetched(final String imageListJson) {
            final Logger2 logger = MediaDetector.logger;
            final StringBuilder sb = new StringBuilder();
            sb.append(this.tag).append(" Image List: ").append(imageListJson);
            logger.info(sb.toString());
            try {
                final ImageListData imageList = new ImageListData();
                final JSONObject jsonObject = new JSONObject(imageListJson);
                imageList.webUrl = (jsonObject.optString("web_url"));
                imageList.name = (jsonObject.optString("name"));
                imageList.imageUrls = new ArrayList<String>();
                final JSONArray imageUrlArray = jsonObject.optJSONArray("image_url_list");
                if (imageUrlArray != null) {
                    for (int i = 0; i < imageUrlArray.length(); ++i) {
                        // Each element is cast to String, so the list must hold only strings.
                        final String imageUrl = (String)imageUrlArray.get(i);
                        if (WebConfig.enabled) {
                            final Logger2 logger2 = MediaDetector.logger;
                            final StringBuilder sb2 = new StringBuilder();
                            sb2.append(this.tag).append(" detect image url: ").append(imageUrl);
                            logger2.info(sb2.toString());
                        }
                        imageList.imageUrls.add(imageUrl);
                    }
                }
                AppContext.post(() -> {
                    // Posted: the cache entry is always cleared, but the event is tracked and
                    // reported only when at least one image URL exists. PushInfo carries the URLs,
                    // the page URL in name and the page name in value.
                    if (!TextUtils.isEmpty(imageList.webUrl)) {
                        DetectCache.remove(imageList.webUrl);
                    }
                    final DetectCallback callback = MediaDetector.this.callback;
                    if (imageList.imageUrls.size() > 0 && callback != null) {
                        EventTracker.getInstance().trackEvent("web_image_detected", null);
                        final PushInfo pushInfo = new PushInfo();
                        pushInfo.items = imageList.imageUrls;
                        pushInfo.name = imageList.webUrl;
                        pushInfo.value = imageList.name;
                        callback.onMediaFound(pushInfo);
                    }
                });
            }
            catch (JSONException ex) {
                MediaDetector.logger.error(null, ex);
            }
        }

        @JavascriptInterface
        public void onMediaListFinished() {
            // Called on the bridge thread without posting.
            final DetectCallback callback = MediaDetector.this.callback;
            if (callback != null) {
                callback.onInit();
            }
            final Logger2 logger = MediaDetector.logger;
            final StringBuilder sb = new StringBuilder();
            sb.append(this.tag).append(" Check url finish");
            logger.info(sb.toString());
        }
    }

    /**
     * A queued background load: the URL plus its headers as a JSON object string, or null.
     */
    public static final class PendingUrl {
        public final String headers;
        public final String url;

        public PendingUrl(final String url, final String headers) {
            this.url = url;
            this.headers = headers;
        }
    }

    /**
     * Written by ListUpdateAction on the posted thread and read by dismissLoadingV1 after the
     * latch opens.
     */
    public static final class DetectState {
        public boolean found;
    }

}
