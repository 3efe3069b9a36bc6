/*
 * Finds downloadable video, image and media URLs on pages shown in WebViews by injecting
 * JavaScript into each loaded page and receiving the script's results through three JavaScript
 * bridge objects, then hands them to a MediaUrlFetchedCallback. The page lifecycle drives it:
 * onUrlLoading resets per-page state, onUrlLoaded injects a host-specific or common script, and
 * when injection finishes, the m3u8 URLs buffered meanwhile are pushed into the page. Candidate
 * m3u8 URLs come from the URL text, from host-keyed regex patterns in the stored global config, or
 * from a background request that checks the response content type. Foreground and background
 * WebViews keep separate buffers and "all JS injected" flags, while the injected-URL set, the
 * debug log and the background load queue are shared by both. Scripts can also ask the client to
 * load URLs one at a time in a background WebView, or to run HTTP requests whose responses come
 * back through loadJs.
 */
package com.selsarel.main.business.mediadownload;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.jeffmony.downloader.utils.VideoDownloadUtils;
import com.selsarel.common.Constants;
import com.welvelix.common.OkHttpClientSingleton;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.model.WatermarkState;
import com.selsarel.main.business.mediadownload.model.ImageDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.selsarel.main.ui.view.VDWebView;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds per-page detection state and two fixed thread pools. onDestroy shuts the
 * pools down and detaches the callback; bridge methods that check for a null callback then do
 * nothing.
 */
public class ThMediaDownloader {

    static final ThLog gDebug = ThLog.fromClass(ThMediaDownloader.class);

    public static final String CLICK_DOWNLOAD_ICON_ON_WEBPAGE = "click_download_icon_on_webpage";
    /**
     * WebView type codes given to registerWebChromeClients. Each bridge object keeps its code,
     * scripts can read it through getWebViewType, and onEvent forwards the download-icon click
     * only for types 1 and 3.
     */
    public static int WEB_VIEW_TYPE_DEFAULT_BROWSER = 1;
    public static int WEB_VIEW_TYPE_LINK_DETECT_BROWSER = 2;
    public static int WEB_VIEW_TYPE_DEFAULT_BG_BROWSER = 3;
    public static int WEB_VIEW_TYPE_LOGIN_BROWSER = 4;
    public static int WEB_VIEW_TYPE_LINK_DETECT_BG_BROWSER = 5;

    /**
     * Names the bridge objects are registered under in the page. dealJsString rewrites console.log
     * to ThMediaJs.log so that script logging reaches MediaJavascriptInterface.log.
     */
    public static final String TH_MEDIA_JS = "ThMediaJs";
    public static final String TH_VIDEO_DOWNLOAD_JS = "ThVideoDownloadJs";
    public static final String TH_IMAGE_DOWNLOAD_JS = "ThImageDownloadJs";

    /**
     * Static but assigned in every constructor, so the most recently built instance supplies the
     * fetcher that every instance uses.
     */
    private static ThMediaDownloadJsFetcher mJsFetcher;
    /**
     * Pool sizes for content-type probing and for script-requested HTTP calls. Tasks beyond these
     * counts wait in each pool's queue.
     */
    public static final int MAX_DETECT_M3U8_THREAD_COUNT = 3;
    public static final int MAX_REQUEST_URL_IN_CLIENT_THREAD_COUNT = 2;

    /**
     * When enabled, a host-specific script is not followed by the common script; buffered m3u8
     * URLs are flushed straight after the specific script instead.
     */
    private boolean mStrictMode = false;

    /**
     * False until script injection for the current page has finished. While false, onM3U8Detected
     * buffers URLs instead of injecting them, because the page function that receives them may not
     * exist yet.
     */
    private boolean mAllJsInjectedForWebViewFg = false;
    private boolean mAllJsInjectedForWebViewBg = false;

    /**
     * Buffers of m3u8 URLs found before injection finished. Each list also serves as the lock that
     * guards its own flag and buffer together.
     */
    private final CopyOnWriteArrayList<String> mM3U8FileListForWebViewFg = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<String> mM3U8FileListForWebViewBg = new CopyOnWriteArrayList<>();
    /**
     * Deduplicates detected m3u8 URLs across both WebViews. It is cleared only when the foreground
     * WebView starts loading a page.
     */
    private final Set<String> mInjectedM3u8UrlSet = new HashSet<>();

    private final ThMediaDownloadApi mThMediaDownloadApi;

    /**
     * Serializes script-requested background loads; see LoadUrlInBgWebViewQueue.
     */
    private final LoadUrlInBgWebViewQueue mLoadUrlInBgWebViewQueue = new LoadUrlInBgWebViewQueue();

    private final ExecutorService mDetectM3u8Executor;
    private final ExecutorService mRequestUrlInClientExecutor;
    /**
     * Host-to-pattern map parsed lazily from the stored global config. refreshGlobalConfig resets
     * it to null after storing new config, so the next lookup parses the new config again.
     */
    private Map<String, List<ThMediaDownloadApi.M3u8Pattern>> mM3u8PatternCache;

    /**
     * Collects script and injection traces only when debug is enabled. A new buffer replaces it on
     * each foreground page load.
     */
    private StringBuffer mJsDebugLog = new StringBuffer();

    /**
     * Package-visible, and set to null by onDestroy; most callers check for null before using it.
     */
    MediaUrlFetchedCallback mCallback;

    /**
     * Long-press state written by detectedLongClickUrl and read later by onSearchParentLink when
     * the page script answers. Both run per press, so a second press before the answer overwrites
     * these values.
     */
    private String mLongClickUrl;
    private String mMimeType;
    private String mReferrerUrl;

    /**
     * Both pools are created here and live until onDestroy shuts them down.
     */
    public ThMediaDownloader(MediaUrlFetchedCallback callback) {
        mCallback = callback;
        mJsFetcher = new ThMediaDownloadJsFetcher();
        mThMediaDownloadApi = new ThMediaDownloadApi();
        mDetectM3u8Executor = Executors.newFixedThreadPool(MAX_DETECT_M3U8_THREAD_COUNT);
        mRequestUrlInClientExecutor = Executors.newFixedThreadPool(MAX_REQUEST_URL_IN_CLIENT_THREAD_COUNT);
    }

    public void setStrictMode(boolean enabled) {
        mStrictMode = enabled;
    }

    /**
     * Parses the stored global config at most once per successful parse. It returns null when
     * nothing is stored. If parsing yields null, the cache stays empty and the next call tries to
     * parse again.
     */
    private Map<String, List<ThMediaDownloadApi.M3u8Pattern>> getM3u8PatternMap() {
        if (mM3u8PatternCache == null) {
            String globalConfig = ThMediaDownloadConfigHost.getGlobalConfig(AppContext.get());
            if (TextUtils.isEmpty(globalConfig)) {
                return null;
            }
            gDebug.d("Global config:" + globalConfig);
            ThMediaDownloadApi.GlobalConfigData data = new ThMediaDownloadApi().parseGlobalConfigData(globalConfig);
            if (data != null) {
                mM3u8PatternCache = data.m3u8UrlPatterns;
            }
        }
        return mM3u8PatternCache;
    }

    /**
     * Unlike getM3u8PatternMap, this reads and parses the stored config on every call without
     * caching. It returns null when no config is stored or parsing fails.
     */
    public static String getGlobalJSVersion() {
        String globalConfig = ThMediaDownloadConfigHost.getGlobalConfig(AppContext.get());
        if (!TextUtils.isEmpty(globalConfig)) {
            ThMediaDownloadApi.GlobalConfigData data = new ThMediaDownloadApi().parseGlobalConfigData(globalConfig);
            if (data != null) {
                return data.versionTag;
            }
        }
        return null;
    }

    /**
     * Looks up the version of the host-specific script. The host is taken from the URL with its
     * prefix removed by StringUtils, and a fresh fetcher is used rather than the shared one.
     */
    public static String getHostJSVersion(String url) {
        String specificJsHost = StringUtils.getHostWithoutPrefix(url);
        ThMediaDownloadJsFetcher jsJsFetcher = new ThMediaDownloadJsFetcher();
        return jsJsFetcher.getJsVersion(specificJsHost);
    }

    /**
     * Skips the network only when all of these hold: no forced request, a positive interval limit,
     * cached common JS, a positive last-request time, and elapsed time strictly between 0 and the
     * limit. Example: limit 3,600,000 ms and a last request 600,000 ms ago returns early; a
     * negative elapsed time, such as after the clock moved back, fetches again.
     */
    public void refreshGlobalConfig() {
        long jsConfigRequestIntervalLimit = AppRemoteConfigHelper.getJsConfigRequestIntervalLimit();
        String commonJs = ThMediaDownloadConfigHost.getCommonJs(AppContext.get());
        if (!ThMediaDownloadConfigHost.getForceRequestJs(AppContext.get())
                && jsConfigRequestIntervalLimit > 0
                && !TextUtils.isEmpty(commonJs)) {
            long lastRequestTime = ThMediaDownloadConfigHost.getCommonJsConfigLastRequestTime(AppContext.get());
            if (lastRequestTime > 0) {
                long intervalTime = System.currentTimeMillis() - lastRequestTime;
                if (intervalTime > 0 && intervalTime < jsConfigRequestIntervalLimit) {
                    gDebug.d("In the request interval limit. Return the cache common JS");
                    return;
                }
            }
        }

        // Runs on a low-priority thread. The stored config's version tag is sent so the server can
        // answer with noChange instead of a full body.
        new ThThread(() -> {
            String globConfig = ThMediaDownloadConfigHost.getGlobalConfig(AppContext.get());
            String versionTag = null;
            if (!TextUtils.isEmpty(globConfig)) {
                ThMediaDownloadApi.GlobalConfigData data = mThMediaDownloadApi.parseGlobalConfigData(globConfig);
                if (data != null) {
                    versionTag = data.versionTag;
                }
            }
            // A null result means the request itself failed; a non-null result carries either JSON
            // text, a noChange marker, or neither.
            ThMediaDownloadApi.GlobalConfigRequestResult globalConfigRequestResult = mThMediaDownloadApi.getGlobalConfig(versionTag);
            if (globalConfigRequestResult == null) {
                gDebug.d("Failed to get white list. ");
                return;
            }
            if (!TextUtils.isEmpty(globalConfigRequestResult.jsonStr)) {
                String json = globalConfigRequestResult.jsonStr;
                ThMediaDownloadApi.GlobalConfigData data = mThMediaDownloadApi.parseGlobalConfigData(json);

                // Unparsable JSON is dropped before anything is stored, so the previous config and
                // common JS stay in effect.
                if (data == null) {
                    gDebug.e("Failed to parse whitelist data. " + json);
                    return;
                }

                // Cleared before the new JSON is stored so that the next getM3u8PatternMap call
                // reparses patterns instead of using the old ones.
                mM3u8PatternCache = null;
                gDebug.d("new globalConfig data fetched." + json);
                ThMediaDownloadConfigHost.setGlobalConfig(AppContext.get(), json);

                // Inline common JS takes precedence over commonJsUrl. The throttle timestamp moves
                // only when a script is actually stored, so a failed download from the URL lets
                // the next refresh try again.
                if (!TextUtils.isEmpty(data.commonJs)) {
                    ThMediaDownloadConfigHost.setCommonJs(AppContext.get(), data.commonJs);
                    ThMediaDownloadConfigHost.setCommonJsConfigLastRequestTime(AppContext.get(), System.currentTimeMillis());
                } else if (!TextUtils.isEmpty(data.commonJsUrl)) {
                    String fetchedCommonJs = AndroidUtils.fetchContent(data.commonJsUrl);
                    if (!TextUtils.isEmpty(fetchedCommonJs)) {
                        ThMediaDownloadConfigHost.setCommonJs(AppContext.get(), fetchedCommonJs);
                        ThMediaDownloadConfigHost.setCommonJsConfigLastRequestTime(AppContext.get(), System.currentTimeMillis());
                    }
                }
            } else if (globalConfigRequestResult.noChange) {
                gDebug.d("no change for the white list");
            } else {
                gDebug.d("Fetch global config failed.");
            }
        }).start(ThThread.Priority.Low);
    }

    /**
     * Registers all three bridges under the names above. Each one is told the WebView type, and
     * the video and media bridges also keep the WebView itself.
     */
    public void registerWebChromeClients(WebView wv, int webViewType) {
        wv.addJavascriptInterface(new FetchVideoListJavascriptInterface(wv, webViewType), TH_VIDEO_DOWNLOAD_JS);
        wv.addJavascriptInterface(new FetchImageListJavascriptInterface(webViewType), TH_IMAGE_DOWNLOAD_JS);
        wv.addJavascriptInterface(new MediaJavascriptInterface(wv, webViewType), TH_MEDIA_JS);
    }

    /**
     * Tries the full host first and then the prefix-stripped host as keys into the pattern map. A
     * pattern fires only when its referrer regex matches the whole referrer URL and its m3u8 regex
     * matches the whole candidate URL. A pattern with invalid syntax is logged and skipped, and
     * the rest are still tried. Patterns are compiled again on every call.
     */
    private boolean isM3u8UrlByPattern(String referrerUrl, String url) {
        Map<String, List<ThMediaDownloadApi.M3u8Pattern>> m3u8PatternMap = getM3u8PatternMap();
        if (m3u8PatternMap == null) {
            return false;
        }

        // A referrer without a parsable host cannot select any pattern list, so nothing matches.
        String hostWithoutPrefix = StringUtils.getHostWithoutPrefix(referrerUrl);
        if (hostWithoutPrefix == null) {
            return false;
        }

        String fullHost = StringUtils.getHost(referrerUrl);
        String[] hosts = {fullHost, hostWithoutPrefix};
        for (String host : hosts) {
            List<ThMediaDownloadApi.M3u8Pattern> matchedPatternList = m3u8PatternMap.get(host);
            if (matchedPatternList != null) {
                for (ThMediaDownloadApi.M3u8Pattern m3u8Pattern : matchedPatternList) {
                    try {
                        if (Pattern.compile(m3u8Pattern.referrerUrlRegex).matcher(referrerUrl).matches()) {
                            if (Pattern.compile(m3u8Pattern.m3u8rUrlRegex).matcher(url).matches()) {
                                gDebug.d("Fine m3u8 pattern");
                                return true;
                            }
                        }
                    } catch (PatternSyntaxException e) {
                        gDebug.e(e);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Cheap checks run first: the URL text, then config patterns, and only then a network probe.
     * URLs containing "img." or "thumb" and URLs with static-asset extensions are never probed.
     */
    public void detectedM3U8Url(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isM3u8Url(url) || isM3u8UrlByPattern(webView.getUrl(), url)) {
            onM3U8Detected(webView, url);
            return;
        }

        gDebug.d("detectM3u8UrlByContentType, url: " + url);

        if (url.contains("img.") || url.contains("thumb")) {
            gDebug.d("url contains img or thumb, exclude. url: " + url);
            return;
        }

        // User agent and referer are read here on the caller's thread because WebView methods must
        // be called on the thread that owns the WebView, not on a pool thread. The referer is the
        // page's scheme and host followed by "/".
        String userAgent = webView.getSettings().getUserAgentString();
        String referer = StringUtils.getHostWithProtocol(webView.getUrl()) + "/";
        if (!isExclusionSuffix(url)) {
            mDetectM3u8Executor.execute(() -> detectM3u8UrlByContentType(webView, url, userAgent, referer));
        }
    }

    /**
     * Runs on a pool thread and sends a GET with the page's referer and user agent. Only responses
     * with a body, a content type and a status from 200 to 399 are considered. Detection is posted
     * to the main thread so that buffer and flag handling stay on the UI thread.
     * try-with-resources closes the response without reading the body.
     */
    private void detectM3u8UrlByContentType(WebView webView, String url, String userAgent, String referer) {
        OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            gDebug.d("Not http url: " + url);
            return;
        }

        Request request = new Request.Builder()
                .addHeader("referer", referer)
                .addHeader("user-agent", userAgent)
                .url(httpUrl)
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.body() != null && response.body().contentType() != null) {
                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    MediaType contentType = response.body().contentType();
                    if (contentType != null && VideoDownloadUtils.isM3U8Mimetype(contentType.toString().toLowerCase().toLowerCase())) {
                        AppContext.runOnMainUiThread(() -> {
                            gDebug.d("detectM3u8UrlByContentType success," + "contentType: " + contentType + ". url: " + url);
                            onM3U8Detected(webView, url);
                        });
                    }
                }
            }
        } catch (IOException | NoSuchElementException e) {
            // Network failures are logged only; the URL is simply not treated as m3u8.
            gDebug.e("request contentType failed: ", e);
        } catch (Exception e) {
            // Only a URISyntaxException is swallowed, anything else is rethrown
            if (e.getClass().getSimpleName().contains("URISyntaxException")) {
                gDebug.e(e);
            } else {
                throw e;
            }
        }
    }

    private boolean isExclusionSuffix(final String url) {
        Pattern excludePattern = Pattern.compile("^.*\\.(css|js|json|png|jpg|jpeg|gif|webp|ico|svg|woff|woff2|ttf|otf)\\b.*$");
        return excludePattern.matcher(url).matches();
    }

    /**
     * Case-insensitive substring test, so "m3u8" anywhere in the URL counts, including the query
     * string.
     */
    private boolean isM3u8Url(String url) {
        return url != null && url.toLowerCase().contains("m3u8");
    }

    /**
     * Each URL is handled once until the foreground WebView loads a new page. The flag check and
     * the buffer add happen under the same lock that the inject methods hold while they snapshot
     * and clear the buffer. Because of that shared lock, a URL is either included in the flush or
     * injected directly, and is never lost between the two.
     */
    private void onM3U8Detected(final WebView webView, final String url) {
        if (mInjectedM3u8UrlSet.contains(url)) {
            return;
        }

        mInjectedM3u8UrlSet.add(url);

        gDebug.d("onM3U8Detected: " + url);
        if (mCallback.isBgWebView(webView)) {
            synchronized (mM3U8FileListForWebViewBg) {
                if (mAllJsInjectedForWebViewBg) {
                    injectM3u8UrlJs(webView, Collections.singletonList(url));
                } else {
                    mM3U8FileListForWebViewBg.add(url);
                }
            }
        } else {
            synchronized (mM3U8FileListForWebViewFg) {
                if (mAllJsInjectedForWebViewFg) {
                    injectM3u8UrlJs(webView, Collections.singletonList(url));
                } else {
                    mM3U8FileListForWebViewFg.add(url);
                }
            }
        }
    }

    /**
     * A foreground load clears the foreground buffer and flag, the shared dedupe set and the
     * pending background loads; in debug mode it also starts a new debug log headed by the referer
     * URL. Background state is reset on every call, whichever WebView is loading. The queue's
     * current in-flight load is left in place.
     */
    public void onUrlLoading(WebView webView, String url) {
        gDebug.d("onUrlLoading: " + url);

        if (!mCallback.isBgWebView(webView)) {
            synchronized (mM3U8FileListForWebViewFg) {
                mM3U8FileListForWebViewFg.clear();
                mInjectedM3u8UrlSet.clear();
                mAllJsInjectedForWebViewFg = false;
            }
            mLoadUrlInBgWebViewQueue.clear();
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog = new StringBuffer();
                mJsDebugLog.append("referer url: ").append(url);
            }
        }
        synchronized (mM3U8FileListForWebViewBg) {
            mM3U8FileListForWebViewBg.clear();
            mAllJsInjectedForWebViewBg = false;
        }
    }

    /**
     * The script lookup runs on a high-priority thread because the fetcher may block. A
     * host-specific script wins; otherwise the common script is injected. A finished background
     * load releases the queue's wait. A foreground URL is recorded in ThMediaDownloadState until a
     * result or failure for that page removes it.
     */
    public void onUrlLoaded(WebView webView, String url) {
        gDebug.d("onUrlLoaded: " + url);
        if (webView == null || url == null) {
            return;
        }

        new ThThread(() -> {
            String specificJs = mJsFetcher.getSpecificJs(url);
            if (specificJs != null) {
                injectSpecificJs(webView, dealJsString(specificJs));
            } else {
                gDebug.d("No specific js: " + url);
                injectCommonJs(webView, dealJsString(mJsFetcher.getCommonJs()));
            }
        }).start(ThThread.Priority.High);

        if (mCallback.isBgWebView(webView)) {
            mLoadUrlInBgWebViewQueue.onUrlLoaded();
        } else {
            ThMediaDownloadState.addUrl(url);
        }

        // The bundled guide page has no detection script of its own, so its sample video is
        // reported directly.
        if (url.equalsIgnoreCase("file:///android_asset/guide/index.html")) {
            addGuideVideoIntoDetected();
        }
    }

    /**
     * Builds a fixed 17-second, 480p mp4 entry from bundled assets. It removes the guide page from
     * the pending state first, as a real result would, and then reports the entry.
     */
    private void addGuideVideoIntoDetected() {

        VideoDownloadData guide = new VideoDownloadData();
        guide.pageUrl = "file:///android_asset/guide/index.html";
        guide.title = "Sample Video";

        guide.thumbnailUrl = "file:///android_asset/guide/assets/poster.webp";
        guide.duration = "00:17";

        VideoDownloadData.VideoUrlData videoUrlData = new VideoDownloadData.VideoUrlData();
        videoUrlData.videoUrl = "file:///android_asset/guide/assets/guide.mp4";
        videoUrlData.isM3u8 = false;
        videoUrlData.format = "mp4";
        videoUrlData.quality = 480;
        guide.videoUrlList = new ArrayList<>();
        guide.videoUrlList.add(videoUrlData);

        if (!TextUtils.isEmpty(guide.pageUrl)) {
            ThMediaDownloadState.removeUrl(guide.pageUrl);
        }
        gDebug.d("Sample asset url recorded.");
        if (null != mCallback) {
            mCallback.onVideoUrlFetched(guide);
        }
    }

    /**
     * Routes console.log calls in downloaded scripts to the bridge's log method. This is a plain
     * text replacement, so any occurrence of the text is rewritten.
     */
    @WorkerThread
    private String dealJsString(String jsString) {
        jsString = jsString.replace("console.log", "ThMediaJs.log");
        if (Constants.DOWNLOAD_LOG_ENABLED) {
            gDebug.d("js: " + jsString);
        }
        return jsString;
    }

    /**
     * Evaluation is posted to the main thread, and its result callback runs once the script has
     * been evaluated. Non-strict mode then chains the common script on a new thread, and that
     * script flushes the buffer when it completes. Strict mode marks injection finished and
     * flushes the buffer right away.
     */
    @WorkerThread
    private void injectSpecificJs(WebView webView, String js) {
        if (webView == null) {
            return;
        }
        AppContext.runOnMainUiThread(() -> {
            gDebug.d("injectSpecificJs, url: " + webView.getUrl());
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append("injectSpecificJs begin, ").append("url: ").append(webView.getUrl()).append("\n");
            }
            webView.evaluateJavascript(js, specificJsResult -> {
                gDebug.d("injectSpecificJs success");
                if (ConfigHost.isDebugEnabled(AppContext.get())) {
                    mJsDebugLog.append("injectSpecificJs success").append("\n");
                }

                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("specificJs evaluatedJavascript Result: " + specificJsResult);
                }

                if (!mStrictMode) {
                    new ThThread(() -> injectCommonJs(webView, dealJsString(mJsFetcher.getCommonJs()))).start(ThThread.Priority.High);
                } else {
                    List<String> list;
                    if (mCallback.isBgWebView(webView)) {
                        synchronized (mM3U8FileListForWebViewBg) {
                            mAllJsInjectedForWebViewBg = true;
                            list = new ArrayList<>(mM3U8FileListForWebViewBg);
                            mM3U8FileListForWebViewBg.clear();
                        }
                    } else {
                        synchronized (mM3U8FileListForWebViewFg) {
                            mAllJsInjectedForWebViewFg = true;
                            list = new ArrayList<>(mM3U8FileListForWebViewFg);
                            mM3U8FileListForWebViewFg.clear();
                        }
                    }
                    injectM3u8UrlJs(webView, list);
                }
            });
        });
    }

    /**
     * Public entry point that fetches the common script on the calling worker thread and injects
     * it.
     */
    @WorkerThread
    public void injectCommonJs(WebView webView) {
        injectCommonJs(webView, dealJsString(mJsFetcher.getCommonJs()));
    }

    /**
     * The callback marks injection finished, takes a snapshot of the buffered URLs under the
     * buffer's lock, clears the buffer, and injects the snapshot. URLs detected after the flag
     * turns true bypass the buffer and are injected directly.
     */
    @WorkerThread
    private void injectCommonJs(WebView webView, String js) {
        if (webView == null) {
            return;
        }
        AppContext.runOnMainUiThread(() -> {
            gDebug.d("injectCommonJs, url: " + webView.getUrl());
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append("injectCommonJs success, url:").append(webView.getUrl()).append("\n");
            }
            webView.evaluateJavascript(js, commonJsResult -> {
                gDebug.d("injectCommonJs success");
                if (ConfigHost.isDebugEnabled(AppContext.get())) {
                    mJsDebugLog.append("injectCommonJs success, url:").append(webView.getUrl()).append("\n");
                }

                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("commonJs evaluatedJavascript Result: " + commonJsResult);
                }

                if (mCallback.isBgWebView(webView)) {
                    mAllJsInjectedForWebViewBg = true;
                } else {
                    mAllJsInjectedForWebViewFg = true;
                }

                List<String> list;
                if (mCallback.isBgWebView(webView)) {
                    synchronized (mM3U8FileListForWebViewBg) {
                        list = new ArrayList<>(mM3U8FileListForWebViewBg);
                        mM3U8FileListForWebViewBg.clear();
                    }
                } else {
                    synchronized (mM3U8FileListForWebViewFg) {
                        list = new ArrayList<>(mM3U8FileListForWebViewFg);
                        mM3U8FileListForWebViewFg.clear();
                    }
                }

                injectM3u8UrlJs(webView, list);
            });
        });
    }

    /**
     * The list must not be null; an empty list or a null WebView returns early. Each URL becomes
     * an object such as {"m3u8_url": url}, the array is serialized to JSON, and the result is
     * passed as a single string argument to the page function onM3U8Fetched. evaluateJavascript is
     * posted to the main thread, so callers on any thread may use this method.
     */
    @WorkerThread
    public void injectM3u8UrlJs(final WebView webView, final List<String> m3u8UrlList) {
        if (m3u8UrlList.size() == 0 || webView == null) {
            if (Constants.DOWNLOAD_LOG_ENABLED) {
                gDebug.d("injectM3u8UrlJs:empty url return");
            }
            return;
        }
        JSONArray array = new JSONArray();
        for (String s : m3u8UrlList) {
            JSONObject object = new JSONObject();
            try {
                object.put("m3u8_url", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        final String m3u8UrlData = array.toString();
        // Pass the data as a quoted JS string literal so quotes in urls cannot break out of it
        final String m3u8UrlScript = "javascript:onM3U8Fetched(" + JSONObject.quote(m3u8UrlData) + ")";
        AppContext.runOnMainUiThread(() -> webView.evaluateJavascript(m3u8UrlScript, s -> gDebug.d("Inject m3u8 success")));
        if (Constants.DOWNLOAD_LOG_ENABLED) {
            gDebug.d("injectM3u8UrlJs, m3u8 url count: " + m3u8UrlList.size());
        }
    }

    /**
     * Holds text only when debug was enabled while the current foreground page loaded; otherwise
     * it is empty or from an earlier page.
     */
    public String getJsDebugLog() {
        return mJsDebugLog.toString();
    }

    /**
     * shutdown lets tasks already queued finish but rejects new ones, so detectedM3U8Url or
     * requestUrlInClient after this will be refused by the executor.
     */
    public void onDestroy() {
        mCallback = null;
        mDetectM3u8Executor.shutdown();
        mRequestUrlInClientExecutor.shutdown();
    }

    /**
     * Bridge for video results. Bridge methods are called on the WebView's JavaScript bridge
     * thread, which is why WebView and cookie access is posted to the main thread.
     */
    public class FetchVideoListJavascriptInterface {

        private final WebView mWebView;
        private final String mWebViewName;

        public FetchVideoListJavascriptInterface(WebView webView, int webViewType) {
            mWebView = webView;
            mWebViewName = "WebView" + webViewType;
        }

        @JavascriptInterface
        public void onVideoListFetched(String videoListDataJson) {
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append("onVideoListFetched: ").append(videoListDataJson).append("\n");
            }
            gDebug.d(mWebViewName + " onVideoListFetched: " + videoListDataJson);
            JSONObject dataJsonObj;
            String pageUrl;
            try {
                dataJsonObj = new JSONObject(videoListDataJson);
                String url = dataJsonObj.optString("web_url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                int idx = url.indexOf("#");
                pageUrl = idx > 0 ? url.substring(0, idx) : url;
            } catch (JSONException e) {
                gDebug.e(e);
                return;
            }

            AppContext.runOnMainUiThread(() -> {
                if (mWebView == null) {
                    return;
                }

                String cookie = CookieManager.getInstance().getCookie(pageUrl);
                String title = mWebView.getTitle();
                String userAgent = mWebView.getSettings().getUserAgentString();
                new ThThread(() -> {
                    VideoDownloadData data = handleDetectData(dataJsonObj, title, userAgent, cookie);
                    // data.pageUrl keeps the raw web_url, including any fragment; only the cookie
                    // lookup used the shortened URL.
                    if (!TextUtils.isEmpty(data.pageUrl)) {
                        AppContext.runOnMainUiThread(() -> ThMediaDownloadState.removeUrl(data.pageUrl));
                    }
                    if (!data.videoUrlList.isEmpty()) {
                        gDebug.d(mWebViewName + " Video Url Data Fetched. Size: "
                                + data.videoUrlList.size() + ", page url:" + data.pageUrl);
                        if (mCallback != null) {
                            AppContext.runOnMainUiThread(() -> mCallback.onVideoUrlFetched(data));
                        }
                    } else {
                        gDebug.d(mWebViewName + " No video url list");
                    }
                }).start();
            });
        }

        /**
         * Converts the script's JSON into a VideoDownloadData. The title falls back from "title"
         * to "name" to the WebView's title. groupId is the hash of the group_id string, so entries
         * with equal group strings share a group.
         */
        private VideoDownloadData handleDetectData(JSONObject dataJsonObj, String title, String userAgent, String cookie) {
            VideoDownloadData videoDownloadData = new VideoDownloadData();
            videoDownloadData.pageUrl = dataJsonObj.optString("web_url");
            String thumbnailUrl = dataJsonObj.optString("thumbnail_url");
            if (!TextUtils.isEmpty(thumbnailUrl) && !thumbnailUrl.startsWith("data:")) {
                videoDownloadData.thumbnailUrl = thumbnailUrl;
            }
            String headers = dataJsonObj.optString("headers");
            String possibleRefererList = dataJsonObj.optString("possible_referer_list");
            String groupIdStr = dataJsonObj.optString("group_id");
            if (!TextUtils.isEmpty(groupIdStr)) {
                videoDownloadData.groupId = groupIdStr.hashCode();
            }

            gDebug.d("group id:" + videoDownloadData.groupId);

            String groupM3u8Url = dataJsonObj.optString("group_m3u8_url");
            videoDownloadData.groupM3u8Url = groupM3u8Url;
            videoDownloadData.title = dataJsonObj.optString("title");
            if (TextUtils.isEmpty(videoDownloadData.title)) {
                videoDownloadData.title = dataJsonObj.optString("name");
            }
            if (TextUtils.isEmpty(videoDownloadData.title)) {
                videoDownloadData.title = title;
            }
            if (videoDownloadData.pageUrl != null) {
                videoDownloadData.cookie = cookie;
            }
            videoDownloadData.userAgent = userAgent;
            videoDownloadData.duration = dataJsonObj.optString("video_duration");
            videoDownloadData.videoUrlList = new ArrayList<>();
            JSONArray array = dataJsonObj.optJSONArray("video_url_list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    VideoDownloadData.VideoUrlData data = new VideoDownloadData.VideoUrlData();
                    JSONObject urlInfo = array.optJSONObject(i);
                    // Non-object array items are skipped. video_url wins; m3u8_url is used only
                    // when video_url is empty, and only then is the entry marked as m3u8.
                    if (urlInfo != null) {
                        data.videoUrl = urlInfo.optString("video_url");
                        if (TextUtils.isEmpty(data.videoUrl) && urlInfo.has("m3u8_url")) {
                            data.videoUrl = urlInfo.optString("m3u8_url");
                            data.isM3u8 = true;
                        }
                        if (urlInfo.has("audio_id")) {
                            data.audioGroupId = urlInfo.optString("audio_id");
                        }

                        if (urlInfo.has("subtitle_id")) {
                            data.subtitleGroupId = urlInfo.optString("subtitle_id");
                        }
                        data.format = urlInfo.optString("format");
                        String quality = urlInfo.optString("quality");
                        // Watermark state is set only when the key is present; otherwise the entry
                        // keeps its default state.
                        if (urlInfo.has("no_watermark")) {
                            data.watermarkState = urlInfo.optBoolean("no_watermark", false)
                                    ? WatermarkState.NoWatermark : WatermarkState.WithWatermark;
                        }
                        // Quality such as "720p" parses to 720 and "1080" to 1080. A value like
                        // "HD" throws NumberFormatException, which is logged, and quality keeps
                        // its default.
                        if (!TextUtils.isEmpty(quality)) {
                            try {
                                if (quality.endsWith("p")) {
                                    data.quality = Integer.parseInt(quality.substring(0, quality.lastIndexOf("p")));
                                } else {
                                    data.quality = Integer.parseInt(quality);
                                }
                            } catch (NumberFormatException e) {
                                gDebug.e(e);
                            }
                        }
                        data.preferred = urlInfo.optBoolean("preferred");
                        // Every entry gets the same header text. The referer list is assigned
                        // inside the loop, so it stays unset when the list has no object entries.
                        data.requestHeader = headers;
                        videoDownloadData.refererListStr = TextUtils.isEmpty(possibleRefererList) ? "" : possibleRefererList;

                        videoDownloadData.videoUrlList.add(data);
                    }
                }
            }

            // Audio tracks are keyed by group_id; entries with an empty id are dropped, and a
            // later entry with the same id replaces the earlier one.
            JSONArray audioArray = dataJsonObj.optJSONArray("audio_url_list");
            if (audioArray != null) {
                for (int i = 0; i < audioArray.length(); i++) {
                    VideoDownloadData.AudioUrlData data = new VideoDownloadData.AudioUrlData();
                    JSONObject urlInfo = audioArray.optJSONObject(i);
                    if (urlInfo != null) {
                        String groupId = urlInfo.optString("group_id");
                        String name = urlInfo.optString("name");
                        String url = urlInfo.optString("url");
                        data.audioGroupId = groupId;
                        data.name = name;
                        data.audioUrl = url;
                        if (!TextUtils.isEmpty(groupId)) {
                            videoDownloadData.audioUrlMap.put(groupId, data);
                        }
                    }
                }
            }

            JSONArray subtitleArray = dataJsonObj.optJSONArray("subtitle_url_list");
            if (subtitleArray != null) {
                Map<String, List<VideoDownloadData.SubtitleUrlData>> tmpMap = parseSubtitleUrlMap(subtitleArray);
                videoDownloadData.subtitleUrlMap.putAll(tmpMap);
            }
            return videoDownloadData;
        }

        /**
         * Clears the page's pending state so that it no longer counts as being detected. The
         * callback is not notified.
         */
        @JavascriptInterface
        public void onVideoListFailedToFetch(String webUrl, String errorMsg) {
            gDebug.e(mWebViewName + " Failed to get video list. Error: " + errorMsg);
            if (!TextUtils.isEmpty(webUrl)) {
                ThMediaDownloadState.removeUrl(webUrl);
            }
        }

        /**
         * Capability flags the scripts query before choosing which stream types to report.
         */
        @JavascriptInterface
        public boolean doesSupportM3U8() {
            return true;
        }

        @JavascriptInterface
        public boolean doesSupportAudioSplitM3U8() {
            return true;
        }

        @JavascriptInterface
        public void log(String msg) {
            gDebug.d(msg);
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append(msg).append("\n");
            }
        }
    }

    /**
     * Flattens a JSON object into a map of strings; non-string values become their text form
     * through optString. It returns null for empty or invalid input, and loaders treat null as
     * meaning no extra headers.
     */
    private static Map<String, String> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Map<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            gDebug.e(e);
        }

        return null;
    }

    /**
     * Bridge for image results. Unlike the video bridge, it keeps no WebView.
     */
    public class FetchImageListJavascriptInterface {

        private final String mWebViewName;

        public FetchImageListJavascriptInterface(int webViewType) {
            mWebViewName = "WebView" + webViewType;
        }

        /**
         * The page's pending state is cleared even when no images were found. The tracking event
         * and the callback run only for a non-empty list, on the main thread.
         */
        @JavascriptInterface
        public void onImageListFetched(String imageListDataJson) {
            gDebug.d(mWebViewName + " Image List: " + imageListDataJson);
            try {
                final ImageDownloadData data = new ImageDownloadData();
                JSONObject dataJsonObj = new JSONObject(imageListDataJson);
                String pageUrl = dataJsonObj.optString("web_url");
                data.setPageUrl(pageUrl);
                String title = dataJsonObj.optString("name");
                data.setTitle(title);
                data.setImageUrlList(new ArrayList<>());
                JSONArray imageArray = dataJsonObj.optJSONArray("image_url_list");
                if (imageArray != null) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        String imageUrl = (String) imageArray.get(i);
                        if (Constants.DOWNLOAD_LOG_ENABLED) {
                            gDebug.d(mWebViewName + " detect image url: " + imageUrl);
                        }
                        data.getImageUrlList().add(imageUrl);
                    }
                }

                AppContext.runOnMainUiThread(() -> {
                    if (!TextUtils.isEmpty(data.getPageUrl())) {
                        ThMediaDownloadState.removeUrl(data.getPageUrl());
                    }
                    if (data.getImageUrlList().size() > 0 && mCallback != null) {
                        EasyTracker.getInstance().sendEvent("web_image_detected", null);
                        mCallback.onImageUrlFetched(data);
                    }
                });
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }

        /**
         * Unlike the success path, the callback here runs directly on the bridge thread.
         */
        @JavascriptInterface
        public void onImageListFailedToFetch(String webUrl, String errorMsg) {
            gDebug.e(mWebViewName + " Failed to get video list. Error: " + errorMsg);
            if (!TextUtils.isEmpty(webUrl)) {
                ThMediaDownloadState.removeUrl(webUrl);
            }
            if (mCallback != null) {
                mCallback.onMediaFailedToFetch();
            }
        }

        @JavascriptInterface
        public void log(String msg) {
            gDebug.d(msg);
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append(msg).append("\n");
            }
        }

        /**
         * Called by the script when its check of the page is complete; the callback runs on the
         * bridge thread.
         */
        @JavascriptInterface
        public void onMediaListFinished() {
            if (mCallback != null) {
                mCallback.onMediaListFinished();
            }
            gDebug.d(mWebViewName + " Check url finish");
        }
    }

    /**
     * Groups subtitle entries by group_id while keeping their order within each group. A missing
     * id becomes the empty-string key. Example: entries with ids "a", "b", "a" give {"a": [first,
     * third], "b": [second]}.
     */
    private static Map<String, List<VideoDownloadData.SubtitleUrlData>> parseSubtitleUrlMap(JSONArray subtitleArray) {
        Map<String, List<VideoDownloadData.SubtitleUrlData>> subtitleUrlMap = new HashMap<>();
        if (subtitleArray == null || subtitleArray.length() == 0) {
            return subtitleUrlMap;
        }

        for (int i = 0; i < subtitleArray.length(); i++) {
            JSONObject urlInfo = subtitleArray.optJSONObject(i);
            if (urlInfo == null) {
                continue;
            }

            VideoDownloadData.SubtitleUrlData subtitleUrlData = new VideoDownloadData.SubtitleUrlData();
            String groupId = urlInfo.optString("group_id");
            subtitleUrlData.groupId = groupId;
            subtitleUrlData.name = urlInfo.optString("name");
            subtitleUrlData.language = urlInfo.optString("language");
            subtitleUrlData.url = urlInfo.optString("url");
            List<VideoDownloadData.SubtitleUrlData> list = subtitleUrlMap.get(groupId);
            if (list == null) {
                list = new ArrayList<>();
                subtitleUrlMap.put(groupId, list);
            }
            list.add(subtitleUrlData);
        }

        return subtitleUrlMap;
    }

    /**
     * General bridge for logging, login detection, clipboard access, loading indicators,
     * background loads and client-side requests.
     */
    public class MediaJavascriptInterface {

        private final WebView mWebView;
        private final String mWebViewName;
        private final int mWebViewType;

        public MediaJavascriptInterface(WebView webView, int webViewType) {
            mWebView = webView;
            mWebViewName = "WebView" + webViewType;
            mWebViewType = webViewType;
        }

        /**
         * The debug log is appended on the main thread, so these appends are ordered with the
         * other main-thread appends.
         */
        @JavascriptInterface
        public void log(String msg) {
            gDebug.d(msg);
            AppContext.runOnMainUiThread(() -> {
                if (ConfigHost.isDebugEnabled(AppContext.get())) {
                    mJsDebugLog.append("[js] ").append(msg).append("\n");
                }
            });
        }

        @JavascriptInterface
        public int getWebViewType() {
            gDebug.d("getWebViewType: " + mWebViewType);
            return mWebViewType;
        }

        /**
         * Two specific lower-case type names are rewritten to their capitalized spelling; any
         * other value, including null, is passed through unchanged. The callback runs on the
         * bridge thread.
         */
        @JavascriptInterface
        public void onLoginDetected(String type) {
            gDebug.d(mWebViewName + " onLoginDetected, type: " + type);
            if (type != null) {
                if (type.equalsIgnoreCase("instagram")) {
                    type = "Instagram";
                }
                if (type.equalsIgnoreCase("facebook")) {
                    type = "Facebook";
                }
            }

            if (mCallback != null) {
                mCallback.onLoginDetected(type);
            }
        }

        @JavascriptInterface
        public void onLoginSuccess() {
            AppContext.runOnMainUiThread(() -> {
                if (mCallback != null) {
                    gDebug.d("loginSuccess");
                    mCallback.onLoginSuccess();
                }
            });
        }

        /**
         * Only the download-icon click from the default foreground or background browser reaches
         * the callback; other events and types are logged only.
         */
        @JavascriptInterface
        public void onEvent(String eventName, String mediaObj) {
            AppContext.runOnMainUiThread(() -> {
                if (!TextUtils.isEmpty(eventName)) {
                    gDebug.d(mWebViewName + " onEvent. eventName  =  " + eventName);
                    if (eventName.equals(CLICK_DOWNLOAD_ICON_ON_WEBPAGE)) {
                        if (mWebViewType == WEB_VIEW_TYPE_DEFAULT_BROWSER || mWebViewType == WEB_VIEW_TYPE_DEFAULT_BG_BROWSER) {
                            if (mCallback != null) {
                                mCallback.onEvent();
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void startDetect(String url) {
            AppContext.runOnMainUiThread(() -> {
                gDebug.d(mWebViewName + " startDetect: " + url);
                if (ConfigHost.isDebugEnabled(AppContext.get())) {
                    mJsDebugLog.append("startDetect: url = ").append(url).append("\n");
                }
                if (null != mCallback) {
                    mCallback.startDetect(url);
                }
            });
        }

        /**
         * Synchronous, so the bridge thread calls the callback directly and the script receives
         * its return value. It returns "" after onDestroy.
         */
        @JavascriptInterface
        public String getClientClipboardContent() {
            gDebug.d(mWebViewName + " getClientClipboardContent.");
            if (mCallback != null) {
                return mCallback.getClipBoardContent();
            }
            return "";
        }

        @JavascriptInterface
        public void clearClientClipboardContent() {
            gDebug.d(mWebViewName + " clearClientClipboardContent. ");
            AppContext.runOnMainUiThread(() -> {
                if (mCallback != null) {
                    mCallback.clearClipBoardContent();
                }
            });
        }

        /**
         * Fixed product code string that scripts can read.
         */
        @JavascriptInterface
        public String getProductCode() {
            return "oneplayer";
        }

        @JavascriptInterface
        public void copyToClipBoard(String content) {
            AppContext.runOnMainUiThread(() -> {
                if (!TextUtils.isEmpty(content)) {
                    gDebug.d(mWebViewName + " copyToClientClipboardContent. content : " + content);
                    if (null != mCallback) {
                        mCallback.copyToClipBoard(content);
                    }
                }
            });
        }

        /**
         * All parsing happens on the main thread because the WebView title may be needed as a
         * fallback. The page's pending state is cleared only when parsing succeeds.
         */
        @JavascriptInterface
        public void onMediaDetected(String mediaListJson) {
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append("onMediaDetected: ").append(mediaListJson).append("\n");
            }
            gDebug.d(mWebViewName + " onMediaDetected: " + mediaListJson);
            AppContext.runOnMainUiThread(() -> {
                if (mWebView != null) {
                    try {
                        MediaDownloadData data = new MediaDownloadData();
                        JSONObject dataJsonObj = new JSONObject(mediaListJson);
                        String url = dataJsonObj.optString("web_url");

                        int idx = url.indexOf("#");
                        data.pageUrl = idx > 0 ? url.substring(0, idx) : url;
                        data.title = dataJsonObj.optString("title");
                        data.author = dataJsonObj.optString("author");

                        if (TextUtils.isEmpty(data.title)) {
                            data.title = mWebView.getTitle();
                        } else {
                            // Titles longer than 80 characters are cut to their first 79. A
                            // 100-character title becomes 79 characters, while an 80-character
                            // title is kept. Illegal-character removal runs afterwards and may
                            // shorten it further.
                            if (data.title.length() > 80) {
                                data.title = data.title.substring(0, 79);
                            }
                        }

                        data.title = FileUtils.removeIllegalChar(data.title);

                        String group_m3u8_url = dataJsonObj.optString("group_m3u8_url");
                        data.group_m3u8_url = group_m3u8_url;

                        String headers = dataJsonObj.optString("headers");
                        if (!TextUtils.isEmpty(headers)) {
                            data.headerJson = headers;
                        }

                        List<MediaDownloadData.MediaData> mediaDataList = new ArrayList<>();
                        JSONArray array = dataJsonObj.optJSONArray("media_list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                MediaDownloadData.MediaData mediaData = new MediaDownloadData.MediaData();
                                // getJSONObject and getInt are strict: a non-object item or a
                                // missing "type" throws JSONException, which discards the whole
                                // list.
                                JSONObject mediaItem = array.getJSONObject(i);
                                mediaData.url = mediaItem.optString("url");
                                mediaData.isM3u8 = mediaItem.optBoolean("is_m3u8");
                                String thumbnailUrl = mediaItem.optString("thumbnail_url");
                                if (!TextUtils.isEmpty(thumbnailUrl) && !thumbnailUrl.startsWith("data:")) {
                                    mediaData.thumbnailUrl = thumbnailUrl;
                                }

                                String audioUrl = mediaItem.optString("audio_url");
                                if (!TextUtils.isEmpty(audioUrl)) {
                                    mediaData.audioUrl = audioUrl;
                                }

                                mediaData.videoDuration = mediaItem.optString("video_duration");
                                mediaData.type = mediaItem.getInt("type");
                                // Item names are the cleaned title plus an index, for example
                                // "Clip_0" and "Clip_1".
                                mediaData.name = data.title + "_" + i;
                                mediaDataList.add(mediaData);
                            }
                        }
                        data.mediaList = mediaDataList;
                        if (!TextUtils.isEmpty(data.pageUrl)) {
                            ThMediaDownloadState.removeUrl(data.pageUrl);
                        }
                        if (data.mediaList.size() > 0) {
                            gDebug.d(mWebViewName + " Media Fetched. Size: " + data.mediaList.size());
                            if (mCallback != null) {
                                mCallback.onMediaFetched(data);
                            }
                        } else {
                            gDebug.d(mWebViewName + " No media list");
                        }
                    } catch (JSONException e) {
                        gDebug.e(e);
                    }
                }
            });
        }

        /**
         * Queue calls are posted to the main thread, so the queue is only touched from that
         * thread.
         */
        @JavascriptInterface
        public void loadUrlInBackgroundWebView(String url) {
            gDebug.d(mWebViewName + " loadUrlInBackgroundWebView: " + url);
            AppContext.runOnMainUiThread(() -> mLoadUrlInBgWebViewQueue.addData(url, null));
        }

        @JavascriptInterface
        public void loadUrlInBackgroundWebViewWithHeaders(String url, String headerJsonStr) {
            gDebug.d(mWebViewName + " loadUrlInBackgroundWebViewWithHeaders: " + url + " ,header: " + headerJsonStr);
            AppContext.runOnMainUiThread(() -> mLoadUrlInBgWebViewQueue.addData(url, headerJsonStr));
        }

        /**
         * Runs on the two-thread pool, so at most two requests are prepared at once; the response
         * arrives asynchronously through loadJs.
         */
        @JavascriptInterface
        public void requestUrlInClient(String requestJsonStr) {
            gDebug.d("RequestJsonStr: " + requestJsonStr);
            mRequestUrlInClientExecutor.execute(() -> request(requestJsonStr));
        }

        @JavascriptInterface
        public void onError(String output) {
            AppContext.runOnMainUiThread(() -> {
                gDebug.d("ThMediaJs.onError: " + output);
                if (mCallback != null) {
                    mCallback.onError(output);
                }
            });
        }

        @JavascriptInterface // Search link url contains longclick url.
        public void onSearchParentLink(String rawUrl) {
            // Pairs the parent link found by the script with the long-press values stored earlier.
            // An empty rawUrl means no enclosing link was found.
            String longClickUrl = mLongClickUrl;
            String parentLink = rawUrl;
            if (mCallback != null) {
                mCallback.showMenuBottomDialog(longClickUrl, parentLink, mReferrerUrl, mMimeType);
            }
        }

        /**
         * The bridge thread posts the callback to the main thread and returns without waiting.
         */
        @JavascriptInterface
        public void showLoadingV1() {
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append("showLoading").append("\n");
            }
            AppContext.runOnMainUiThread(() -> {
                if (mCallback != null) {
                    mCallback.showLoading();
                }
            });
        }

        /**
         * Blocks the bridge thread for up to one second while the main thread dismisses the
         * dialog. It returns the callback's answer, or true on timeout, interruption or when no
         * callback is set. The result holder exists because the lambda cannot assign a local
         * variable. The latch makes the main thread's write visible before the value is read.
         */
        @JavascriptInterface
        public boolean dismissLoadingV1() {
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append("dismissLoading").append("\n");
            }

            DismissDialogResult dismissDialogResult = new DismissDialogResult();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AppContext.runOnMainUiThread(() -> {
                if (mCallback != null) {
                    dismissDialogResult.isCancelled = mCallback.dismissLoading();
                } else {
                    dismissDialogResult.isCancelled = true;
                }

                gDebug.d("isCancelled: " + dismissDialogResult.isCancelled);
                countDownLatch.countDown();
            });

            try {
                boolean awaitSuccess = countDownLatch.await(1, TimeUnit.SECONDS);
                if (awaitSuccess) {
                    gDebug.d("countDownLatch.await: " + dismissDialogResult.isCancelled);
                    return dismissDialogResult.isCancelled;
                } else {
                    gDebug.d("countDownLatch.await: true");
                    return true;
                }
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
            return true;
        }

        /**
         * It's called from ThMediaJs#requestUrlInClient javascript method.
         */
        private void request(String requestJsonStr) {
            // Reads url, method and the headers object from the script's JSON. Missing headers
            // abort the request, and User-Agent is the only header forwarded.
            String url;
            String method;
            String userAgent;
            try {
                JSONObject requestJson = new JSONObject(requestJsonStr);
                url = requestJson.optString("url");
                method = requestJson.optString("method");
                JSONObject headerJson = requestJson.optJSONObject("headers");
                if (headerJson == null) {
                    return;
                }
                userAgent = headerJson.optString("User-Agent");
            } catch (JSONException e) {
                gDebug.e("requestUrlInClient: JSON parse error.");
                return;
            }

            // Anything OkHttp cannot parse as an http or https URL is ignored.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                gDebug.d("Not http url: " + url);
                return;
            }
            OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();
            Request.Builder builder = new Request.Builder();
            builder.url(httpUrl).addHeader("User-Agent", userAgent);

            Request request;

            // A method ending in "GET" gives a GET; any other value, such as "POST" or "PUT",
            // becomes a POST with an empty body.
            if (method.endsWith("GET")) {
                request = builder.get().build();
            } else {
                request = builder.post(RequestBody.create(null, "")).build();
            }

            // Enqueued asynchronously, so the pool thread is freed at once. Failures are logged
            // only, and the script receives no reply.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    gDebug.e("requestUrlInClient failed");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // The body is read and closed on OkHttp's callback thread; only the resulting
                    // string is passed to the main thread.
                    try (ResponseBody body = response.body()) {
                        if (body != null) {
                            final String responseData = body.string();
                            AppContext.runOnMainUiThread(() -> {
                                if (mCallback != null) {
                                    String cookie = "";
                                    // Multiple Set-Cookie headers are joined by List.toString, for
                                    // example "[a=1; Path=/, b=2]". With no such header, an empty
                                    // string is passed.
                                    if (!response.headers("set-cookie").isEmpty()) {
                                        cookie = response.headers("set-cookie").toString();
                                    }
                                    mCallback.loadJs(responseData, cookie);
                                }
                            });
                        }
                    } catch (IOException e) {
                        gDebug.e(e);
                    }
                }
            });
        }
    }

    /**
     * A queued background load: the URL plus the JSON object text of extra headers, which is null
     * when the load has no headers.
     */
    public static class UrlAndReferrerUrl {
        private final String url;
        private final String headerJson;

        public UrlAndReferrerUrl(String url, String headerJson) {
            this.url = url;
            this.headerJson = headerJson;
        }
    }

    /**
     * Runs background loads one at a time. mLoadingData is non-null while a load is in flight. The
     * next load starts after onUrlLoaded releases the wait, or after a 10-second timeout plus one
     * more second. Example: a page that finishes in 3 seconds lets the next load start after about
     * 3 seconds, while one that never finishes holds the queue for about 11 seconds.
     */
    public class LoadUrlInBgWebViewQueue {

        private final Queue<UrlAndReferrerUrl> mDataQueue = new LinkedBlockingQueue<>();

        private UrlAndReferrerUrl mLoadingData;

        /**
         * Latch for the current load. It is replaced on each load, and onUrlLoaded counts it down.
         */
        private CountDownLatch mCountDownLatch;

        /**
         * Starts at once when idle; otherwise the load waits its turn. Calls arrive on the main
         * thread through the bridge methods.
         */
        public void addData(String url, String headerJson) {
            gDebug.d("BgWebView. Add url to be loaded in bg webview. Url: " + url);
            if (mLoadingData == null) {
                mLoadingData = new UrlAndReferrerUrl(url, headerJson);
                loadUrlAndWait();
            } else {
                mDataQueue.offer(new UrlAndReferrerUrl(url, headerJson));
            }
        }

        /**
         * Polling an empty queue sets mLoadingData to null, which marks the queue idle so that the
         * next addData starts at once.
         */
        public boolean loadNext() {
            mLoadingData = mDataQueue.poll();
            if (mLoadingData == null) {
                return false;
            }
            loadUrlAndWait();
            return true;
        }

        /**
         * Drops only pending loads; the load in flight still completes and then finds nothing to
         * start next.
         */
        public void clear() {
            mDataQueue.clear();
        }

        /**
         * Counting down a latch that is already released has no effect, so extra loaded events are
         * harmless.
         */
        public void onUrlLoaded() {
            gDebug.d("BgWebView. Bg webview loaded");
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
        }

        /**
         * The waiter thread keeps a local reference to this load's latch, so a later load that
         * replaces mCountDownLatch cannot release this wait early. loadNext is posted back to the
         * main thread, where addData also runs.
         */
        private void loadUrlAndWait() {
            if (mLoadingData == null) {
                return;
            }
            gDebug.d("BgWebView. Load in bg webview. Url: " + mLoadingData.url + ", headers: " + mLoadingData.headerJson);
            Map<String, String> addition = jsonToMap(mLoadingData.headerJson);
            if (ConfigHost.isDebugEnabled(AppContext.get())) {
                mJsDebugLog.append("loadUrlInBackgroundWebView, ").append("url:")
                        .append(mLoadingData.url).append(", headers: ").append(mLoadingData.headerJson).append("\n");
            }
            if (mCallback == null) {
                return;
            }
            // The latch is created before the load is requested so that a fast onUrlLoaded cannot
            // arrive before the latch exists.
            CountDownLatch countDownLatch = mCountDownLatch = new CountDownLatch(1);
            mCallback.loadUrlInBackgroundWebView(mLoadingData.url, addition);
            new ThThread(() -> {
                try {
                    boolean isLoadFinished = countDownLatch.await(10, TimeUnit.SECONDS);
                    if (mLoadingData == null) {
                        return;
                    }

                    // A timed-out load gets one more second before the next one replaces it in the
                    // background WebView.
                    if (!isLoadFinished) {
                        Thread.sleep(1000);
                    }

                    AppContext.runOnMainUiThread(() -> {
                        if (!loadNext()) {
                            gDebug.d("BgWebView. Has no url to load in bg webview");
                        }
                    });
                } catch (InterruptedException e) {
                    gDebug.e(e);
                }
            }).start();
        }
    }

    /**
     * Mutable holder for the result of dismissLoadingV1, written on the main thread and read after
     * the latch.
     */
    public static class DismissDialogResult {
        public boolean isCancelled;
    }

    /**
     * Records the long-pressed URL, the page URL and a MIME type. For image hit types, the
     * enclosing link is looked up in the page and the answer arrives through onSearchParentLink.
     * For other types, the dialog opens at once with an empty long-click URL and the hit's extra
     * as the link. Must run on the WebView's thread.
     */
    public void detectedLongClickUrl(VDWebView webview) {
        WebView.HitTestResult result = webview.getHitTestResult();
        String extra = result.getExtra();
        mLongClickUrl = extra;
        mReferrerUrl = webview.getUrl();
        mMimeType = "";
        gDebug.d("Link url:" + extra);
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (StringUtils.isUrl(extra)) {
                mMimeType = "image/*";
            }
            // The script matches elements whose src equals the image URL, or, failing that, whose
            // srcset contains it. It takes the nearest enclosing anchor's href and reports the
            // first one found, or an empty string.
            final String js = "function getLinkUrl(src) {" + "  const urls = [];"
                    + "  let elements = [...document.querySelectorAll(`[src=\"${src}\"]`)];"
                    + "  if (!elements.length) {" + "    elements = [...document.querySelectorAll(`[srcset*="
                    + "\"${src}\"]`)];" + "  }" + "  elements.forEach(ele => {"
                    + "    const href = ele.closest('a[href]')?.href;"
                    + "    href && urls.push(href);" + "  });" + "  ThMediaJs.onSearchParentLink(urls[0] || '');" + "}";
            // Defining the function first and calling it in the result callback ensures it exists
            // before the call. The URL is quoted as a JS string literal so that its characters
            // cannot break the call.
            webview.evaluateJavascript(js, s -> webview.loadUrl("javascript:getLinkUrl(" + JSONObject.quote(mLongClickUrl) + ")"));
        } else {
            if (mCallback != null) {
                mCallback.showMenuBottomDialog("", extra, mReferrerUrl, mMimeType);
            }
        }
    }
}
