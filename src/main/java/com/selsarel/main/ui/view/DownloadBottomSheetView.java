/*
 * Hosts two web views in a bottom sheet that detect downloadable images and videos on a page:
 * webView is the visible browser whose url fills urlEditText, and webView2 is the only view the
 * detector callback accepts. After createContentView binds the views, initWithActivity wires a
 * MediaDetector to both, fetches the shared pre-download controllers, registers with EventBus and
 * configures each web view. Page events go from the WebViewClient to the detector and to
 * handlePageLoaded. Detector results come back through detectCallback, which queues media with the
 * controllers and reports to the host Callback. lastReferrerUrl, shared by these paths, keys the
 * image and video counts, and release tears everything down.
 */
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

import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.injection.DetectCallback;
import app.injection.MediaDetector;

import app.ui.BaseBottomSheetView;
import app.ui.SslCancelWebViewClient;

import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.download.model.DownloadResult;
import com.selsarel.main.business.download.model.DownloadResultCount;
import com.selsarel.main.business.download.model.VideoPreDownloadData;
import com.selsarel.main.model.AppType;
import com.selsarel.main.model.DownLoadMediaResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import roku.HeartbeatOrRefreshTask;

import pushinfo.PushInfo;

import app.web.WebConfig;

import app.tasks2.SearchResultUpdateTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadBottomSheetView extends BaseBottomSheetView {

    public static final Logger2 LOG = Logger2.forClass(DownloadBottomSheetView.class);

    /**
     * Null until initWithActivity runs with a non-null activity.
     */
    public MediaDetector detector;

    /**
     * The visible browser: its page url fills urlEditText and supplies the referrer that keys
     * image and video results.
     */
    public WebView webView;
    /**
     * The second browser; shouldHandle accepts only this view, and onResponseHeaders loads urls
     * into it.
     */
    public WebView webView2;

    /**
     * Shared instances from getInstance, set in initWithActivity; image results are read back by
     * referrer url.
     */
    public ImagePreDownloadController imageController;
    public VideoPreDownloadController videoController;

    /**
     * Receives detection events; registerCallBack sets it and release clears it, so each use is
     * null-checked.
     */
    public Callback callback;
    /**
     * Passed unchanged to onItemUrlChanged and onPositionCleared.
     */
    public int position;
    /**
     * The app type of the current detection, set by startDetectUrl.
     */
    public AppType appType = AppType.Other;
    public EditText urlEditText;
    /**
     * Maps a url to the elapsedRealtime millis of its last handled page finish, for the one-second
     * repeat filter in handlePageLoaded.
     */
    public final HashMap urlLoadTimes = new HashMap();
    /**
     * Fragment-free url of the visible page, cached by handlePageLoaded; onPageStarted and
     * startDetectUrl clear it so getReferrerUrl falls back to reading webView.
     */
    public String lastReferrerUrl;
    /**
     * Starts false, so dispatchTouchEvent passes no touches to child views until
     * setCanTouch(true).
     */
    public boolean touchEnabled;
    /**
     * Bridges MediaDetector results back to this view; each method reads the outer fields when it
     * runs, not when the callback was created.
     */
    public final DetectCallback detectCallback = new DetectCallback() {
        public void onJsDeleteMediaFinished() {
            LOG.d("js delete media finish");
        }

        @Override
        public boolean shouldHandle(WebView view) {
            // The detector uses this to decide which view's events it handles; only webView2
            // qualifies, and a null view never does.
            return view != null && view == DownloadBottomSheetView.this.webView2;
        }

        @Override
        public void onInit() {
            // The media list is finished: the host shows what was found.
            if (DownloadBottomSheetView.this.callback != null) {
                DownloadBottomSheetView.this.callback.onPositionCleared(DownloadBottomSheetView.this.position);
            }
        }

        @Override
        public void onResponseHeaders(String url, HashMap map) {
            WebView webView = DownloadBottomSheetView.this.webView2;
            if (webView != null) {
                // The url is loaded again in webView2 with the given headers when there are any; a
                // null map falls back to a plain load.
                if (map != null) {
                    webView.loadUrl(url, map);
                } else {
                    webView.loadUrl(url);
                }
            }
        }

        @Override
        public void onCookieResult(String result, String jsCallbackFunc) {
            if (webView != null) {
                // JSONObject.quote turns each value into a double-quoted JavaScript string literal
                // with escapes, so quotes inside result cannot end the argument early; for example
                // the text a"b is written as "a\"b".
                webView.evaluateJavascript("getResponseFromClient(" + JSONObject.quote(result) + ","
                        + JSONObject.quote(jsCallbackFunc) + ")", null);
            }
        }

        @Override
        public void onUrlChanged(String appName) {
            // A login page was detected; appName is the social platform it belongs to.
            if (DownloadBottomSheetView.this.callback != null) {
                DownloadBottomSheetView.this.callback.onItemUrlChanged(
                    DownloadBottomSheetView.this.position, appName);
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
            // Nothing is reported while either webView or callback is null.
            if (webView == null) return;
            if (callback == null) return;
            try {
                // Missing keys do not throw: optLong gives 0 and optString gives an empty string,
                // so {"error_code":403} reports code 403 with an empty message; text that isn't
                // JSON is only logged.
                JSONObject json = new JSONObject(errorJson);
                json.optString("web_url");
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
            // Stays true when the list is empty or preDownloadImage returns false for every item;
            // any true result clears it.
            boolean allMediaHandlerd = true;
            for (Object item : pushInfo.items) {
                // Each item is cast to String, so the list must hold url strings.
                String imageUrl = (String) item;
                String title = pushInfo.value;
                if (TextUtils.isEmpty(title)) {
                    // With no title from the detector, the visible page's title is used.
                    title = webView.getTitle();
                }
                // lastReferrerUrl, or when that is null the current url of webView without its
                // fragment.
                String referrer = getReferrerUrl();
                LOG.d("Start to downloadImage. Url: " + imageUrl + ", referer url: " + referrer + ", title: " + title);
                // Empty urls, inline data: urls and urls already queued under this referrer are
                // not queued again.
                if (imageController.preDownloadImage(imageUrl, referrer, title, "image/*")) {
                    allMediaHandlerd = false;
                }
            }
            if (allMediaHandlerd) {
                // No new image was queued
                if (callback != null) callback.onRefresh();
            }
        }

        @Override
        public void onDownloadData(VideoDownloadData downloadData) {
            LOG.d("onVideoUrlFetched: videoList size = " + downloadData.videoUrlList.size());

            long currentTimestamp = System.currentTimeMillis();

            // Audio and subtitle data are looked up in these maps by each entry's group ids.
            Map<String, VideoDownloadData.AudioUrlData> audioUrlMap = downloadData.audioUrlMap;
            Map<String, List<VideoDownloadData.SubtitleUrlData>> subtitleUrlMap = downloadData.subtitleUrlMap;

            for (VideoDownloadData.VideoUrlData videoInfo : downloadData.videoUrlList) {
                // Entries without a url are skipped. With no video controller, nothing is queued,
                // but onVideoListUpdated still fires.
                if (videoInfo.videoUrl == null) continue;
                if (videoController == null) continue;

                VideoPreDownloadData videoPreDownloadData = new VideoPreDownloadData();

                // A zero group id is replaced by one timestamp taken before the loop. Every entry
                // from the same call gets the same value.
                videoPreDownloadData.groupId = downloadData.groupId;
                if (videoPreDownloadData.groupId == 0) {
                    videoPreDownloadData.groupId = currentTimestamp;
                }
                videoPreDownloadData.url = videoInfo.videoUrl;
                videoPreDownloadData.format = videoInfo.format;
                videoPreDownloadData.quality = videoInfo.quality;
                videoPreDownloadData.watermarkState = videoInfo.watermarkState;
                videoPreDownloadData.isM3u8 = videoInfo.isM3u8;
                videoPreDownloadData.isVideo = true;
                // Video entries take the page url from the detector as referrer, not
                // lastReferrerUrl.
                videoPreDownloadData.referrerUrl = downloadData.pageUrl;
                videoPreDownloadData.groupM3u8Url = downloadData.groupM3u8Url;
                videoPreDownloadData.thumbnailUrl = downloadData.thumbnailUrl;
                videoPreDownloadData.defaultFileNameWithoutExtension = downloadData.title;
                videoPreDownloadData.cookie = downloadData.cookie;
                videoPreDownloadData.userAgent = downloadData.userAgent;
                videoPreDownloadData.duration = downloadData.duration;
                videoPreDownloadData.requestHeader = videoInfo.requestHeader;
                videoPreDownloadData.refererListStr = downloadData.refererListStr;
                // evn holds the audio group id here and is reused for the subtitle group id below.
                String evn = videoInfo.audioGroupId;
                // The audio url is only set when the looked-up track exists and has a non-empty
                // url. Otherwise it keeps its default.
                if (!TextUtils.isEmpty(evn) && audioUrlMap.containsKey(evn)) {
                    VideoDownloadData.AudioUrlData audioUrlData = audioUrlMap.get(evn);
                    if (audioUrlData != null && !TextUtils.isEmpty(audioUrlData.audioUrl))
                        videoPreDownloadData.audioUrl = audioUrlData.audioUrl;
                }
                evn = videoInfo.subtitleGroupId;
                if (!TextUtils.isEmpty(evn) && subtitleUrlMap.containsKey(evn)) {
                    // The whole subtitle list for the group is assigned, with no per-entry check
                    // on its urls.
                    videoPreDownloadData.subtitleUrlDataList = subtitleUrlMap.get(evn);
                }
                // Each entry is handed to the video controller's executor rather than being
                // stored on this thread.
                videoController.addVideoUrlAsync(videoPreDownloadData);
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
        // The close and js buttons each get a listener built from this view and a fixed code.
        closeButton.setOnClickListener(new DialogClickListener(this, 5));

        jsBtn.setOnClickListener(new ActionClickListener2(this, 4));

        return view;
    }

    /**
     * Order matters: the detector must exist before setupWebView installs clients that call it,
     * and both web views must already be bound by createContentView. A null activity returns
     * before anything is set, leaving the detector and controllers null. Calling it again while
     * still registered makes EventBus reject the second register.
     */
    public final void initWithActivity(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }

        detector = new MediaDetector(detectCallback);
        detector.addJsInterfaces(webView, MediaDetector.modeTwo);
        detector.addJsInterfaces(webView2, MediaDetector.modeFive);
        detector.requestCommonJs();
        detector.hasCommonJs = true;
        imageController = ImagePreDownloadController.getInstance(fragmentActivity);
        videoController = VideoPreDownloadController.getInstance();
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
        // Third-party cookies are enabled per view, so each web view needs its own call.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // getDir creates these app-private directories if they don't exist.
        settings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        String userAgent = settings.getUserAgentString();
        // Removing the "; wv" token drops the marker that identifies the user agent as a WebView.
        userAgent = userAgent.replace("; wv", "");
        settings.setUserAgentString(userAgent);

        // The static WebConfig.userAgent is overwritten on each call, so it holds the value of the
        // last configured view.
        WebConfig.userAgent = userAgent;
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new SslCancelWebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LOG.d("onReceivedSslError");
                // Cancelling makes the page with the certificate error fail to load instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LOG.e("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + failingUrl, null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LOG.d("==> onPageStarted, url:" + url);
                super.onPageStarted(view, url, favicon);
                // Only the visible web view updates the url field, but the detector sees page
                // starts from both views.
                if (view == DownloadBottomSheetView.this.webView && url != null) {
                    urlEditText.setText(url);
                }
                if (detector != null) {
                    detector.onUrlLoading(view, url);
                }

                // A page start in either view drops the cached referrer, so getReferrerUrl reads
                // webView directly until handlePageLoaded runs again.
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
                // Relies on detector being set, which initWithActivity does before it installs
                // this client.
                detector.detectM3u8ByContentType(view, url);
            }
        });
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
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
        // Example: a first finish for url u at elapsed 5000 is handled and stored; a second at
        // 5600 differs by 600 and is only logged; a third at 6200 differs by 1200 from the stored
        // 5000 and is handled. The time is stored only when a load is handled.
        if (mOldLoadTime == null || SystemClock.elapsedRealtime() - mOldLoadTime >= 1000) {
            this.urlLoadTimes.put(url, SystemClock.elapsedRealtime());
            if (!"about:blank".equals(url)) {
                // The referrer comes from webView even when webView2 finished, so a webView2 load
                // refreshes it from the visible page.
                referer = getReferrerUrlFromWebView();
                this.lastReferrerUrl = referer;
                if (referer != null) {
                    // Only a finish in the visible view switches the image controller to this
                    // referrer.
                    if (!(imageController == null || webView != this.webView)) {
                        imageController.switchDownload(referer);
                    }
                    // Posted one second later on the calling thread's looper, with this sheet and
                    // the view that finished; nothing is scheduled when there is no referrer.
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
     * Builds the summary for the current referrer: the valid downloaded image count, one image
     * thumbnail if any, and the video group count. A null referrer returns an empty result. Both
     * controllers are read directly, so initWithActivity must have run first.
     */
    public DownLoadMediaResult getMediaResult() {
        DownLoadMediaResult ret = new DownLoadMediaResult();
        String referrerUrl = getReferrerUrl();
        if (referrerUrl == null) {
            return ret;
        }
        int imgCount = 0;
        DownloadResultCount mPlaylistCounter = imageController.getDownloadImageResultCount(referrerUrl);
        if (mPlaylistCounter != null) {
            imgCount = mPlaylistCounter.validDownloadedCount;
        }
        LOG.d("ImageCount = " + imgCount);
        if (imgCount > 0) {
            ret.setImageCount(imgCount);
            // ConcurrentHashMap iteration order is unspecified, so with several candidates the
            // chosen thumbnail is not tied to download order.
            ConcurrentHashMap<String, DownloadResult> imgListItems = imageController.getDownloadImageResults(referrerUrl);
            // Only the first thumbnail found is taken, then it stops.
            for (Map.Entry<String, DownloadResult> entry : imgListItems.entrySet()) {
                DownloadResult mTempItem = entry.getValue();
                if (mTempItem != null && !TextUtils.isEmpty(mTempItem.thumbnailUrl)) {
                    MultiCallbackAdapter.appendAndLog("ImageThumbUrl = ", mTempItem.thumbnailUrl, LOG);
                    ret.setImageThumbUrl(mTempItem.thumbnailUrl);
                    break;
                }
            }
        }
        // The video count is set even when no images were found.
        ret.setVideoCount(videoController.getDownloadVideoGroupCount(referrerUrl));
        return ret;
    }

    public String getReferrerUrl() {
        if (this.lastReferrerUrl != null) {
            return this.lastReferrerUrl;
        }
        return getReferrerUrlFromWebView();
    }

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

    @Subscribe
    public void onValidFileDownloadedEvent(ImagePreDownloadController.ValidFileDownloadedEvent event) {
        AppContext.post(() -> {
            LOG.d("onValidFileDownloadedEvent");
            if (callback != null) {
                callback.onRefresh();
            }
        });
    }


    @Subscribe
    public void onVideoUrlUpdatedEvent(VideoPreDownloadController.VideoUrlUpdatedEvent event) {
        // The event goes to a task through AppContext.post, as with the image event above.
        AppContext.post(new SearchResultUpdateTask(3, this, event));
    }

    /**
     * True lets the sheet's child views receive touches.
     */
    public void setCanTouch(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Hosts written against IWebViewClientCallBack get their events through a Callback that
     * forwards each one; the current app type stands for the position.
     */
    public void registerCallBack(final IWebViewClientCallBack clientCallBack) {
        // Replaces any earlier callback. appType is read each time an event fires, so a later
        // startDetectUrl changes what these report; appName is passed into the url parameter of
        // onLoginDetected.
        this.callback = new Callback() {
            @Override
            public void onItemUrlChanged(int i, String appName) {
                clientCallBack.onLoginDetected(appName, appType);
            }

            @Override
            public void onMediaInfoReady(MediaDownloadInfo mediaDownloadInfo) {
                clientCallBack.showMixMediaResult(MediaDownloadData.fromInfo(mediaDownloadInfo));
            }

            @Override
            public void onPositionCleared(int i) {
                clientCallBack.showResult(appType);
            }

            @Override
            public void onRefresh() {
                // The host receives the controller itself and reads the counts from it.
                clientCallBack.loadDetectedImagesCount(imageController);
            }

            @Override
            public void onDismiss() {
                clientCallBack.onDismiss();
            }

            @Override
            public void onVideoListUpdated() {
                clientCallBack.loadDetectedVideosCount(videoController);
            }

            @Override
            public void onError(long errorCode, String errorMessage) {
                // The error is tagged with the referrer at the moment it is reported.
                clientCallBack.onError(getReferrerUrl(), errorCode, errorMessage);
            }
        };
    }

    /**
     * Loads the url to detect in the visible web view; results are reported for appType.
     */
    public void startDetectUrl(String url, AppType appType) {
        this.appType = appType;
        // Clearing the cache makes getReferrerUrl read webView until the new page finishes. After
        // release, webView is null and only appType is recorded.
        this.lastReferrerUrl = null;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Stops both web views; about:blank is skipped by handlePageLoaded.
     */
    public void stopWebView() {
        if (webView != null) {
            webView.stopLoading();
            // Loading about:blank also fires onPageStarted, which clears lastReferrerUrl.
            webView.loadUrl("about:blank");
        }
        if (webView2 != null) {
            webView2.stopLoading();
            webView2.loadUrl("about:blank");
        }
    }

    /**
     * Shows the sheet and its mask at once; hide undoes it.
     */
    public final void show(View mask) {
        // isShowing comes from the base class; a second call while the sheet is showing changes
        // nothing.
        if (isShowing) {
            return;
        }
        if (mask != null) {
            mask.setAlpha(1.0f);
            mask.setVisibility(VISIBLE);
        }
        // Resets any slide offset so the sheet sits in its rest position.
        setTranslationY(0.0f);
        setVisibility(VISIBLE);
        isShowing = true;
    }

    /**
     * Unregisters from EventBus and destroys both web views; the host calls it from onDestroy.
     */
    public void release() {
        // callback is cleared first so nothing reported during teardown reaches the host; the web
        // view fields are set to null so later startDetectUrl and stopWebView calls skip them.
        callback = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (webView2 != null) {
            webView2.destroy();
            webView2 = null;
        }
    }

    /**
     * Events from detectCallback and the EventBus handlers; registerCallBack maps each one onto
     * IWebViewClientCallBack, and because the field is public a host can also set an
     * implementation directly.
     */
    public interface Callback {
        void onItemUrlChanged(int i, String appName);

        void onMediaInfoReady(MediaDownloadInfo mediaDownloadInfo);

        void onPositionCleared(int i);

        void onRefresh();

        void onDismiss();

        void onVideoListUpdated();

        void onError(long errorCode, String errorMessage);
    }

    /**
     * Detection results for the host, which runs its UI work on the main thread.
     */
    public interface IWebViewClientCallBack {
        void loadDetectedImagesCount(ImagePreDownloadController images);

        void loadDetectedVideosCount(VideoPreDownloadController videos);

        void showResult(AppType appType);

        void showMixMediaResult(MediaDownloadData mediaData);

        void onError(String fromUrl, long errorCode, String message);

        void onDismiss();

        void onLoginDetected(String url, AppType appType);
    }
}
