/*
 * Runs one browser tab inside a parent tabs fragment. onViewCreated wires the title bar, the
 * WebView settings, a WebViewClient, a chain of chrome clients, and the touch, long-press and
 * download listeners. It then either restores saved state or loads the tab's URL argument, adding
 * a start-page child fragment when the argument is empty. Page events flow from the clients into
 * static helpers such as handlePageStart, onPageLoaded, setLoadingState and updateUrl, which
 * change this fragment's public fields and call refreshViews to redraw the title bar. A parent
 * that implements TabHost receives title, favicon and thumbnail updates keyed by tabId. Downloads
 * wait in downloadTasks until startDownload passes them to a pool task or the system
 * DownloadManager; EventBus registration in onViewCreated is paired with unregistration in
 * onDestroyView, where both web views are destroyed.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.db.BrowserHistoryDao;
import com.selsarel.main.service.ClearWebBrowserCacheService;
import com.selsarel.main.ui.activity.BookmarksActivity;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;
import com.velvotra.director.InterstitialAdController;
import com.welvelix.common.AppContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.selsarel.main.business.BookmarkController;
import com.welvelix.common.AsyncTaskHighPriority;
import com.selsarel.main.ui.presenter.WebBrowserPresenter;
import app.clicks.BrowserRefreshClickListener;
import app.clicks.BrowserStopClickListener;
import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import app.ui.listeners.MainTaskRunnable;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.common.ui.view.TitleBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import ads2.AdsManager;
import analytics.EventTracker;
import com.selsarel.main.business.ConfigHost;
import app.adblock.AdUrlMatcher;
import app.adblock.HostsLoader;
import app.injection.MediaDetector;
import app.logging.Logger2;
import app.media.MediaFileInfo;
import app.media.helper.AnalyticsTracker;
import app.mvp.BasePresenterFragment;
import app.mvp.base.Presenter;
import app.ui.helpers.DraggableLayout;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * One browser tab: a WebView with its title bar, load progress, bottom banner and fullscreen video
 * support, hosted by {@link WebBrowserTabsFragment} under the tab's tag. "about:blank" is the tab's
 * start page. Pages may start downloads; data: URLs are saved here, other URLs go to the system
 * download manager.
 */
public class BrowserFragment extends BasePresenterFragment<Presenter> implements WebBrowserHomeFragment.WebBrowserHost, WebBrowserHomeFragment.OnIptvPlaylistRequest {
    public static final Logger2 LOG = Logger2.of(BrowserFragment.class);

    /**
     * Argument key for the URL the tab opens first; when it is absent or empty, onViewCreated
     * loads about:blank and adds the start-page fragment.
     */
    public static final String ARGUMENTS_KEY_NEW_URL = "new_url";
    /**
     * Argument key for the tab's id, read as a long in onViewCreated; a missing key gives 0, and
     * that id then goes to every TabHost call and to the start page as its url_id.
     */
    public static final String ARGUMENTS_KEY_TAB_ID = "tab_id";
    /**
     * Tag of the start-page child fragment; loadUrl finds it by this tag and removes it as soon as
     * any URL other than about:blank loads.
     */
    public static final String FRAGMENT_TAG_HOME = "WebBrowserHomeTabFragment";

    // Pages from these hosts are handled specially (desktop/video pages that need a fresh player).
    private static final String[] SPECIAL_HOSTS = {"youtube.com", "facebook.com", "instagram.com", "tiktok.com", "twitter.com", "x.com"};
    /**
     * Accepts an optional http or https scheme, one or more labels each ending in a dot, a last
     * label of at least two word characters, an optional port and an optional path. For example
     * "example.com:8080/a" matches, while "localhost" fails because it has no dot.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("^(https?://)?([\\w-]+\\.)+[\\w-]{2,}(:\\d+)?(/.*)?$", Pattern.CASE_INSENSITIVE);
    /**
     * Extensions tested against a URL path by isMediaStreamUrl, which skips the pdf, zip and apk
     * entries, so only the audio, video and image entries make a URL count as media.
     */
    private static final String[] DIRECT_FILE_EXTENSIONS = {".mp4", ".m4v", ".webm", ".mkv", ".mov", ".3gp", ".flv", ".avi",
            ".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".jpg", ".jpeg", ".png", ".gif", ".webp", ".pdf", ".zip", ".apk"};

    /**
     * The inflated root, kept so refreshStartPageState can look up the browser area.
     */
    public View rootView;
    /**
     * The tab's main page view; onDestroyView sets it to null, so the null checks below guard
     * calls that arrive after the view is torn down.
     */
    public WebView webView;
    // Background web view; it is paused and resumed together with the page.
    public WebView secondaryWebView;
    public TitleBar titleBar;
    /**
     * The load progress bar; LoadingHolder drives its value and setLoadingState its visibility and
     * fade.
     */
    public ProgressBar progressBar;
    public LoadingView loadingContainer;
    /**
     * The tap-to-play mask; hideTapGuide sets it to GONE.
     */
    public RelativeLayout overlayContainer;
    /**
     * Assigned the progress bar in onViewCreated, as animatedView below is too.
     */
    public View pageLoadingView;
    public View animatedView;
    /**
     * Holds the bottom banner; loadBannerAd empties it and passes it to the ads manager.
     */
    public LinearLayout bottomAdContainer;
    /**
     * The same view as bottomAdContainer after onViewCreated.
     */
    public View bannerView;
    /**
     * Banner handle returned by the ads manager. While it is non-null, loadBannerAd returns early;
     * onTabActivated resumes it and onDestroyView destroys it.
     */
    public AdsManager.BannerAdPresenter bannerAd;
    /**
     * Set by loadBannerAd before it requests a banner; loadBannerAd returns early while it is
     * true.
     */
    public boolean bannerLoading;
    public boolean isLoadingBannerAd;
    /**
     * The star in the title bar menu header. updateUrl fills or empties it by looking the URL up
     * in bookmarks, and a tap fills it after queueing a bookmark task.
     */
    public ImageView bookmarkButton;
    /**
     * The chrome client set on webView; shouldShowBanner reads its view field to tell whether a
     * video is full screen.
     */
    public FullscreenChromeClient customView;
    // The URL editor and the history screen both return the URL to open in the "url" extra.
    public ActivityResultLauncher<Intent> urlLauncher;
    // The bookmark list returns the picked bookmark's URL in "result_bookmark_url".
    public ActivityResultLauncher<Intent> bookmarkLauncher;

    public long tabId;
    /**
     * True from onTabActivated until onStop; onTabActivated returns early while it is set, so the
     * web views resume once per activation.
     */
    public boolean webViewsActive;
    /**
     * Last URL this tab asked for or was given; getCurrentUrl falls back to it while the web view
     * reports no URL.
     */
    public String currentUrl;
    /**
     * The URL the web view reported when the last page finished.
     */
    public String lastLoadedUrl;
    /**
     * Written only together with currentUrl, by setCurrentUrl.
     */
    public String savedUrl;
    /**
     * Page title; it is cleared on each page start and filled from onReceivedTitle or at page
     * finish, and updateUiState shows the URL while it is empty.
     */
    public String pageTitle;
    /**
     * Name shown as the title on the start page; refreshStartPageState uses it only when it is
     * non-empty.
     */
    public String startPageName;
    /**
     * When set, the next onTabActivated reloads the page. handlePageStart clears it, and loadUrl
     * clears it while the tab is inactive.
     */
    public boolean shouldReload;
    public boolean pendingReset;
    /**
     * True from reload until setLoadingState is called with loading false.
     */
    public boolean reloading;
    /**
     * Elapsed-realtime stamp of the last navigation the tab started; reload sets it to 0 instead.
     */
    public long lastLoadTime;
    /**
     * Incremented on each page start of the main web view, so each navigation gets its own number.
     */
    public long navigationId;
    /**
     * Whether the page about to start was requested by the user. markUserNavigation sets it;
     * handlePageStart passes it to updateUrl, and then notifyPageStarted clears it.
     */
    public boolean userNavigation;

    // Touch tracking: a download is only accepted shortly after a real touch on the page.
    public long lastTouchTime;
    /**
     * Position of the last ACTION_DOWN on the page, recorded by the web view's touch listener
     * together with lastTouchTime.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Set by any ACTION_MOVE after the last ACTION_DOWN, so a drag can be told from a tap.
     */
    public boolean touchMoved;
    public long lastTapTime;
    public float offsetX;
    public float offsetY;

    /**
     * Reset on each page start and set by onVideoDetected.
     */
    public boolean videoDetected;
    // Hears the page's script through the JS bridge it registers on both web views.
    public MediaDetector mediaDetector;
    // The movable detect-button layout (a MovableFloatingActionButtonLayout) once one is tied to
    // this tab through its FabMoveListener; null while the tab has none.
    public DraggableLayout floatingButtonLayout;
    public boolean videoFabClicked;
    public boolean fabTipBlocked;
    public boolean forceShowFab;
    /**
     * True when the URL of the page that started contains the host text that handlePageStart tests
     * for.
     */
    public boolean youtubeDetected;
    /**
     * Cleared by hideTapGuide.
     */
    public boolean tapGuideShown;
    /**
     * Set by onSampleVideoClicked, which makes shouldShowTapGuide return false from then on.
     */
    public boolean sampleStarted;

    /**
     * Cleared on each page start of the main view and on each ACTION_DOWN on the page.
     */
    public boolean downloadHandled;
    public Bundle downloadExtra;
    /**
     * Downloads known to the tab, keyed by task id. Both maps are concurrent, so entries can be
     * added or removed from pool threads as well as the main thread.
     */
    public final Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<>();
    /**
     * Tasks passed to startDownload that have not been removed yet; removeDownload drops an id
     * from both maps.
     */
    public final ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<>();

    /**
     * The tabs fragment implements this; a tab reports its state to it by tab id.
     */
    public interface TabHost {
        /**
         * Called by the tab-count button, with this tab's page view.
         */
        void showTabManager(long tabId, WebView webView);

        void updateTabTitle(long tabId, String title);

        void updateTabUrl(long tabId, boolean fromUser, String url);

        /**
         * Receives the page favicon from onReceivedIcon.
         */
        void updateThumbnail(long tabId, Bitmap favIcon);

        /**
         * Receives the web view from onPageLoaded so the tab can be pictured, but only while this
         * fragment is not hidden.
         */
        void saveTabThumbnail(View view, long tabId);

        /**
         * Checked in onStart, so a tab activates itself only while the browser is active.
         */
        boolean isTabActive();

        /**
         * Opened from openNewTab.
         */
        void openTabManager();
    }

    /**
     * A download found on a page; isM3u marks a playlist, isMediaStream a media stream URL.
     */
    public static final class DownloadTask {
        /**
         * Key of the task in downloadTasks and runningTasks.
         */
        public final String id;
        public final String url;
        public final String referrerUrl;
        public final String userAgent;
        public final String mimeType;
        /**
         * Used as the title and destination name of a system download and as the saved name of a
         * decoded data: URL; onDownloadComplete adds "(1)", "(2)" and so on when the name is
         * taken.
         */
        public final String fileName;
        public final long contentLength;
        public final boolean isM3u;
        public final boolean isMediaStream;
        public final Bundle extra;

        public DownloadTask(String id, String url, String referrerUrl, String userAgent, String mimeType, String fileName,
                            long contentLength, boolean isM3u, boolean isMediaStream, Bundle extra) {
            this.id = id;
            this.url = url;
            this.referrerUrl = referrerUrl;
            this.userAgent = userAgent;
            this.mimeType = mimeType;
            this.fileName = fileName;
            this.contentLength = contentLength;
            this.isM3u = isM3u;
            this.isMediaStream = isMediaStream;
            this.extra = extra;
        }
    }

    /**
     * The loading strip over the page.
     */
    public static final class LoadingView extends FrameLayout {
        public final ProgressBar progressBar;

        /**
         * Keeps the given progress bar as a field only; the bar is not added as a child.
         */
        public LoadingView(Context context, ProgressBar progressBar) {
            super(context);
            this.progressBar = progressBar;
        }
    }

    /**
     * Full-screen container that consumes all touch events.
     */
    public static final class FullScreenContainer extends FrameLayout {
        public FullScreenContainer(Context context) {
            super(context);
            // A black backdrop, so the page does not show around a video that does not fill the
            // screen.
            setBackgroundColor(context.getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true for every event keeps touches from reaching the activity's views
            // under the full-screen video.
            return true;
        }
    }

    /**
     * Base chrome client of a tab: progress (with a fake creeping progress while the page reports 0),
     * title, favicon, new windows. Holds the fragment weakly.
     */
    public static class LoadingHolder extends WebChromeClient {
        /**
         * Weak references let a pending fake-progress tick or a late WebView callback find the
         * fragment gone instead of keeping it alive; each callback checks again that the fragment
         * is a BrowserFragment.
         */
        public final WeakReference<Fragment> fragmentRef;
        public final WeakReference<FragmentActivity> activityRef;
        // True while the fake progress ticks.
        public boolean running;

        /**
         * The activity is captured here, so a client built before the fragment is attached holds
         * no activity, and showFullScreen then refuses the view at once.
         */
        public LoadingHolder(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            activityRef = new WeakReference<>(fragment.getActivity());
        }

        public Fragment getFragment() {
            return fragmentRef.get();
        }

        /**
         * Adds 1 to the bar every 500 ms while running, and stops adding at 91: a tick that sees
         * 90 sets 91, and later ticks leave 91 alone. The chain also ends when the fragment or its
         * bar is gone, because the reschedule sits inside that check.
         */
        private void tickFakeProgress() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Fragment fragment = getFragment();
                if (fragment instanceof BrowserFragment && ((BrowserFragment) fragment).progressBar != null) {
                    BrowserFragment browserFragment = (BrowserFragment) fragment;
                    int progress = browserFragment.progressBar.getProgress();
                    if (progress <= 90) {
                        browserFragment.progressBar.setProgress(progress + 1);
                    }
                    if (running) {
                        tickFakeProgress();
                    }
                }
            }, 500L);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Fragment fragment = getFragment();
            if (!(fragment instanceof BrowserFragment)) {
                return;
            }
            BrowserFragment browserFragment = (BrowserFragment) fragment;
            if (browserFragment.webView == null || browserFragment.progressBar == null) {
                return;
            }
            // Progress only moves forward, except for a reset to 0. With the bar at 40, a report
            // of 30 is dropped and a report of 60 is shown; 0 is shown and restarts the fake
            // creep.
            if (newProgress <= 0 || newProgress >= browserFragment.progressBar.getProgress()) {
                browserFragment.progressBar.setProgress(newProgress);
                if (newProgress == 0) {
                    // 0 means the page has not reported real progress yet; the flag keeps a second
                    // 0 from starting a second chain of ticks.
                    if (!running) {
                        running = true;
                        tickFakeProgress();
                    }
                } else {
                    // A real value takes over, so the next pending tick sees running false and
                    // does not reschedule.
                    running = false;
                }
                // At 100 this starts the bar's fade-out and clears reloading.
                setLoadingState(browserFragment, newProgress < 100);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Fragment fragment = getFragment();
            if (fragment instanceof BrowserFragment) {
                BrowserFragment browserFragment = (BrowserFragment) fragment;
                // The title is stored before updateUiState runs so the title bar shows it; the
                // parent hears only non-null titles.
                browserFragment.pageTitle = title;
                browserFragment.updateUiState();
                if (browserFragment.getParentFragment() instanceof TabHost && title != null) {
                    ((TabHost) browserFragment.getParentFragment()).updateTabTitle(browserFragment.tabId, title);
                }
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            Fragment fragment = getFragment();
            if (fragment instanceof BrowserFragment && icon != null && fragment.getParentFragment() instanceof TabHost) {
                ((TabHost) fragment.getParentFragment()).updateThumbnail(((BrowserFragment) fragment).tabId, icon);
                // Goes to the favicon store keyed by the host of view.getUrl(); the URL is parsed
                // on a pool thread, and a URL that cannot be parsed is only logged.
                recordFavIcon(view.getUrl(), icon);
            }
        }

        /**
         * A page's new window opens in this tab, and only when the user asked for it.
         */
        @Override
        public boolean onCreateWindow(WebView parentWebView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window is a throwaway WebView. Its first navigation is sent to this tab's
            // openUrl and the view is destroyed, so no second page view stays around.
            WebView newWindowView = new WebView(parentWebView.getContext());
            newWindowView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Without a user gesture the URL is only logged and not opened.
                    if (!TextUtils.isEmpty(url) && isUserGesture) {
                        Fragment fragment = getFragment();
                        if (fragment instanceof BrowserFragment) {
                            ((BrowserFragment) fragment).openUrl(url);
                        }
                    } else {
                        LOG.debug("isUserGesture=false, don't open window. url: " + url);
                    }
                    // The destroy is posted because the view is still inside its own callback at
                    // this point.
                    new Handler(Looper.getMainLooper()).post(webView::destroy);
                    // True keeps the throwaway view from loading the URL itself.
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWindowView);
            resultMsg.sendToTarget();
            return true;
        }
    }

    /**
     * Chrome client that can show a page's video full screen over the activity.
     */
    public static class FullScreenHolder extends LoadingHolder {
        /**
         * The inflated overlay while a video is full screen; a non-null value marks the
         * full-screen state.
         */
        public View customViewLayout;
        /**
         * The container that absorbs touches, added to the decor view and removed in
         * onHideCustomView.
         */
        public FrameLayout container;
        /**
         * The WebView's callback, told when the full-screen view goes away.
         */
        public WebChromeClient.CustomViewCallback callback;
        /**
         * Orientation request saved before switching to landscape, restored on hide.
         */
        public int originalOrientation;

        public FullScreenHolder(Fragment fragment) {
            super(fragment);
        }

        @SuppressLint("SourceLockedOrientationActivity")
        public void showFullScreen(View view, WebChromeClient.CustomViewCallback cb) {
            FragmentActivity activity = activityRef.get();
            // Without an activity there is nowhere to put the view, so it is refused at once
            // through the callback and the WebView does not wait for it.
            if (activity == null) {
                cb.onCustomViewHidden();
                return;
            }
            // A video already full screen keeps its place.
            if (customViewLayout != null) {
                cb.onCustomViewHidden();
                return;
            }
            originalOrientation = activity.getRequestedOrientation();
            // The container goes straight onto the window's decor view, above the whole activity
            // layout rather than inside the fragment.
            ViewGroup decorView = (FrameLayout) activity.getWindow().getDecorView();
            container = new FullScreenContainer(activity);
            // The overlay layout supplies the content area, back button and title; the video view
            // fills the content area (-1 is MATCH_PARENT).
            View overlay = View.inflate(activity, R.layout.activity_web_browser_video_play, null);
            ViewGroup content = overlay.findViewById(R.id.ll_content);
            content.addView(view, new LinearLayout.LayoutParams(-1, -1));
            ImageButton back = overlay.findViewById(R.id.ib_back);
            back.setOnClickListener(v -> onHideCustomView());
            container.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
            TextView title = overlay.findViewById(R.id.tv_title);
            // The title comes from the tab's page, and is blank when the page has none.
            Fragment fragment = getFragment();
            if (fragment instanceof BrowserFragment && ((BrowserFragment) fragment).webView != null) {
                String webTitle = ((BrowserFragment) fragment).webView.getTitle();
                title.setText(TextUtils.isEmpty(webTitle) ? "" : webTitle);
            }
            // State is stored only after the container is on screen, so onHideCustomView can undo
            // each step.
            decorView.addView(container, new FrameLayout.LayoutParams(-1, -1));
            customViewLayout = overlay;
            callback = cb;
            // The screen stays on and the activity turns to sensor landscape until the video is
            // hidden.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // super is WebChromeClient's default. The early return below leaves nothing to undo
            // when no video was shown or the activity is gone.
            super.onHideCustomView();
            FragmentActivity activity = activityRef.get();
            if (activity == null || customViewLayout == null) {
                return;
            }
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(container);
            container = null;
            customViewLayout = null;
            // The WebView is told the view is hidden, including when the overlay's back button
            // started the hide; the callback is then cleared.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            activity.setRequestedOrientation(originalOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Full-screen chrome client; view is the page's video view while it is shown full screen.
     */
    public static class FullscreenChromeClient extends FullScreenHolder {
        public View view;

        public FullscreenChromeClient(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onShowCustomView(View customView, CustomViewCallback cb) {
            LOG.debug("onShowCustomView");
            // A tab whose fragment is gone refuses the view at once.
            if (!(getFragment() instanceof BrowserFragment)) {
                cb.onCustomViewHidden();
                return;
            }
            view = customView;
            showFullScreen(customView, cb);
        }

        @Override
        public void onHideCustomView() {
            LOG.debug("onHideCustomView");
            // view is cleared before the overlay is removed, so shouldShowBanner already sees the
            // video as gone.
            view = null;
            super.onHideCustomView();
        }
    }

    /**
     * The chrome client of ordinary pages.
     */
    public static class DefaultChromeClient extends FullscreenChromeClient {
        public DefaultChromeClient(BrowserFragment fragment) {
            super(fragment);
        }
    }

    /**
     * Instagram pages get no full-screen handling.
     */
    public static class InstagramChromeClient extends LoadingHolder {
        public InstagramChromeClient(BrowserFragment fragment) {
            super(fragment);
        }
    }

    /**
     * Long press on an image or link of the page: offers opening it or copying its address.
     */
    public static final class WebViewCallback implements View.OnLongClickListener {
        /**
         * A strong reference to the fragment, held for as long as the web view keeps this
         * listener.
         */
        public final BrowserFragment owner;

        public WebViewCallback(BrowserFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onLongClick(View v) {
            if (owner.webView == null) {
                return false;
            }
            // The hit test reports what lay under the last touch; links, linked images and plain
            // images carry their URL in extra.
            WebView.HitTestResult result = owner.webView.getHitTestResult();
            int type = result.getType();
            String extra = result.getExtra();
            // Other targets, or an empty URL, return false so the web view's own long-press
            // handling runs.
            if (TextUtils.isEmpty(extra) || !(type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                    || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE)) {
                return false;
            }
            // Item 0 opens the target in this tab through openUrl, so it gets the same
            // URL-or-search handling as typed text; item 1 copies it to the clipboard as plain
            // text labelled url.
            new AlertDialog.Builder(owner.requireContext())
                    .setTitle(extra)
                    .setItems(new CharSequence[]{owner.getString(R.string.open), owner.getString(R.string.copy_link_address)}, (d, which) -> {
                        if (which == 0) {
                            owner.openUrl(extra);
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) owner.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("url", extra));
                        }
                    })
                    .show();
            return true;
        }
    }

    // ---------------------------------------------------------------- static helpers

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Accepts web URLs with a scheme, about:blank in any case, and scheme-less host names
        // without spaces that URL_PATTERN matches: "example.com" passes, while "two words" and
        // "foo" fail.
        String trimmed = url.trim();
        return URLUtil.isNetworkUrl(trimmed) || "about:blank".equalsIgnoreCase(trimmed) || (!trimmed.contains(" ") && URL_PATTERN.matcher(trimmed).matches());
    }

    /**
     * Hosts whose pages need a fresh player when the user moves between them and other sites.
     */
    public static boolean isSpecialUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The host is compared in lower case, either exactly or as a subdomain. For an entry
        // "example.com", "m.example.com" matches, but "notexample.com" does not, because the dot
        // is required.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String special : SPECIAL_HOSTS) {
            if (host.equals(special) || host.endsWith("." + special)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Web, blob and data URLs can be downloaded directly.
     */
    public static boolean isDirectFileUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the scheme is checked, case-insensitively; file:, content: and other schemes give
        // false.
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("data:") || lower.startsWith("blob:");
    }

    /**
     * An HLS or DASH stream, or a media file by its extension.
     */
    public static boolean isMediaStreamUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        // A data: URL has no path, so it is judged by its MIME type prefix alone.
        if (lower.startsWith("data:")) {
            return lower.startsWith("data:video/") || lower.startsWith("data:audio/") || lower.startsWith("data:application/x-mpegurl")
                    || lower.startsWith("data:application/vnd.apple.mpegurl");
        }
        // For other URLs only the path counts, so "/watch?f=a.mp4" is not media, while
        // "/v/clip.MP4" is after lowering.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        // HLS and DASH manifests count as media streams.
        if (path.endsWith(".m3u8") || path.endsWith(".mpd")) {
            return true;
        }
        for (String ext : DIRECT_FILE_EXTENSIONS) {
            if (path.endsWith(ext) && !ext.equals(".pdf") && !ext.equals(".zip") && !ext.equals(".apk")) {
                return true;
            }
        }
        return false;
    }

    /**
     * An M3U playlist, by MIME type, content disposition or URL.
     */
    public static boolean isPlaylistDownload(String url, String mimeType, String contentDisposition) {
        // The checks run in order and the first hit wins: a MIME type containing "mpegurl" (which
        // also covers the vnd.apple type) or the PLS type, then a .m3u name in the content
        // disposition, then the URL.
        if (mimeType != null) {
            String mime = mimeType.toLowerCase(Locale.US);
            if (mime.contains("mpegurl") || mime.equals("audio/x-scpls")) {
                return true;
            }
        }
        if (contentDisposition != null && contentDisposition.toLowerCase(Locale.US).contains(".m3u")) {
            return true;
        }
        if (url != null) {
            String lower = url.toLowerCase(Locale.US);
            // A data: URL returns here whatever its type, since it has no path to test.
            if (lower.startsWith("data:")) {
                return lower.startsWith("data:audio/x-mpegurl") || lower.startsWith("data:application/x-mpegurl");
            }
            String path = Uri.parse(url).getPath();
            // ".m3u8" paths do not end with ".m3u", so HLS URLs give false here unless the MIME
            // type or the disposition matched.
            return path != null && path.toLowerCase(Locale.US).endsWith(".m3u");
        }
        return false;
    }

    /**
     * The file name with characters that are not allowed in file names replaced, or the fallback
     * when it is empty.
     */
    public static String fileNameOrDefault(String fileName, String fallback) {
        if (fileName == null) {
            return fallback;
        }
        // Backslash, slash, colon, star, question mark, quote, angle brackets, pipe and control
        // characters each become an underscore before trimming, so "a/b:c.txt" becomes
        // "a_b_c.txt".
        String cleaned = fileName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        // A name reduced to nothing, ".", or ".." would name no file or a directory, so the
        // fallback is used instead.
        return cleaned.isEmpty() || cleaned.equals(".") || cleaned.equals("..") ? fallback : cleaned;
    }

    /**
     * Decodes the percent-encoded payload of a non-base64 data: URL, refusing more than maxBytes.
     */
    public static byte[] decodeUrlEncoded(int maxBytes, String payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = payload.length();
        int i = 0;
        while (i < length) {
            char c = payload.charAt(i);
            // An escape needs two characters after the percent sign; a percent sign too close to
            // the end is written as a literal byte.
            if (c == '%' && i + 2 < length) {
                int hi = Character.digit(payload.charAt(i + 1), 16);
                int lo = Character.digit(payload.charAt(i + 2), 16);
                // A percent sign followed by non-hex characters, as in "%zz", rejects the whole
                // payload.
                if (hi < 0 || lo < 0) {
                    throw new IllegalArgumentException("Invalid data URL escape");
                }
                // Two hex digits make one byte: "%2F" gives 47.
                out.write((hi << 4) | lo);
                i += 3;
            } else {
                // Any other character is written as its UTF-8 bytes, so "é" adds two bytes.
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
                i++;
            }
            // The size check runs after every step, so decoding stops as soon as the output passes
            // maxBytes instead of after the whole array is built; with a limit of 0, only an empty
            // payload passes.
            if (out.size() > maxBytes) {
                throw new IllegalArgumentException("Data URL is too large");
            }
        }
        return out.toByteArray();
    }

    /**
     * Folder for downloads being decoded, in the app's cache.
     */
    public static File getTempDirectory() {
        // Lives in the app cache directory and is created on first use; if it cannot be created,
        // the method throws instead of returning a folder that does not exist.
        File dir = new File(AppContext.get().getCacheDir(), "browser_download");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        return dir;
    }

    public static void setLoadingState(BrowserFragment fragment, boolean loading) {
        if (fragment.progressBar != null) {
            if (loading) {
                // Stops any fade-out still running from the previous page before the bar is shown
                // again.
                fragment.progressBar.clearAnimation();
                fragment.progressBar.setVisibility(View.VISIBLE);
            } else if (fragment.progressBar.getVisibility() == View.VISIBLE && fragment.getContext() != null) {
                // The bar fades out; the listener hides it at the end.
                Animation fadeOut = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.broswer_progress_bar_fade_out);
                fadeOut.setAnimationListener(new ViewHideAnimationListener(fragment));
                fragment.progressBar.startAnimation(fadeOut);
            }
        }
        // Every end of loading clears the reloading flag set by reload, whether it comes from page
        // finish, the progress client or a stop.
        if (!loading) {
            fragment.reloading = false;
        }
        if (fragment.titleBar != null) {
            if (loading) {
                fragment.titleBar.showProgress();
            } else {
                fragment.titleBar.hideProgress();
            }
        }
    }

    public static void markUserNavigation(BrowserFragment fragment, boolean byUser) {
        // Only user navigations take a time stamp; page-driven ones keep the previous value.
        fragment.userNavigation = byUser;
        if (byUser) {
            fragment.lastLoadTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Records a new URL of the page, which stays in this tab (the host's updateTabUrl opens a new tab).
     */
    public static void updateUrl(BrowserFragment fragment, String url, boolean fromUser) {
        // An empty URL, or the same URL again from the page itself, is stored without touching the
        // UI; the same URL from the user still refreshes the star and the title.
        if (TextUtils.isEmpty(url) || url.equals(fragment.currentUrl) && !fromUser) {
            fragment.currentUrl = url;
            return;
        }
        fragment.currentUrl = url;
        if (fragment.bookmarkButton != null && fragment.getContext() != null) {
            // The star is looked up in the bookmark store on the calling thread for each new URL.
            fragment.bookmarkButton.setImageResource(BookmarkController.getInstance(fragment.getContext()).getBookmarkInfoByUrl(url) != null
                    ? R.drawable.ic_vector_star : R.drawable.ic_vector_no_star);
        }
        fragment.updateUiState();
    }

    public static void handlePageStart(BrowserFragment fragment, WebView view, String url) {
        // Events from the secondary web view are ignored, because only webView's pages belong to
        // the tab.
        if (view != fragment.webView) {
            return;
        }
        fragment.navigationId++;
        fragment.videoDetected = false;
        // Per-page state is reset before anything reads it: the media flags, download handling and
        // any pending reload.
        fragment.youtubeDetected = url != null && url.contains("youtube.com");
        fragment.downloadHandled = false;
        fragment.shouldReload = false;
        if (fragment.progressBar != null) {
            // Progress restarts at 0, so the chrome client's forward-only rule accepts the new
            // page's first reports.
            fragment.progressBar.setProgress(0);
        }
        setLoadingState(fragment, true);
        // userNavigation is read here, before notifyPageStarted clears it.
        updateUrl(fragment, url, fragment.userNavigation);
        // The detect button shows from the first page on and starts each page undetected.
        if (fragment.floatingButtonLayout != null) {
            fragment.floatingButtonLayout.setVisibility(View.VISIBLE);
        }
        AppContext.post(new MainTaskRunnable(fragment, 2));
        notifyPageStarted(fragment, view, url);
    }

    public static void notifyPageStarted(BrowserFragment fragment, WebView view, String url) {
        fragment.userNavigation = false;
        // Clearing pageTitle makes the title bar show the new URL until onReceivedTitle delivers a
        // title.
        fragment.pageTitle = null;
        fragment.refreshViews();
    }

    /**
     * A page finished: the tab's thumbnail and title are refreshed.
     */
    public static void onPageLoaded(BrowserFragment fragment) {
        // Loading ends before the null check, so the bar and title bar are reset even when the
        // view has been destroyed.
        setLoadingState(fragment, false);
        if (fragment.webView == null) {
            return;
        }
        // URL and title are read from the web view itself, which after redirects may differ from
        // the URL the load began with.
        fragment.lastLoadedUrl = fragment.webView.getUrl();
        fragment.pageTitle = fragment.webView.getTitle();
        fragment.updateUiState();
        recordHistory(fragment.lastLoadedUrl, fragment.pageTitle);
        // The parent pictures the tab only while the tab is visible.
        if (fragment.getParentFragment() instanceof TabHost && !fragment.isHidden()) {
            ((TabHost) fragment.getParentFragment()).saveTabThumbnail(fragment.webView, fragment.tabId);
        }
    }

    /**
     * Adds the visited page to the browsing history the history screen lists.
     */
    public static void recordHistory(String url, String title) {
        // Empty URLs and the start page are kept out of history.
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }
        // The database write runs on the shared pool; a URL that java.net.URL cannot parse is
        // logged and dropped.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(() -> {
            try {
                new BrowserHistoryDao(AppContext.get()).addOrUpdateHistory(new URL(url), title);
            } catch (MalformedURLException e) {
                LOG.error(null, e);
            }
        });
    }

    /**
     * Stores the page's icon under its host for the history screen, as CacheFaviconTask does: the icon of a host with
     * visits is kept, a new host's stays temporary.
     */
    public static void recordFavIcon(String url, Bitmap icon) {
        ThreadPoolExecutors.HIGH_PRIORITY.execute(() -> {
            try {
                String host = new URL(url).getHost();
                // A host with at least one history row has its icon saved to the lasting store; a
                // host with none goes to the temporary store.
                if (new BrowserHistoryDao(AppContext.get()).getUrlHostCount(host) > 0) {
                    FavIconController.getInstance().saveFavIconIfNeeded(AppContext.get(), host, icon);
                } else {
                    FavIconController.getInstance().saveTempFavIcon(AppContext.get(), host, icon);
                }
            } catch (MalformedURLException e) {
                LOG.error(null, e);
            }
        });
    }

    /**
     * Logs a page load result (result "success" or "fail", with the error code) for the host.
     */
    public static void reportLoadResult(BrowserFragment fragment, String url, String result, String errorCode) {
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }
        // Only the host is logged, not the full URL.
        LOG.debug("Page load " + result + ", host: " + Uri.parse(url).getHost() + ", error code: " + errorCode);
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity result launchers have to be registered in onCreate, before the fragment is
        // started; registering later throws.
        urlLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Cancelled results and results without data are ignored.
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                return;
            }
            String url = result.getData().getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Marked as a user navigation, so updateUrl refreshes the star and title even when the
            // same URL comes back.
            markUserNavigation(this, true);
            loadUrl(url.trim());
        });
        bookmarkLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The bookmark list follows the same flow but reads its own extra.
            String url = result.getResultCode() == Activity.RESULT_OK && result.getData() != null ? result.getData().getStringExtra("result_bookmark_url") : null;
            if (!TextUtils.isEmpty(url)) {
                markUserNavigation(this, true);
                loadUrl(url.trim());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_browser, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Bundle arguments = getArguments();
        tabId = arguments != null ? arguments.getLong(ARGUMENTS_KEY_TAB_ID) : 0;

        titleBar = view.findViewById(R.id.title_bar);
        progressBar = view.findViewById(R.id.pb_loading);
        webView = view.findViewById(R.id.webview);
        secondaryWebView = view.findViewById(R.id.webView2);
        overlayContainer = view.findViewById(R.id.rl_tap_to_play_mask);
        bottomAdContainer = view.findViewById(R.id.ll_ads);
        // Several fields point at the same views: bannerView is the ad container, and
        // pageLoadingView and animatedView are the progress bar.
        bannerView = bottomAdContainer;
        pageLoadingView = progressBar;
        animatedView = progressBar;
        loadingContainer = new LoadingView(requireContext(), progressBar);
        // The top tap-to-play mask absorbs every touch, so taps do not reach the page beneath it.
        view.findViewById(R.id.tap_to_play_top_mask).setOnTouchListener((v, event) -> true);
        ((MovableFloatingActionButtonLayout) view.findViewById(R.id.movable_fab_layout)).setOnFabClickListener(new FabMoveListener(this));
        // Registered here and unregistered in onDestroyView, so onVideoUrlUpdatedEvent arrives
        // only while the view exists.
        EventBus.getDefault().register(this);

        List<TitleBar.TitleButtonInfo> viewButtons = new ArrayList<>();
        // The tab count button opens the tab manager through the tabs fragment.
        viewButtons.add(new TitleBar.TitleButtonBuilder()
                .view(View.inflate(getContext(), R.layout.title_button_view_tab_count, null))
                .onClick((v, info, position) -> {
                    // If the parent is not a TabHost, the tap does nothing.
                    if (getParentFragment() instanceof TabHost) {
                        ((TabHost) getParentFragment()).showTabManager(tabId, webView);
                    }
                })
                .create());
        // The history button goes through openHistory and its interstitial.
        viewButtons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_history_in_web_browser),
                new TitleBar.NameResHolder(R.string.history_record), (v, info, position) -> openHistory()));
        // The menu's header holds the page's refresh, stop and bookmark star; refresh and stop act on a tap on their
        // picture or their word (the cell holding both).
        View menuHeader = View.inflate(getContext(), R.layout.view_titlebar_popup_menu_header, null);
        ((View) menuHeader.findViewById(R.id.img_refresh).getParent()).setOnClickListener(new BrowserRefreshClickListener(this, 1));
        ((View) menuHeader.findViewById(R.id.img_stop).getParent()).setOnClickListener(new BrowserStopClickListener(this, 1));
        bookmarkButton = menuHeader.findViewById(R.id.img_bookmark);
        bookmarkButton.setImageResource(R.drawable.ic_vector_no_star);
        bookmarkButton.setOnClickListener(v -> {
            // A tap bookmarks only when the page has a URL, and the star fills at once without
            // waiting for the task.
            if (webView.getUrl() != null) {
                AsyncTaskHighPriority.executeParallel(new WebBrowserPresenter.BookmarkThumbnailTask(requireContext(),
                        webView.getTitle(), webView.getUrl(), webView.getFavicon()));
                bookmarkButton.setImageResource(R.drawable.ic_vector_star);
            }
        });
        // Tapping the title opens the URL editor activity; starting a search in the title bar's
        // own search mode leaves that mode and sends the text through openUrl.
        titleBar.getConfigure()
                .setPopupMenuHeaderView(menuHeader)
                .setForceOverflow(TitleBar.TitleMode.View, true)
                .setViewButtons(viewButtons)
                .setTitleText(TitleBar.TitleMode.View, getString(R.string.search))
                .setViewModeTitleClickListener(v -> openEditUrlPage())
                .setSearchTextChangedListener(new TitleBar.SearchTextListener() {
                    @Override
                    public void onSearchTextChanged(String text) {
                    }

                    @Override
                    public void onStartSearch(String searchText) {
                        setEditMode(false);
                        openUrl(searchText);
                    }
                })
                .setSearchExitButtonOnClickListener(v -> setEditMode(false))
                .apply();

        // These settings apply only to the main web view; secondaryWebView gets JavaScript and a
        // plain client further down.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Media may start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Multiple windows are enabled so window.open reaches onCreateWindow, but scripts cannot
        // open windows automatically.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Wide viewport with overview mode shows desktop-width pages zoomed out to fit; pinch zoom
        // works with no on-screen buttons.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Third-party cookies are accepted for this view, so embedded content keeps its sessions.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // The hosts list is loaded only when ad blocking is on in the config; request blocking
        // below checks a separate preference.
        if (ConfigHost.isBlockBrowserAdEnabled(getContext())) {
            new HostsLoader(getContext()).execute();
        }
        // Page events feed the media detector, as BrowserWebViewClient does; ad blocking is handled here too.
        mediaDetector = new MediaDetector(new BrowserDetectCallback(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Every resource is offered to the detector, so streams can be recognized by their
                // content type.
                mediaDetector.detectM3u8ByContentType(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // about:blank starts are skipped entirely, so the start page neither resets page
                // state nor counts as a navigation.
                if (!"about:blank".equalsIgnoreCase(url)) {
                    mediaDetector.onUrlLoading(webView, url);
                    handlePageStart(BrowserFragment.this, view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the finish of the page the view now shows counts; a finish for an earlier
                // URL of a redirect, or for about:blank, only ends the loading state.
                if (url != null && url.equals(view.getUrl()) && !url.equals("about:blank")) {
                    mediaDetector.onUrlLoaded(webView, url);
                    onPageLoaded(BrowserFragment.this);
                    reportLoadResult(BrowserFragment.this, url, "success", "0");
                } else {
                    setLoadingState(BrowserFragment.this, false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only errors of the main document are reported; failed sub-resources carry a
                // different URL.
                if (view == webView && TextUtils.equals(failingUrl, view.getUrl())) {
                    reportLoadResult(BrowserFragment.this, failingUrl, "fail", String.valueOf(errorCode));
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // When the preference is on and the URL matches the ad list, an empty text
                // response replaces the request, so the page receives an empty body.
                if (AnalyticsTracker.PREFS.getBoolean(getContext(), "intercept_browser_ad_enabled", false)
                        && AdUrlMatcher.matches(request.getUrl().toString())) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Without a request, a URL or an activity, the WebView loads the URL itself.
                if (request == null || request.getUrl() == null || getActivity() == null) {
                    return false;
                }
                // Every link the page follows counts as a user navigation, including ones the
                // check below refuses.
                markUserNavigation(BrowserFragment.this, true);
                String url = request.getUrl().toString();
                // Schemes other than web and blob are not loaded.
                return !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("blob:");
            }
        });
        // DefaultChromeClient supplies progress, title, icon, new-window and full-screen handling.
        customView = new DefaultChromeClient(this);
        webView.setWebChromeClient(customView);
        webView.setDownloadListener(new BrowserDownloadListener(this));
        webView.setOnLongClickListener(new WebViewCallback(this));
        // The gesture detector sees every event first; the listener returns false in every case,
        // so the web view still scrolls and clicks normally.
        GestureDetector tapDetector = new GestureDetector(requireContext(), new WebViewGestureListener(this));
        webView.setOnTouchListener((v, event) -> {
            tapDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                lastTouchTime = SystemClock.elapsedRealtime();
                touchMoved = false;
                // A new touch clears the download-handled flag again.
                downloadHandled = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchMoved = true;
            }
            return false;
        });
        // Both web views get the detector's JS bridge, under different mode constants; the
        // secondary view is optional in the layout.
        mediaDetector.addJsInterfaces(webView, MediaDetector.modeOne);
        if (secondaryWebView != null) {
            secondaryWebView.getSettings().setJavaScriptEnabled(true);
            secondaryWebView.setWebViewClient(new WebViewClient());
            mediaDetector.addJsInterfaces(secondaryWebView, MediaDetector.modeThree);
        }

        // restoreState returns null when the bundle cannot be restored, and the tab then starts
        // over from its arguments.
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            currentUrl = webView.getUrl();
        } else {
            String newUrl = arguments != null ? arguments.getString(ARGUMENTS_KEY_NEW_URL) : null;
            if (TextUtils.isEmpty(newUrl)) {
                // A tab without a URL shows the start page over the web view.
                Bundle homeArguments = new Bundle();
                homeArguments.putLong("url_id", tabId);
                WebBrowserHomeFragment home = new WebBrowserHomeFragment();
                home.setArguments(homeArguments);
                // commitAllowingStateLoss lets the start page be added even after state was saved.
                getChildFragmentManager().beginTransaction().add(R.id.fl_home_container, home, FRAGMENT_TAG_HOME).commitAllowingStateLoss();
            }
            // about:blank is loaded behind the start page, so the web view has a page, and loadUrl
            // keeps the start page for that URL.
            loadUrl(TextUtils.isEmpty(newUrl) ? "about:blank" : newUrl);
        }
        refreshViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A tab activates itself only when it is visible and the parent reports the browser
        // active; the webViewsActive flag keeps a second call from resuming twice.
        if (!isHidden() && getParentFragment() instanceof TabHost && ((TabHost) getParentFragment()).isTabActive()) {
            onTabActivated();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag lets the next onStart activate the tab again.
        webViewsActive = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView == null) {
            return;
        }
        // Hiding pauses both web views and showing resumes them, so a hidden tab's pages are
        // paused.
        if (hidden) {
            webView.onPause();
            if (secondaryWebView != null) {
                secondaryWebView.onPause();
            }
        } else {
            webView.onResume();
            if (secondaryWebView != null) {
                secondaryWebView.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // The back and forward history goes into the bundle, which onViewCreated restores.
            webView.saveState(outState);
        }
    }

    @Override
    public void onDetach() {
        // Cache clearing runs in a service when the tab's fragment detaches.
        ClearWebBrowserCacheService.start(getContext(), new Intent(getContext(), ClearWebBrowserCacheService.class));
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops events from reaching a fragment whose views are being torn
        // down.
        EventBus.getDefault().unregister(this);
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (webView != null) {
            // Loading stops before destroy; the fields are then nulled, so later callbacks and the
            // null checks elsewhere see the views as gone.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (secondaryWebView != null) {
            secondaryWebView.destroy();
            secondaryWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * The tab became the visible one of an active browser: web views resume, the title bar and the
     * banner refresh.
     */
    public void onTabActivated() {
        if (webViewsActive) {
            return;
        }
        webViewsActive = true;
        LOG.debug("onActive");
        // Only a visible tab resumes its web views.
        if (!isHidden()) {
            if (webView != null) {
                webView.onResume();
            }
            if (secondaryWebView != null) {
                secondaryWebView.onResume();
            }
        }
        // A reload requested while the tab was inactive happens now.
        if (shouldReload && webView != null) {
            shouldReload = false;
            webView.reload();
        }
        // The tabs fragment pauses the banner when the browser goes inactive.
        if (bannerAd != null) {
            bannerAd.resume();
        }
        loadBannerAd();
        refreshViews();
    }

    /**
     * Shows the bottom banner once; BannerAdListener hides the container when no ad shows.
     */
    private void loadBannerAd() {
        // Nothing is requested when a banner exists, one is loading, there is no container, or the
        // banner should not show now.
        if (bannerAd != null || bannerLoading || bottomAdContainer == null || !shouldShowBanner()) {
            return;
        }
        bannerLoading = true;
        // The container is emptied and made visible before the request, which goes to the ads
        // manager under its placement name.
        bottomAdContainer.removeAllViews();
        bottomAdContainer.setVisibility(View.VISIBLE);
        bannerAd = AdsManager.getInstance().showBannerAd(requireActivity(), bottomAdContainer, "B_WebBrowserBottom", new BannerAdListener(this));
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Loads url in this tab; the same URL as the page's reloads it.
     */
    public void loadUrl(String url) {
        LOG.debug("loadUrl = " + url);
        // Calls made before the view exists, after it is destroyed, or once the fragment is
        // detached are ignored.
        if (TextUtils.isEmpty(url) || webView == null || getContext() == null || isDetached()) {
            return;
        }
        Fragment home = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_HOME);
        // The start page is removed for any real URL and kept for about:blank.
        if (home != null && !"about:blank".equals(url)) {
            getChildFragmentManager().beginTransaction().remove(home).commitAllowingStateLoss();
        }
        // Comparing against the web view's URL turns a repeated request into a reload; this also
        // holds for about:blank.
        if (url.equals(webView.getUrl())) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
        currentUrl = url;
        // An inactive tab drops a pending reload, because this load replaces it.
        if (!webViewsActive) {
            shouldReload = false;
        }
        lastLoadTime = SystemClock.elapsedRealtime();
        refreshViews();
    }

    /**
     * Opens what the user typed: a URL as is (https added when no scheme), other text as a search.
     */
    public void openUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String input = text.trim();
        String url;
        if (isValidUrl(input)) {
            url = input.contains("://") || input.startsWith("about:") ? input : "https://" + input;
        } else {
            // Other text becomes a web search with the text URL-encoded, so "cat videos" becomes
            // q=cat%20videos.
            url = "https://www.google.com/search?q=" + Uri.encode(input);
        }
        markUserNavigation(this, true);
        loadUrl(url);
    }

    /**
     * Returns false when the page cannot go back, so the caller can handle the back press.
     */
    public boolean goBack() {
        if (webView == null || !webView.canGoBack()) {
            return false;
        }
        // The time is stamped before going back, as with other navigations the tab starts.
        lastLoadTime = SystemClock.elapsedRealtime();
        webView.goBack();
        refreshViews();
        return true;
    }

    public void goForward() {
        if (webView == null) {
            return;
        }
        lastLoadTime = SystemClock.elapsedRealtime();
        webView.goForward();
        refreshViews();
    }

    public void reload() {
        if (webView != null) {
            reloading = true;
            // reloading stays true until the load ends through setLoadingState, and lastLoadTime
            // is set to 0 rather than the current time.
            lastLoadTime = 0L;
            webView.reload();
        }
    }

    /**
     * Called before a back press goes to the page: leaves URL editing and hides the guides.
     */
    public void prepareBack() {
        setEditMode(false);
        hideTapGuide();
        hideFabTip();
    }

    public String getCurrentUrl() {
        // The web view's URL is used once it has one; currentUrl covers the time before the first
        // load is committed and after the view is destroyed.
        if (webView != null && webView.getUrl() != null) {
            return webView.getUrl();
        }
        return currentUrl;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
        savedUrl = url;
        updateUiState();
    }

    /**
     * The page detected media belongs to: the current page unless it is the start page.
     */
    @Nullable
    public String getReferrerUrl() {
        String url = getCurrentUrl();
        // No URL, or about:blank, gives null.
        return url == null || "about:blank".equals(url) ? null : url;
    }

    public String getCurrentPage() {
        return getReferrerUrl();
    }

    /**
     * The guide page of the app (its sample video) is a local asset page.
     */
    public boolean isGuideMode() {
        String url = getCurrentUrl();
        // Any page under the app's bundled guide asset folder counts.
        return url != null && url.startsWith("file:///android_asset/guide/");
    }

    // ---------------------------------------------------------------- the start page's host

    @Override
    public void openBookmarks() {
        // The picked URL comes back through bookmarkLauncher, registered in onCreate.
        bookmarkLauncher.launch(new Intent(getContext(), BookmarksActivity.class));
    }

    /** New tabs are made in the tab manager. */
    @Override
    public void openNewTab() {
        ((TabHost) getParentFragment()).openTabManager();
    }

    @Override
    public void runJs(String js) {
        // The script's result is discarded.
        webView.evaluateJavascript(js, null);
    }

    @Override
    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public void openDownloadManager() {
        startActivity(new Intent(getContext(), DirectBrowserDownloadManagerActivity.class));
    }

    /** A start-page recommendation: its URL (in path) opens in this tab. */
    @Override
    public void playMediaFile(MediaFileInfo mediaFileInfo) {
        markUserNavigation(this, true);
        // Marked as a user navigation before loading, as typed URLs are.
        loadUrl(mediaFileInfo.path);
    }

    @Override
    public void exitBrowser() {
        // Leaves the browser by passing a back press to the activity.
        requireActivity().onBackPressed();
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void openHistory() {
        // The history screen opens after the interstitial closes or fails.
        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_OpenHistory",
                new InterstitialAdController.ShowAdCallback() {
                    @Override
                    public void onAdClosedOrFailedToShow() {
                        // The chosen history URL comes back through urlLauncher, which loads it.
                        Intent intent = new Intent(getActivity(), WebBrowserHistoryActivity.class);
                        intent.putExtra("is_guide_mode", isGuideMode());
                        urlLauncher.launch(intent);
                    }
                });
    }

    /** The start page's search box opens the URL editor. */
    @Override
    public void requestIptvPlaylist() {
        openEditUrlPage();
    }

    /**
     * The URL editor opens over the title bar with the current page; the URL it returns loads here.
     */
    public void openEditUrlPage() {
        if (isDetached() || webView == null) {
            return;
        }
        Intent intent = new Intent(getContext(), WebBrowserEditUrlActivity.class);
        // The editor gets the page URL, or null with is_from_home true on the start page.
        String url = getReferrerUrl();
        intent.putExtra("url", url);
        intent.putExtra("title", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        intent.putExtra("is_from_home", url == null);
        intent.putExtra("is_guide_mode", isGuideMode());
        urlLauncher.launch(intent);
        if (getActivity() != null) {
            // Transition animations are turned off, so the editor appears in place over the title
            // bar.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * The title bar's action button: stop while loading (when stopWhileLoading), else reload.
     */
    public void handleTitleButtonClick(boolean stopWhileLoading) {
        if (webView == null) {
            return;
        }
        // A visible progress bar means loading: stopping then ends loading at once, and otherwise
        // the page reloads.
        if (stopWhileLoading && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            webView.stopLoading();
            setLoadingState(this, false);
        } else {
            reload();
        }
        refreshViews();
    }

    public void onActionButtonClicked() {
        // The action button allows stopping while a page loads.
        handleTitleButtonClick(true);
    }

    /**
     * Enters or leaves the URL editing mode of the title bar.
     */
    public void setEditMode(boolean edit) {
        if (titleBar == null) {
            return;
        }
        if (edit) {
            // Search mode is prefilled with the page URL, or left empty on the start page.
            titleBar.switchMode(TitleBar.TitleMode.Search);
            String url = getReferrerUrl();
            titleBar.setSearchText(url == null ? "" : url);
        } else if (titleBar.getTitleMode() != TitleBar.TitleMode.View) {
            titleBar.switchMode(TitleBar.TitleMode.View);
        }
    }

    // ---------------------------------------------------------------- ui state

    public void refreshViews() {
        // refreshStartPageState runs after updateUiState, so a start-page name replaces the
        // default search title.
        updateUiState();
        refreshStartPageState();
        refreshDownloadUi();
    }

    public void updateUiState() {
        if (titleBar == null) {
            return;
        }
        String url = getCurrentUrl();
        String title;
        // On the start page the title reads the search label; on a page with no title yet it reads
        // the URL.
        if (url == null || "about:blank".equals(url)) {
            title = getString(R.string.search);
        } else {
            title = TextUtils.isEmpty(pageTitle) ? url : pageTitle;
        }
        titleBar.updateTitleText(TitleBar.TitleMode.View, title);
    }

    /**
     * The start page (about:blank) covers the page area with its name when one was added.
     */
    public void refreshStartPageState() {
        if (rootView == null) {
            return;
        }
        String url = getCurrentUrl();
        boolean startPage = url == null || "about:blank".equals(url);
        View area = rootView.findViewById(R.id.web_browser_area);
        if (area != null) {
            // The browser area is made visible in every case; only the title depends on the start
            // page.
            area.setVisibility(View.VISIBLE);
        }
        if (startPage && titleBar != null && !TextUtils.isEmpty(startPageName)) {
            titleBar.updateTitleText(TitleBar.TitleMode.View, startPageName);
        }
    }

    public void refreshDownloadUi() {
        if (titleBar != null) {
            // Redraws the title bar.
            titleBar.refresh();
        }
    }

    public void showDialogFragment(DialogFragment dialogFragment, String tag) {
        // A show after state is saved would throw, so the dialog is skipped instead.
        if (!isAdded() || getChildFragmentManager().isStateSaved()) {
            return;
        }
        Fragment old = getChildFragmentManager().findFragmentByTag(tag);
        // An earlier dialog under the same tag is dismissed first, so at most one stays per tag.
        if (old instanceof DialogFragment) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        }
        dialogFragment.show(getChildFragmentManager(), tag);
    }

    /**
     * The bottom banner shows unless the user is in URL editing or a full-screen video plays.
     */
    public boolean shouldShowBanner() {
        // A null titleBar counts as view mode, and a chrome client with no full-screen view counts
        // as no video playing.
        return isAdded() && !isHidden() && (titleBar == null || titleBar.getTitleMode() == TitleBar.TitleMode.View)
                && (customView == null || customView.view == null);
    }

    public boolean canShowFabTip() {
        // The tip is allowed only on a visible, attached tab outside the guide page.
        return isAdded() && !isHidden() && !isGuideMode();
    }

    public void hideFabTip() {
        fabTipBlocked = true;
    }

    public void onVideoDetected() {
        videoDetected = true;
        if (floatingButtonLayout instanceof MovableFloatingActionButtonLayout) {
            MovableFloatingActionButtonLayout fab = (MovableFloatingActionButtonLayout) floatingButtonLayout;
            // The count is the controller's number of video groups for this page; the success
            // state shows only when it is above 0, while the number is shown in every case.
            int count = VideoPreDownloadController.getInstance().getDownloadVideoGroupCount(getReferrerUrl());
            if (count > 0) {
                fab.showDetectVideoSuccess();
            }
            fab.showDetectedVideosCount(count);
        }
        refreshViews();
    }

    /**
     * The controller took (or dropped) a video found on a page: this page's count is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUrlUpdatedEvent(VideoPreDownloadController.VideoUrlUpdatedEvent event) {
        // Events for other pages are ignored by comparing referrer URLs; two nulls compare as
        // equal.
        if (TextUtils.equals(event.getReferrerUrl(), getReferrerUrl())) {
            onVideoDetected();
        }
    }

    public void onFabClicked() {
        // Marks the button as used and blocks the tip.
        videoFabClicked = true;
        hideFabTip();
    }

    public boolean shouldShowTapGuide() {
        return isGuideMode() && !sampleStarted;
    }

    public void hideTapGuide() {
        if (overlayContainer != null) {
            overlayContainer.setVisibility(View.GONE);
        }
        tapGuideShown = false;
    }

    public void hideSampleVideoGuide() {
        hideTapGuide();
    }

    public void onSampleVideoClicked() {
        sampleStarted = true;
        // The tap is tracked as an analytics event before the guide is hidden.
        EventTracker.getInstance().trackEvent("click_sample_video", null);
        hideSampleVideoGuide();
    }

    // ---------------------------------------------------------------- downloads

    public void onDownloadTaskAdded(DownloadTask task) {
        LOG.debug("Download added: " + task.fileName);
        refreshDownloadUi();
    }

    /**
     * data: URLs are decoded to a temp file off the main thread; other URLs go to the system
     * download manager.
     */
    public void startDownload(String id) {
        DownloadTask task = downloadTasks.get(id);
        // Unknown ids and a fragment without a context do nothing.
        if (task == null || getContext() == null) {
            return;
        }
        // The task is marked running before the branch that handles it.
        runningTasks.put(id, task);
        if (task.url.startsWith("data:")) {
            // Decoding runs on the pool, and the task stays in both maps for now.
            ThreadPoolExecutors.HIGH_PRIORITY.execute(new DataUrlSaveTask(this, task));
            return;
        }
        if (task.url.startsWith("blob:")) {
            // blob: URLs exist only inside the page, so the system download manager cannot fetch
            // them; the user is told and the task is dropped.
            Toast.makeText(requireContext(), R.string.direct_browser_download_unsupported, Toast.LENGTH_SHORT).show();
            removeDownload(id);
            return;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.url));
            // The page's user agent, referrer and cookies go with the request, so the server sees
            // the same session as the page.
            if (!TextUtils.isEmpty(task.userAgent)) {
                request.addRequestHeader("User-Agent", task.userAgent);
            }
            if (!TextUtils.isEmpty(task.referrerUrl)) {
                request.addRequestHeader("Referer", task.referrerUrl);
            }
            String cookies = CookieManager.getInstance().getCookie(task.url);
            if (!TextUtils.isEmpty(cookies)) {
                request.addRequestHeader("Cookie", cookies);
            }
            if (!TextUtils.isEmpty(task.mimeType)) {
                request.setMimeType(task.mimeType);
            }
            request.setTitle(task.fileName);
            // The file is saved under the task's file name in the public Downloads folder, with a
            // notification that stays after completion.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, task.fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            Toast.makeText(requireContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            LOG.error("Failed to start download: " + task.url, e);
            Toast.makeText(requireContext(), R.string.direct_browser_download_unsupported, Toast.LENGTH_SHORT).show();
        }
        // Whether it was enqueued or failed, the task leaves both maps here.
        removeDownload(id);
        refreshDownloadUi();
    }

    public void removeDownload(String id) {
        downloadTasks.remove(id);
        runningTasks.remove(id);
    }

    public void onCancelDownload(String id) {
        LOG.debug("Download cancelled: " + id);
        // Drops the id from both maps and redraws the title bar.
        removeDownload(id);
        refreshDownloadUi();
    }

    /**
     * A decoded data: URL download: the temp file is copied to the public Downloads folder.
     */
    public void onDownloadComplete(DownloadTask task, File file, int size) {
        downloadTasks.remove(task.id);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File target = new File(dir, task.fileName);
        int n = 1;
        // Existing files are not overwritten: "a.txt" is tried first, then "a(1).txt", then
        // "a(2).txt". A name with no dot, or with only a leading dot, gets the number at the end,
        // as "a(1)" or ".cfg(1)".
        while (target.exists()) {
            int dot = task.fileName.lastIndexOf('.');
            String name = dot > 0 ? task.fileName.substring(0, dot) + "(" + n + ")" + task.fileName.substring(dot) : task.fileName + "(" + n + ")";
            target = new File(dir, name);
            n++;
        }
        boolean saved = false;
        // The copy runs only when the folder exists or can be made; otherwise saved stays false.
        if (dir.exists() || dir.mkdirs()) {
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // The loop ends at the end of the stream, where read returns -1.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                saved = true;
            } catch (IOException e) {
                LOG.error("Failed to save " + task.fileName, e);
            }
        }
        // The temp file is deleted whether or not the copy succeeded.
        file.delete();
        LOG.debug("Saved " + size + " bytes to " + target);
        if (getContext() != null) {
            // On success the toast shows the full saved path.
            Toast.makeText(getContext(), saved ? target.getAbsolutePath() : getString(R.string.direct_browser_download_unsupported), Toast.LENGTH_SHORT).show();
        }
        refreshDownloadUi();
    }
}
