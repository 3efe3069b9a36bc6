package com.selsarel.main.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import app.ui.clicks.ActionClickListener2;
import app.ui.clicks.DialogClickListener;

import com.applovin.impl.ye_2;
import com.ironsource.jj_2;
import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.injection.DetectCallback;
import app.injection.MediaDetector;

import app.ui.BaseBottomSheetView;
import app.ui.SslCancelWebViewClient;

import app.media.GridLayoutSize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import roku.HeartbeatOrRefreshTask;

import download.ImageDownloader;
import app.download.callback.ImagePreDownloadController;
import app.download.callback.VideoPreDownloadController;

import app.download.model.DownloadCounter;
import app.download.model.VideoDownloadDetail;
import app.download.model.VideoDownloadItem;

import pushinfo.PushInfo;

import app.web.WebConfig;

import app.tasks2.SearchResultUpdateTask;

import app.events2.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadBottomSheetView extends BaseBottomSheetView {

    public static final Logger2 LOG = Logger2.forClass(DownloadBottomSheetView.class);

    public MediaDetector detector;

    public WebView webView;
    public WebView webView2;

    public ImagePreDownloadController imageController;
    public VideoPreDownloadController videoController;

    public Callback callback;
    public int position;
    public EditText urlEditText;
    /**
     * Maps a url to the elapsedRealtime millis of its last handled load.
     */
    public final HashMap urlLoadTimes = new HashMap();
    public String lastReferrerUrl;
    /**
     * Starts false, so the sheet ignores all touches until setCanTouch(true).
     */
    public boolean touchEnabled;
    public final DetectCallback detectCallback = new DetectCallback() {
        @Override
        public void onJsDeleteMediaFinished() {
            LOG.d("js delete media finish");
        }

        @Override
        public boolean shouldHandle(WebView view) {
            // Only webView2 is treated as the detection view. A null view never matches.
            return view != null && view == DownloadBottomSheetView.this.webView2;
        }

        @Override
        public void onMediaCleared() {
            if (DownloadBottomSheetView.this.callback != null) {
                DownloadBottomSheetView.this.callback.onPositionCleared(DownloadBottomSheetView.this.position);
            }
        }

        @Override
        public void onResponseHeaders(String str, HashMap map) {
            WebView webView = DownloadBottomSheetView.this.webView2;
            if (webView != null) {
                if (map != null) {
                    // The header map is passed only when present. Otherwise a plain load is done.
                    webView.loadUrl(str, map);
                } else {
                    webView.loadUrl(str);
                }
            }
        }

        @Override
        public void onCookieResult(String result, String jsCallbackFunc) {
            if (webView != null) {
                // Both strings go through JSONObject.quote, so they become JS string literals.
                // Quotes or backslashes in the result cannot end the call early.
                webView.evaluateJavascript("getResponseFromClient(" + JSONObject.quote(result) + ","
                        + JSONObject.quote(jsCallbackFunc) + ")", null);
            }
        }

        @Override
        public void onUrlChanged(String url) {
            if (DownloadBottomSheetView.this.callback != null) {
                DownloadBottomSheetView.this.callback.onItemUrlChanged(
                    DownloadBottomSheetView.this.position, url);
            }
        }

        @Override
        public void onResult(MediaDownloadInfo mediaDownloadInfo) {
            if (DownloadBottomSheetView.this.callback != null) {
                DownloadBottomSheetView.this.callback.onMediaInfoReady(mediaDownloadInfo);
            }
        }

        @Override
        public void onError(String errorJson) {
            LOG.d("errorJson: " + errorJson);
            // The error is dropped unparsed when there is no web view or no callback.
            if (webView == null) return;
            if (callback == null) return;
            try {
                JSONObject json = new JSONObject(errorJson);
                json.optString("web_url");
                // Missing keys read as 0 and "" through the opt getters, so the callback still
                // fires.
                long errorCode = json.optLong("error_code");
                String errorMessage = json.optString("error_message");

                callback.onError(errorCode, errorMessage);
            } catch (JSONException e) {
                LOG.e("parse json error: " + e, null);
                e.printStackTrace();
            }
        }

        @Override
        public void onMediaFound(PushInfo pushInfo) {
            LOG.d("onImageUrlFetched: ImageList size = " + pushInfo.items.size());
            if (imageController == null) {
                LOG.d("mImagePreDownloadController is null");
                return;
            }
            // Stays true only if no url in this batch was newly queued. An empty list or
            // all-duplicate urls end in onRefresh instead.
            boolean allMediaHandlerd = true;
            for (String imageUrl : pushInfo.items) {
                String title = pushInfo.value;
                if (TextUtils.isEmpty(title)) {
                    // Falls back to the page title when the batch has none.
                    title = webView.getTitle();
                }
                String referrer = getReferrerUrl();
                LOG.d("Start to downloadImage. Url: " + imageUrl + ", referer url: " + referrer + ", title: " + title);
                ImagePreDownloadController controller = imageController;
                Logger2 controllerLog = ImagePreDownloadController.log;
                // Empty urls and inline data: urls are never downloaded.
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("data:")) {
                    ConcurrentHashMap<String, DownloadCounter> groupMap = controller.groupMap;
                    ConcurrentHashMap<String, ConcurrentHashMap<String, VideoDownloadItem>> taskMap = controller.taskMap;
                    if (!taskMap.containsKey(referrer)) {
                        taskMap.put(referrer, new ConcurrentHashMap<>());
                    }
                    ConcurrentHashMap<String, VideoDownloadItem> items = taskMap.get(referrer);
                    // A url already recorded under this referrer is ignored, so notDownloadedCount
                    // counts each url once per referrer.
                    if (items != null && !items.containsKey(imageUrl)) {
                        items.put(imageUrl, new VideoDownloadItem(imageUrl, referrer));
                        if (!groupMap.containsKey(referrer)) {
                            groupMap.put(referrer, new DownloadCounter(referrer));
                        }
                        DownloadCounter counter = groupMap.get(referrer);
                        if (counter != null) {
                            counter.total++;
                            controller.postNotDownloadedCount(counter.key);
                            controllerLog.d("addToBeDownloadedImageUrl, notDownloadedCount++, notDownloadedCount = "
                                    + counter.total);
                        }
                        ImageDownloader.DownloadRequest request = new ImageDownloader.DownloadRequest();
                        request.url = imageUrl;
                        request.referrerUrl = referrer;
                        request.mediaType = ImageDownloader.MediaType.Image;
                        // File name is title, "_", the epoch millis and a two-digit random number
                        // from 10 to 98 (nextInt(89) gives 0..88), with no separator between the
                        // last two. For example, title "Cat", millis 1234 and random 42 give
                        // "Cat_123442".
                        request.fileName = title + "_" + System.currentTimeMillis() + (new Random().nextInt(89) + 10);
                        controllerLog.d("image path: " + request.fileName);
                        if (!TextUtils.isEmpty("image/*")) {
                            request.mimeType = "image/*";
                        }
                        ImageDownloader downloader = controller.downloader;
                        ExecutorService executor = downloader.executor;
                        // A shut-down executor or an empty referrer reports failure right away.
                        // The counter has already been incremented and the batch is still treated
                        // as handled.
                        if (executor.isShutdown()) {
                            downloader.onDownloadFailed(request, ImageDownloader.ERROR_SHUTDOWN);
                        } else if (TextUtils.isEmpty(request.referrerUrl)) {
                            if (WebConfig.enabled) {
                                ImageDownloader.LOG.w("ReferrerUrl is empty. Do not download. Url: " + request.url, null);
                            }
                            downloader.onDownloadFailed(request, ImageDownloader.ERROR_EMPTY_REFERRER);
                        } else {
                            // Each accepted submit makes this referrer the downloader's current
                            // one.
                            if (!request.referrerUrl.equals(downloader.currentReferrerUrl)) {
                                downloader.currentReferrerUrl = request.referrerUrl;
                            }
                            try {
                                // A submit that throws is reported as ERROR_SUBMIT_FAILED, so the
                                // request is not silently lost.
                                executor.submit(downloader.new DownloadTask(request));
                            } catch (Exception e) {
                                ImageDownloader.LOG.e("submit downloadAsync failed", e);
                                downloader.onDownloadFailed(request, ImageDownloader.ERROR_SUBMIT_FAILED);
                            }
                        }
                        allMediaHandlerd = false;
                    }
                } else if (WebConfig.enabled) {
                    controllerLog.d("Skip pre download image: " + imageUrl);
                }
            }
            if (allMediaHandlerd) {
                // No new image was queued
                if (callback != null) callback.onRefresh();
            }
        }

        @Override
        public void onDownloadData(VideoDownloadData downloadData) {
            LOG.d("onVideoUrlFetched: videoList size = " + downloadData.subtitleUrls.size());

            VideoDownloadDetail videoDownloadDetail;
            long currentTimestamp = System.currentTimeMillis();

            HashMap<String, VideoDownloadData.SourceInfo> videoUrlMaps = downloadData.requestHeaders;
            HashMap selectMap = downloadData.requestParams;

            for (VideoDownloadData.DownloadDetails videoInfo : downloadData.subtitleUrls) {
                // Entries without an id are skipped. With no video controller, nothing is queued,
                // but onVideoListUpdated still fires.
                if (videoInfo.id == null) continue;
                if (videoController == null) continue;

                videoDownloadDetail = new VideoDownloadDetail();

                // A zero duration is replaced by one timestamp taken before the loop. Every entry
                // from the same call gets the same value.
                videoDownloadDetail.totalBytes = downloadData.durationMillis;
                if (videoDownloadDetail.totalBytes == 0) {
                    videoDownloadDetail.totalBytes = currentTimestamp;
                }
                videoDownloadDetail.filePath = videoInfo.id;
                videoDownloadDetail.thumbnailUrl = videoInfo.errorMessage;
                videoDownloadDetail.progress = videoInfo.status;
                videoDownloadDetail.status = videoInfo.state;
                videoDownloadDetail.id = downloadData.videoId;
                videoDownloadDetail.name = downloadData.referer;
                videoDownloadDetail.url = downloadData.videoUrl;
                videoDownloadDetail.coverUrl = downloadData.thumbnailUrl;
                videoDownloadDetail.quality = downloadData.filePath;
                videoDownloadDetail.format = downloadData.mimeType;
                videoDownloadDetail.language = downloadData.fileName;
                videoDownloadDetail.title = downloadData.extra;
                String evn = videoInfo.localPath;
                // fileName is only set when the looked-up source exists and has a non-empty url.
                // Otherwise it keeps its default.
                if (!TextUtils.isEmpty(evn) && videoUrlMaps.containsKey(evn)) {
                    VideoDownloadData.SourceInfo sourceInfo = videoUrlMaps.get(evn);
                    if (sourceInfo != null && !TextUtils.isEmpty(sourceInfo.url))
                        videoDownloadDetail.fileName = sourceInfo.url;
                }
                evn = videoInfo.title;
                if (!TextUtils.isEmpty(evn) && selectMap.containsKey(evn)) {
                    videoDownloadDetail.subtitles = (List) selectMap.get(evn);
                }
                // Each detail is handed to the video controller's executor rather than being
                // stored on this thread.
                videoController.executor.execute(new jj_2(5, videoController, videoDownloadDetail));
                LOG.d("onVideoUrlFetched: add success");
            }
            if (callback != null) {
                callback.onVideoListUpdated();
            }
        }
    };

    public DownloadBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(
                R.layout.view_download_login_bottom_sheet,
                this,
                false
        );

        webView = view.findViewById(R.id.web_view);
        webView2 = view.findViewById(R.id.web_view_2);
        ImageButton jsBtn = view.findViewById(R.id.js_btn);

        urlEditText = view.findViewById(R.id.tv_url);

        View closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new DialogClickListener(this, 5));

        jsBtn.setOnClickListener(new ActionClickListener2(this, 4));

        return view;
    }

    public final void initWithActivity(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }

        // The detector is built before setupWebView, so the client callbacks find it. A null
        // activity leaves detector and controllers null.
        detector = new MediaDetector(detectCallback);
        // The two views are registered with different detector modes.
        detector.addJsInterfaces(webView, MediaDetector.modeTwo);
        detector.addJsInterfaces(webView2, MediaDetector.modeFive);
        detector.requestCommonJs();
        detector.hasCommonJs = true;
        imageController = ImagePreDownloadController.getInstance(fragmentActivity);
        videoController = VideoPreDownloadController.getInstance();
        // Registers the @Subscribe methods below.
        EventBus.getDefault().register(this);

        setupWebView(webView, fragmentActivity);
        setupWebView(webView2, fragmentActivity);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void setupWebView(WebView webView, Activity activity) {
        activity.registerForContextMenu(webView);

        WebSettings settings = webView.getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        String userAgent = settings.getUserAgentString();
        // Drops the "; wv" token from the default agent. The result is also published to
        // WebConfig.userAgent, and the last view set up wins.
        userAgent = userAgent.replace("; wv", "");
        settings.setUserAgentString(userAgent);

        WebConfig.userAgent = userAgent;
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new SslCancelWebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LOG.d("onReceivedSslError");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LOG.e("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + failingUrl, null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LOG.d("==> onPageStarted, url:" + url);
                super.onPageStarted(view, url, favicon);
                // Only the visible web view drives the url bar. Both views notify the detector.
                if (view == DownloadBottomSheetView.this.webView && url != null) {
                    urlEditText.setText(url);
                }
                if (detector != null) {
                    detector.onUrlLoading(view, url);
                }

                // Cleared so getReferrerUrl falls back to the live url until onPageFinished caches
                // a new one.
                lastReferrerUrl = null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LOG.d("onPageFinished, url: " + url + ", view.url: " + view.getUrl());
                handlePageLoaded(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return (url != null && (url.startsWith("fb://") || url.startsWith("snssdk"))) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LOG.d("onLoadResource, url: " + url);
                detector.detectM3u8ByContentType(view, url);
            }
        });
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled, every event is swallowed. With it enabled, the event is reported as
        // consumed whatever the children did.
        if (touchEnabled) {
            super.dispatchTouchEvent(ev);
            return touchEnabled;
        }
        return false;
    }

    public final void handlePageLoaded(WebView webView, String url) {
        String referer;
        LOG.d("onUrlLoaded url==>" + url);
        // Ignore repeated loads of the same url within one second
        Long mOldLoadTime = (Long) this.urlLoadTimes.get(url);
        // Loads of the same url are handled at most once per 1000 ms of elapsedRealtime, which
        // does not jump when the wall clock changes. For example, a load at 5000 is followed by a
        // skipped one at 5600, and one at 6000 is handled again.
        if (mOldLoadTime == null || SystemClock.elapsedRealtime() - mOldLoadTime >= 1000) {
            this.urlLoadTimes.put(url, SystemClock.elapsedRealtime());
            // The blank page still gets its time recorded, but it never sets a referrer or resumes
            // downloads.
            if (!"about:blank".equals(url)) {
                referer = getReferrerUrlFromWebView();
                this.lastReferrerUrl = referer;
                if (referer != null) {
                    // Only the visible web view resumes parked image requests. The referrer's list
                    // is submitted and removed under the pendingTasks lock, so each request is
                    // resumed once.
                    if (!(imageController == null || webView != this.webView)) {
                        ImageDownloader downloader = imageController.downloader;
                        if (WebConfig.enabled) {
                            ImageDownloader.LOG.d("switchDownload:".concat(referer));
                        }
                        downloader.currentReferrerUrl = referer;
                        synchronized (downloader.pendingTasks) {
                            List pending = (List) downloader.pendingTasks.get(referer);
                            if (pending != null) {
                                for (ImageDownloader.DownloadRequest request : (List<ImageDownloader.DownloadRequest>) pending) {
                                    if (WebConfig.enabled) {
                                        ImageDownloader.LOG.d("submit download:" + request.url);
                                    }
                                    try {
                                        downloader.executor.submit(downloader.new DownloadTask(request));
                                    } catch (Exception e) {
                                        ImageDownloader.LOG.d("Resume downalod failed");
                                        downloader.onDownloadFailed(request, ImageDownloader.ERROR_SUBMIT_FAILED);
                                    }
                                }
                                downloader.pendingTasks.remove(referer);
                            }
                        }
                    }
                    // Runs a second after a real load, and only when a referrer could be taken
                    // from the visible page.
                    new Handler().postDelayed(new HeartbeatOrRefreshTask(1, this, webView), 1000);
                    return;
                }
                return;
            }
            return;
        }
        MultiCallbackAdapter.appendAndLog("Already trigger onUrlLoaded for url ", url, LOG);
    }

    /**
     * rowCount is the completed image count for the current referrer, and columnCount is the count
     * of valid video entries. With no referrer, an empty result is returned.
     */
    public GridLayoutSize getMediaResult() {
        GridLayoutSize ret = new GridLayoutSize();
        String referrerUrl = getReferrerUrl();
        if (referrerUrl == null) {
            return ret;
        }
        int imgCount = 0;
        DownloadCounter mPlaylistCounter = (DownloadCounter) imageController.groupMap.get(referrerUrl);
        if (mPlaylistCounter != null) {
            imgCount = mPlaylistCounter.completed;
        }
        LOG.d("ImageCount = " + imgCount);
        if (imgCount > 0) {
            ret.rowCount = imgCount;
            ConcurrentHashMap<String, VideoDownloadItem> imgListItems = (ConcurrentHashMap) imageController.taskMap.get(referrerUrl);
            // Only logs the first thumbnail found, then stops.
            for (Map.Entry<String, VideoDownloadItem> entry : imgListItems.entrySet()) {
                VideoDownloadItem mTempItem = (VideoDownloadItem) entry.getValue();
                if (mTempItem != null && !TextUtils.isEmpty(mTempItem.thumbnailUrl)) {
                    MultiCallbackAdapter.appendAndLog("ImageThumbUrl = ", mTempItem.thumbnailUrl, LOG);
                    break;
                }
            }
        }
        ret.columnCount = videoController.countValidEntries(referrerUrl);
        return ret;
    }

    /**
     * Prefers the referrer cached at page finish over the live url.
     */
    public String getReferrerUrl() {
        if (this.lastReferrerUrl != null) {
            return this.lastReferrerUrl;
        }
        return getReferrerUrlFromWebView();
    }

    /**
     * Strips the fragment. For example, "page#top" gives "page". A url starting with "#" is kept
     * whole because end must be above 0.
     */
    private String getReferrerUrlFromWebView() {
        String urlStr;
        if (webView == null) {
            return null;
        }
        String url = webView.getUrl();
        if (url == null) {
            return null;
        }
        // Strip the fragment part of the url
        int end = url.indexOf("#");
        if (end > 0) {
            urlStr = url.substring(0, end);
        } else {
            urlStr = url;
        }
        return urlStr;
    }

    /**
     * The event is not handled inline but deferred through AppContext.post.
     */
    @Subscribe
    public void onValidFileDownloadedEvent(ImagePreDownloadController.TaskKey taskKey) {
        AppContext.post(new ye_2(2, this, taskKey));
    }


    /**
     * Deferred through AppContext.post like the image event.
     */
    @Subscribe
    public void onVideoUrlUpdatedEvent(VideoPreDownloadController.DownloadHolder downloadHolder) {
        AppContext.post(new SearchResultUpdateTask(3, this, downloadHolder));
    }

    public void setCanTouch(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * The int passed to onItemUrlChanged and onPositionCleared is this view's position.
     */
    public interface Callback {
        void onItemUrlChanged(int i, String str);

        void onMediaInfoReady(MediaDownloadInfo mediaDownloadInfo);

        void onPositionCleared(int i);

        void onRefresh();

        void onDismiss();

        void onVideoListUpdated();

        void onError(long errorCode, String errorMessage);
    }
}
