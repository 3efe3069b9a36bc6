/*
 * Drives one browser tab: it restores the tab's saved back-forward history, loads pages in a main
 * WebView, and uses a second background WebView and ThMediaDownloader for media detection. Page
 * events flow from the WebViewClient and the chrome client into reportUrlLoading/onUrlLoading and
 * reportUrlLoaded/onUrlLoaded. Those methods throttle repeats, save history, refresh the title bar
 * and buttons, count detected images and videos, and decide on interstitial and bottom banner ads.
 * The URL about:blank stands for the tab's home page, which is a child fragment shown in place of
 * the browser area. A parent fragment implementing WebBrowserFragmentCallback receives tab-level
 * updates such as titles, favicons, thumbnails and new-tab requests, and tells this fragment
 * whether it is active; onActive and onInactive pause and resume the WebViews and the banner in
 * step with that.
 */
package com.selsarel.main.ui.fragment;

import static com.selsarel.common.Constants.ENABLE_DOWNLOAD_IMAGE;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.ServiceWorkerController;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.velvotra.core.Ads;
import com.velvotra.director.VelvoTraDirector;
import com.velvotra.director.InterstitialAdController;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import app.adblock.AdUrlMatcher;
import app.adblock.HostsLoader;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.common.FacebookUrlHelper;
import com.selsarel.common.TiktokUrlHelper;
import com.selsarel.common.util.AppJumpUtils;
import com.selsarel.common.util.ShareHelper;
import com.selsarel.common.util.StorageAccessPermissionUtil;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.BookmarkController;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.ThirdPartyFileChooserHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.business.download.model.DownloadResultCount;
import com.selsarel.main.business.mediadownload.MediaUrlFetchedCallback;
import com.selsarel.main.business.mediadownload.ThMediaDownloader;
import com.selsarel.main.model.AppType;
import com.selsarel.main.model.BookmarkInfo;
import com.selsarel.main.service.ClearWebBrowserCacheService;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;
import com.selsarel.main.ui.contract.WebBrowserContract;
import com.selsarel.main.ui.fragment.dialogfragment.AllFilePermissionTipFragment;
import com.selsarel.main.ui.fragment.dialogfragment.BottomTipsDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DetectingDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DownloadTipsAboutDownloadIconInWebDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.NavigationDownloadTipsDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.OpenAppConfirmDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.OpenUrlInNewTabConfirmDialogFragment;
import com.selsarel.main.ui.presenter.WebBrowserPresenter;
import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;
import com.selsarel.main.ui.view.VDWebView;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.model.Size;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.common.ui.view.ThWebView;
import com.welvelix.common.ui.view.TitleBar;
import webview.NestedWebView;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseChangedEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A presenter-bound view. Tab state such as the tab id, the active flag and desktop mode lives in
 * fields shared by the nested chrome clients, the dialog fragments and the many WebView callbacks.
 * Most methods guard against a null WebView or a detached fragment because those callbacks can
 * arrive after onDestroy.
 */
@PresenterBinding(WebBrowserPresenter.class)
public class WebBrowserFragment extends PresentableFragment<WebBrowserContract.P> implements WebBrowserContract.V, WebBrowserHomeFragment.WebBrowserHomeFragmentCallback {
    final static ThLog gDebug = ThLog.fromClass(WebBrowserFragment.class);

    /**
     * Argument keys read in onViewCreated and initUrl. The tab id selects which saved back-forward
     * history to restore, and a non-empty new URL replaces restoring the current history entry.
     */
    public static final String ARGUMENTS_KEY_NEW_URL = "new_url";
    public static final String ARGUMENTS_KEY_TAB_ID = "tab_id";
    public static final long ERROR_CODE_YOUTUBE_PAGE = 10002L;
    /**
     * Child fragment tags. The home tag is the only way isHomePageShowing, dismissHomePage and
     * onActive find the home page, and the two desktop-tip tags let the helpers avoid stacking
     * duplicate dialogs.
     */
    public static final String FRAGMENT_TAG_IMAGE_AND_VIDEO_SELECT_DIALOG = "ImageAndVideoSelectDialog";
    public static final String FRAGMENT_TAG_HOME = "WebBrowserHomeTabFragment";
    public static final String FRAGMENT_TAG_FACEBOOK_DESKTOP_TIP_DIALOG = "FacebookDesktopTipDialogTag";
    public static final String FRAGMENT_TAG_TIKTOK_DESKTOP_TIP_DIALOG = "TiktokDesktopTipDialogTag";

    MovableFloatingActionButtonLayout mMovableFloatingActionButtonLayout;
    HorizontalProgressBar mProgressBar;
    String mTitle;
    /**
     * The main page WebView. Its URL with any "#" part removed (see getReferrerUrl) is the key for
     * detection results, bookmarks and guide checks. onDestroy sets it to null, which is why so
     * many callbacks test it first.
     */
    VDWebView mWebView;
    private GestureDetectorCompat mDetector;
    /**
     * The background WebView, registered with the media downloader as the background browser type.
     * onUrlLoading sends it back to about:blank every time the main page starts a new URL.
     */
    WebView mWebView2;
    ThMediaDownloader mThMediaDownloader;
    private View mRootView;
    private ImageView mForwardButton;
    private ImageView mBackwardButton;
    private View mWebBrowserArea;
    private TitleBar mTitleBar;
    private View mPopupMenuHeader;
    private View mSearchBarLayout;
    private TextView mTitleView;
    private View mTabCountView;
    private VDWebChromeClient mWebChromeClient;
    /**
     * Pending answer for a WebView file chooser. onShowFileChooser sets it, and the choose-file
     * launcher answers it and then clears it, passing null when nothing was picked.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ActivityResultLauncher<Intent> mEditUrlActivityResultLauncher;
    private ActivityResultLauncher<Intent> mHistoryActivityResultLauncher;
    private ActivityResultLauncher<Intent> mChooseFileActivityResultLauncher;
    private ImageView mReloadImg;
    private ImageView mStopImg;
    private ImageView mBookmarkImg;
    /**
     * Id of this tab. It is used to save and restore back-forward history and to address the
     * parent callbacks (title, favicon, thumbnail, tab page).
     */
    private long mTabId;
    /**
     * True between onActive and onInactive. Both methods check it, so repeated calls do nothing,
     * and the URL-loading interstitial is only shown while it is true.
     */
    private boolean mIsActive;
    private ImagePreDownloadController mImagePreDownloadController;
    VideoPreDownloadController mVideoPreDownloadController;

    //Keep the current Url and timestamp for calculation the expiry of the result
    private final Map<String, Long> mUrlLoadedMapCache = new HashMap<>();
    /**
     * Last time each URL was reported as loading. onUrlLoading uses it to drop a repeat of the
     * same URL within 200 ms, and removes the URL from the loaded map so the next finished load
     * can be reported again.
     */
    private final Map<String, Long> mUrlLoadingMapCache = new HashMap<>();

    private BookmarkController mBookmarkController;
    /**
     * Mirrors the persisted desktop-mode setting. setDesktopMode updates it, and setupTitleBar
     * reads it to offer either the mobile or the desktop toggle.
     */
    private boolean mIsInDesktopMode;
    /**
     * Last URL the chrome client reported as loading. onProgressChanged compares against it so
     * that reportUrlLoading runs once per URL change rather than on every progress step.
     */
    private String mLastLoadingUrl;
    //whether user already used the feature to detect the video
    private boolean mHasShowTapToPlayTip = false;
    /**
     * Set by code outside this class. When true, showVideoDetectSuccess no longer shows the
     * detected-click tip in guide mode.
     */
    boolean mHasShowTapToDownloadTip = false;

    /**
     * Remote host set loaded on first use by setIOSModeIfNeeded and then reused for the life of
     * this fragment.
     */
    private Set<String> mForceIOSModeHostSet;
    /**
     * WebView URL seen by the last onImageUrlDetected call. A different URL resets the image count
     * once before new images are pre-downloaded.
     */
    private String mLastImageDetectedWebViewUrl = null;

    long mLastShowDialogTime = 0;

    /**
     * Cleared on every main page start. While it is true, resetVideoDetectStatus switches the
     * button straight to the failure state and showVideoDetectFail treats the page as a video site
     * page.
     */
    boolean mHasYouTubePage = false;


    private ViewGroup mBottomAdContainer;
    /**
     * Current bottom banner. It is destroyed before a new one is requested, and resumed or paused
     * by onActive and onInactive.
     */
    private Ads.BannerAdPresenter mBannerAdPresenter;

    /**
     * Set when navigateUrl runs while the tab is inactive. The next onActive then skips its reload
     * after an expired video result, because the navigation already loads the page fresh; onActive
     * clears the flag afterwards.
     */
    private boolean mIsNavigatingUrlBeforeOnActive = false;
    /**
     * Holds only the most recently started pulse animation, which onDestroy cancels.
     */
    private AnimatorSet mAnimatorSet;
    //to record the last WebView click time
    private long mLastWebViewClickTime = 0;
    /**
     * Overlay used only on the guide page. While it is visible, loadDetectedVideosCount keeps the
     * video button in its reset state.
     */
    private RelativeLayout mRlTapToPlayMask;
    /**
     * True from the banner request until one of its callbacks fires.
     * loadAndShowBottomBannerAdsIfNeeded refuses to start a second request meanwhile.
     */
    private boolean mIsLoadingBannerAd = false;
    /**
     * Elapsed-realtime stamp of the last explicit navigation (navigateUrl, back, forward,
     * restore). A URL load within 2000 ms of it may show the URL-switch interstitial.
     */
    private long mLastNavigateNewUrlTime = 0;
    /**
     * URL from the previous onPageStarted. The desktop-mode, Facebook and TikTok checks compare
     * against it before it is replaced with the new URL.
     */
    private String mPreviousLoadingUrl = null;

    /**
     * When an interstitial is ready and the page is not the guide flow, navigation waits until the
     * ad is closed or fails to show. The callback re-checks isDetached because the fragment may
     * have gone while the ad was on screen.
     */
    @Override
    public void onBookmarkItemClicked(BookmarkInfo bookmarkInfo) {
        if (!isInGuideMode() && Ads.getInstance().isInterstitialAdReady()) {
            InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(),
                    "I_OpenUrlByBookmark",
                    new InterstitialAdController.ShowAdCallback() {
                        @Override
                        public void onAdClosedOrFailedToShow() {
                            if (isDetached()) {
                                return;
                            }
                            doOnBookmarkItemClicked(bookmarkInfo.url);
                        }
                    });
            return;
        }

        doOnBookmarkItemClicked(bookmarkInfo.url);
    }

    /**
     * Dismisses the home page before loading. navigateUrl would also switch the home page on the
     * URL, so for an http URL this only makes the switch happen earlier.
     */
    private void doOnBookmarkItemClicked(String url) {
        EasyTrackHelper.getInstance().clickBookmark();
        dismissHomePage();
        navigateUrl(url);
    }
    /**
     * True only while the main WebView shows the bundled guide asset page. isInGuideMode adds the
     * stored referrer check on top of this.
     */
    public boolean isGuideMode() {
        return "file:///android_asset/guide/index.html".equals(mWebView.getUrl());
    }

    @Override
    public void onSearchViewClicked() {
        openEditUrlPage(true);
    }

    /**
     * Gives the Facebook helper access to this tab. It can switch desktop mode on the main
     * WebView, show or hide the single "desktop download not supported" dialog, and read the
     * current URL and desktop state.
     */
    final FacebookUrlHelper mFacebookUrlHelper = new FacebookUrlHelper(new FacebookUrlHelper.Callback() {
        @Override
        public void setDesktopMode(boolean desktopMode, boolean reload) {
            WebBrowserFragment.this.setDesktopMode(mWebView, desktopMode, reload);
        }

        @Override
        public void showFacebookDesktopDownloadNotSupportDialog() {
            if (!isDialogFragmentShowing(FRAGMENT_TAG_FACEBOOK_DESKTOP_TIP_DIALOG)) {
                FacebookDesktopUnableToDownloadAlertDialog.newInstance().showSafely(WebBrowserFragment.this, FRAGMENT_TAG_FACEBOOK_DESKTOP_TIP_DIALOG);
            }
        }

        @Override
        public void dismissFacebookDesktopDownloadNotSupportDialog() {
            dismissDialogFragmentSafely(FRAGMENT_TAG_FACEBOOK_DESKTOP_TIP_DIALOG);
        }

        @Nullable
        @Override
        public String getCurrentUrl() {
            return mWebView != null ? mWebView.getUrl() : null;
        }

        @Override
        public boolean isDetached() {
            return WebBrowserFragment.this.isDetached();
        }

        @Override
        public void onForceDesktopModeChanged() {

        }

        @Override
        public boolean isInDesktopMode() {
            return mIsInDesktopMode;
        }
    });
    /**
     * Same role for the TikTok helper. Unlike the Facebook callback, it shows its dialog without
     * first checking whether one is already showing.
     */
    private final TiktokUrlHelper mTiktokUrlHelper = new TiktokUrlHelper(new TiktokUrlHelper.Callback() {
        @Override
        public void showTiktokDesktopDownloadNotSupportDialog() {
            TiktokDesktopUnableToDownloadAlertDialog.newInstance().showSafely(WebBrowserFragment.this, FRAGMENT_TAG_TIKTOK_DESKTOP_TIP_DIALOG);
        }

        @Override
        public void dismissTiktokDesktopDownloadNotSupportDialog() {
            dismissDialogFragmentSafely(FRAGMENT_TAG_TIKTOK_DESKTOP_TIP_DIALOG);
        }

        @Override
        public String getCurrentUrl() {
            return mWebView != null ? mWebView.getUrl() : null;
        }

        @Override
        public boolean isDetached() {
            return WebBrowserFragment.this.isDetached();
        }

        @Override
        public boolean isInDesktopMode() {
            return WebBrowserFragment.this.mIsInDesktopMode;
        }
    });

    /**
     * Receives media URLs found by ThMediaDownloader for both WebViews registered in
     * onViewCreated.
     */
    private final MediaUrlFetchedCallback mMediaUrlFetchedCallback = new WebBrowserMediaCallback(this);

    /**
     * Builds the guide overlay once per call, with no reuse. It has a touch-eating top strip, an
     * animated hand over the sample video, a touch-eating bottom mask below the video band, and a
     * transparent hit area over the video. The floating buttons are hidden until hideTapToPlayMask
     * runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showTapToPlayMask() {
        if(getContext() == null) {
            return;
        }

        Size size = AndroidUtils.getScreenSizeInDp(getContext());
        // Height of a 16:9 video band at full screen width, using integer division. For a width of
        // 1080 px this is 1080 / 16 = 67, then 67 * 9 = 603 px.
        int videoViewHeight = (DensityUtils.dpToPx(size.width)/16 * 9);
        int width = DensityUtils.dpToPx(size.width);



        // Consumes every touch so the page above the video cannot be scrolled or tapped while the
        // guide shows.
        mRootView.findViewById(R.id.tap_to_play_top_mask).setOnTouchListener((v, event) -> true);

        // The hand animation starts looping while hidden. It is made visible 500 ms later by the
        // delayed task at the end of this method.
        LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
        lottieAnimationView.setVisibility(View.GONE);
        lottieAnimationView.setAnimation(R.raw.hand_guide);
        lottieAnimationView.setImageAssetsFolder("handGuide/");
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();

        LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(110),
                DensityUtils.dpToPx(122));
        lottieParams.gravity = Gravity.CENTER;
        // Places the hand near the horizontal centre (half the width minus 28 dp) and one third of
        // the way down the video band plus a fixed 110 dp offset.
        lottieParams.setMarginStart(width/2 - DensityUtils.dpToPx(28));
        lottieParams.topMargin = videoViewHeight/3 + DensityUtils.dpToPx(110);

        lottieAnimationView.setLayoutParams(lottieParams);
        lottieAnimationView.setOnTouchListener((v, event) -> false);
        mRlTapToPlayMask.addView(lottieAnimationView);


        // The bottom mask starts 116 dp plus the video height from the top, so only the band
        // holding the sample video stays reachable.
        RelativeLayout mRlTapToPlayMaskBottom = (RelativeLayout) View.inflate(this.getContext(), R.layout.layout_tap_to_add_mask_bottom, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.alignWithParent = true;
        layoutParams.topMargin = DensityUtils.dpToPx(116) + videoViewHeight;
        mRlTapToPlayMaskBottom.setLayoutParams(layoutParams);
        mRlTapToPlayMaskBottom.setOnTouchListener((v, event) -> true);
        mRlTapToPlayMask.addView(mRlTapToPlayMaskBottom);

        View view = new View(getContext());
        RelativeLayout.LayoutParams detectedClickLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(128),
                DensityUtils.dpToPx(128));
        int height = DensityUtils.dpToPx(120);
        // Centres a 120 dp span inside the video band, which starts 120 dp down, then lifts it by
        // 10 dp. With a 603 px band and a 3.0 density this is 360 + (603 - 360) / 2 - 30 = 451 px.
        detectedClickLayoutParams.topMargin = DensityUtils.dpToPx(120)
                + ( videoViewHeight - height)/2
                - DensityUtils.dpToPx(10);
        detectedClickLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(detectedClickLayoutParams);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // A tap on the hit area records that the tip was used, hides the overlay, shows the
        // detecting state and reloads the video count after one second. Returning false leaves the
        // touch unconsumed, so views under this transparent area can still receive it.
        view.setOnTouchListener((v, event) -> {

            EasyTracker.getInstance().sendEvent("click_sample_video", null);
            hideTapToPlayMask();
            lottieAnimationView.cancelAnimation();
            showVideoDetecting();
            new Handler().postDelayed(() -> {
                loadDetectedVideosCount();
            }, 1000);

            mHasShowTapToPlayTip = true;
            return false;
        });
        mRlTapToPlayMask.addView(view);


        mRlTapToPlayMask.setVisibility(View.VISIBLE);

        AppContext.runOnMainUiThread(() -> {
            lottieAnimationView.setVisibility(View.VISIBLE);
        }, 500);

        // The floating buttons stay hidden while the overlay is up; hideTapToPlayMask makes them
        // visible again.
        mMovableFloatingActionButtonLayout.setVisibility(View.GONE);
    }

    private void hideTapToPlayMask () {
        mRlTapToPlayMask.setVisibility(View.GONE);
        mMovableFloatingActionButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_browser, container, false);
    }

    /**
     * Order matters here. Launchers are registered first, initView creates both WebViews before
     * ThMediaDownloader registers them, and the detection controllers exist before initUrl can
     * trigger page loads that read them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIsInDesktopMode = ConfigHost.isDesktopModeEnabled(requireContext());
        mRootView = view;

        // registerForActivityResult must run before the fragment is started, so it is done here
        // and not when a launcher is first needed.
        registerActivityLauncher();

        Bundle arguments = getArguments();

        mBookmarkController = BookmarkController.getInstance(getContext());
        mTabId = arguments.getLong(ARGUMENTS_KEY_TAB_ID);
        initView();
        mThMediaDownloader = new ThMediaDownloader(mMediaUrlFetchedCallback);
        // Both WebViews report media to the same downloader, tagged with different types so it can
        // tell the visible page from the background one.
        mThMediaDownloader.registerWebChromeClients(mWebView, ThMediaDownloader.WEB_VIEW_TYPE_DEFAULT_BROWSER);
        mThMediaDownloader.registerWebChromeClients(mWebView2, ThMediaDownloader.WEB_VIEW_TYPE_DEFAULT_BG_BROWSER);
        mThMediaDownloader.refreshGlobalConfig();

        mImagePreDownloadController = ImagePreDownloadController.getInstance(getContext());
        mVideoPreDownloadController = VideoPreDownloadController.getInstance();
        loadDetectedImagesAndVideosCount();
        initUrl(arguments);
        // Image detection is disabled at build level, or the tab is on the guide page. In either
        // case the image button is hidden; otherwise its count starts at zero.
        if (!ENABLE_DOWNLOAD_IMAGE) {
            mMovableFloatingActionButtonLayout.hideImageLayout();
        }

        if (isGuideMode()) {
            mMovableFloatingActionButtonLayout.hideImageLayout();
        } else {
            mMovableFloatingActionButtonLayout.refreshImageStatus(0);
        }

    }

    /**
     * Restores this tab's saved history asynchronously, then chooses what to show. An explicit new
     * URL wins; empty history opens the home page via about:blank; a history with no current index
     * loads its last entry. Otherwise the current entry is already in the WebView, so only the
     * home page visibility and the navigation timestamp are updated.
     */
    private void initUrl(Bundle arguments) {
        mWebView.loadBackForwardListAsync(mTabId, () -> {
            // The restore can finish after the fragment lost its context; navigating then would
            // fail on requireContext and similar calls.
            if (getContext() == null) {
                gDebug.e("Context is null when loadBackForwardListAsync");
                return;
            }

            String urlWithUnknownId = arguments.getString(ARGUMENTS_KEY_NEW_URL);
            if (!TextUtils.isEmpty(urlWithUnknownId)) {
                navigateUrl(urlWithUnknownId);
                return;
            }
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            if (backForwardList.getSize() <= 0) {
                navigateUrl("about:blank");
                return;
            }

            if (backForwardList.getCurrentIndex() < 0) {
                // With no current index, the newest entry (size - 1) is loaded as a fresh
                // navigation. For three saved entries that is index 2.
                navigateUrl(backForwardList.getItemAtIndex(backForwardList.getSize() - 1).getUrl());
                return;
            }

            showOrDismissHomePage(backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()).getUrl());
            mLastNavigateNewUrlTime = SystemClock.elapsedRealtime();
        });
    }

    /**
     * Sets up the three launchers used by the edit-URL page, the history page and the file
     * chooser. The first two share the same flow: ignore cancel or an empty URL, otherwise leave
     * the home page, show the image button if image download is enabled, and load the trimmed URL.
     */
    private void registerActivityLauncher() {
        mEditUrlActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                return;
            }
            String url = result.getData().getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            dismissHomePage();

            if (Constants.ENABLE_DOWNLOAD_IMAGE) {
                mMovableFloatingActionButtonLayout.showImageLayout();
            }

            navigateUrl(url.trim());
        });

        mHistoryActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                return;
            }
            String url = result.getData().getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            dismissHomePage();
            if (ENABLE_DOWNLOAD_IMAGE) {
                mMovableFloatingActionButtonLayout.showImageLayout();
            }
            navigateUrl(url.trim());
        });

        // The WebView expects its file-chooser callback to be answered every time, so a cancelled
        // or empty result passes null. The field is cleared after each answer so a stale callback
        // is never reused.
        mChooseFileActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                return;
            }

            if (ENABLE_DOWNLOAD_IMAGE) {
                mMovableFloatingActionButtonLayout.showImageLayout();
            }
            Intent data = result.getData();
            Uri uri = data.getData();

            // A success result without a URI leaves the callback pending until the next chooser
            // result.
            if (uri != null && mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[]{uri});
                mFilePathCallback = null;
            }
        });
    }

    /**
     * Becoming active is left to the parent when this tab is hidden or the parent itself is
     * inactive. Detection counts are refreshed on every start regardless, because results may have
     * changed while stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            if (!isHidden() && isParentFragmentActive()) {
                onActive();
            }
        }

        loadDetectedImagesAndVideosCount();
    }

    public long getTabId() {
        return mTabId;
    }

    /**
     * Counts of 100 or more are shown as an ellipsis so the small badge never needs three digits.
     */
    @Override
    public void updateTabGroupCount(int tabCount) {
        if (mTabCountView != null) {
            TextView tv = mTabCountView.findViewById(R.id.tv_tab_count);
            tv.setText(tabCount >= 100 ? "···" : String.format(Locale.getDefault(), "%d", tabCount));
        }
    }

    @Override
    public void showVideoDetecting() {
        if (mMovableFloatingActionButtonLayout != null) {
            mMovableFloatingActionButtonLayout.showVideoDetecting();
        }
    }

    /**
     * Resets the video button only when the removed result belongs to the page currently shown,
     * compared without the "#" part.
     */
    @Override
    public void onVideoResultRemoved(String referrerUrl) {
        String currentReferrerUrl = getReferrerUrl();
        if (currentReferrerUrl != null && currentReferrerUrl.equals(referrerUrl)) {
            resetVideoDetectStatus();
        }
    }

    @Override
    public void refreshTitleBar() {
        if (getView() != null) {
            setupTitleBar();
        }
    }

    /**
     * A WebView is passed for the tab snapshot only when a real page is showing; on the home page
     * null is passed instead.
     */
    @Override
    public void showTabManagePage() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof WebBrowserFragmentCallback) {
            View webView = isHomePageShowing() ? null : mWebView;
            ((WebBrowserFragmentCallback) fragment).showTabManagePage(mTabId, webView);
        }
    }

    /**
     * The history page always goes through the interstitial scene. It opens after the ad is closed
     * or fails to show, and tells the page whether the guide page is current.
     */
    @Override
    public void showHistoryPage() {
        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(),
                "I_OpenHistory",
                new InterstitialAdController.ShowAdCallback() {
                    @Override
                    public void onAdClosedOrFailedToShow() {
                        Intent intent = new Intent(getActivity(), WebBrowserHistoryActivity.class);
                        intent.putExtra("is_guide_mode", isGuideMode());
                        mHistoryActivityResultLauncher.launch(intent);
                    }
                });
    }

    /**
     * Asks the parent through WebBrowserFragmentCallback; a missing parent counts as inactive.
     */
    public boolean isParentFragmentActive() {
        WebBrowserFragmentCallback webBrowserFragmentCallback = (WebBrowserFragmentCallback) getParentFragment();
        return webBrowserFragmentCallback != null && webBrowserFragmentCallback.isFragmentActive();
    }

    @Override
    public void clearHomeFavIconAndTitle() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof WebBrowserFragmentCallback) {
            ((WebBrowserFragmentCallback) fragment).clearFavIconAndTitle(mTabId);
        }
    }

    /**
     * Once the user has ever created a downloader, selecting a tab still in the guide flow sends
     * it to the home page.
     */
    public void onTabSelected() {
        if (isInGuideMode()) {
            if (ConfigHost.hasEverMakeADownloader(requireContext())) {
                navigateUrl("about:blank");
            }
        }
    }

    /**
     * Called when fragment becomes active
     */
    public void onActive() {
        // These two steps run on every call, even when the tab is already active, so the web-tab
        // hot flag is refreshed each time.
        ConfigHost.setHasClickedWebTab(requireContext(), true);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateWebTabHotFlag();
        }
        // The state guard makes repeated onActive calls cheap. Everything below runs once per
        // inactive-to-active change.
        if (!mIsActive) {
            mIsActive = true;
            if (mBannerAdPresenter != null) {
                mBannerAdPresenter.resume();
            }
            gDebug.d("onActive");
            if (!isHidden()) {
                if (mWebView2 != null) {
                    mWebView2.onResume();
                }
            }
            if (!isHidden()) {
                if (mWebView != null) {
                    mWebView.onResume();

                    String currentReferrerUrl = getReferrerUrl();
                    // An expired video result for the current page is dropped and the page
                    // reloaded so detection runs again.
                    if (currentReferrerUrl != null && mVideoPreDownloadController.isDownloadResultExpired(currentReferrerUrl)) {
                        mVideoPreDownloadController.clearResult(currentReferrerUrl);
                        //Just Reload url when the url is the same one
                        if (!mIsNavigatingUrlBeforeOnActive) {
                            mWebView.reload();
                        }
                    }
                }
            }

            refreshTitleBar();
            getPresenter().refreshTabCount();
            // The home fragment, if present, gets its own activation so its content can refresh.
            WebBrowserHomeFragment webBrowserHomeFragment = (WebBrowserHomeFragment) getChildFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG_HOME);
            if (webBrowserHomeFragment != null) {
                webBrowserHomeFragment.onActive();
            }
            if (mIsNavigatingUrlBeforeOnActive) {
                mIsNavigatingUrlBeforeOnActive = false;
            }
        }
    }

    /**
     * Called when fragment becomes inactive
     */
    public void onInactive() {
        // Mirrors onActive. A hidden tab's WebViews were already paused by onHiddenChanged, so
        // only visible ones are paused here.
        if (mIsActive) {
            mIsActive = false;
            gDebug.d("onInactive");
            if (!isHidden()) {
                if (mWebView != null) {
                    mWebView.onPause();
                }
                if (mWebView2 != null) {
                    mWebView2.onPause();
                }
            }
            if (mBannerAdPresenter != null) {
                mBannerAdPresenter.pause();
            }
        }
    }

    /**
     * Pauses both WebViews when hidden and resumes them when shown. The tab count is refreshed on
     * show because other tabs may have changed it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mWebView != null) {
            if (hidden) {
                mWebView.onPause();
                if (mWebView2 != null) {
                    mWebView2.onPause();
                }
            } else {
                getPresenter().refreshTabCount();
                mWebView.onResume();
                if (mWebView2 != null) {
                    mWebView2.onResume();
                }
            }
        }
    }

    /**
     * History is saved before destroy because the WebView field is nulled right after, and later
     * callbacks rely on that null to bail out.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.saveBackForwardHistory(mTabId);
            mWebView.destroy();
            mWebView = null;
        }
        if (mWebView2 != null) {
            mWebView2.destroy();
            mWebView2 = null;
        }

        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The image count is loaded only when image download is enabled at build level; the video
     * count is always loaded.
     */
    private void loadDetectedImagesAndVideosCount() {
        if (ENABLE_DOWNLOAD_IMAGE) {
            loadDetectedImagesCount();
        }

        loadDetectedVideosCount();
    }

    /**
     * Refresh the detected image count of the current page
     */
    @Override
    public void loadDetectedImagesCount() {
        if (isDetached()) {
            gDebug.e("Activity is finishing. Cancel loadImageDownloadCount");
            return;
        }
        if (mImagePreDownloadController == null) {
            gDebug.e("mImagePreDownloadController is null. Cancel loadImageDownloadCount");
            return;
        }

        String referrerUrl = getReferrerUrl();
        if (referrerUrl != null) {
            DownloadResultCount downloadImageResultCount = mImagePreDownloadController.getDownloadImageResultCount(referrerUrl);
            final int downloadImageCount;
            if (downloadImageResultCount != null && !referrerUrl.equals("file:///android_asset/guide/index.html")) {
                downloadImageCount = downloadImageResultCount.validDownloadedCount;
            } else {
                downloadImageCount = 0;
            }

            if (mMovableFloatingActionButtonLayout != null) {
                mMovableFloatingActionButtonLayout.refreshImageStatus(downloadImageCount);
            }

        }
    }

    /**
     * Shows the number of detected video groups for the current page. Zero or less, or an open
     * guide overlay, resets the button instead. The pulse animation plays only when the count
     * label was not already visible, so a rising count updates silently.
     */
    @Override
    public void loadDetectedVideosCount() {
        if (isDetached()) {
            gDebug.e("Activity is finishing. Cancel loadVideoDownloadCount");
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (mVideoPreDownloadController == null) {
            gDebug.e("mVideoPreDownloadController is null. Cancel loadVideoDownloadCount");
            return;
        }
        String referrerUrl = getReferrerUrl();
        if (referrerUrl != null) {
            int downloadVideoCount = mVideoPreDownloadController.getDownloadVideoGroupCount(referrerUrl);
            gDebug.d("loadVideoDownloadCount: " + downloadVideoCount + ", referer url:" + referrerUrl);
            if (downloadVideoCount <= 0) {
                resetVideoDetectStatus();
                return;
            }

            if(mRlTapToPlayMask != null && mRlTapToPlayMask.getVisibility() == View.VISIBLE) {
                resetVideoDetectStatus();
                return;
            }

            showVideoDetectSuccess();
            if (mMovableFloatingActionButtonLayout != null) {
                boolean isDetectedVideosCountTvShowing = mMovableFloatingActionButtonLayout.isDetectedVideosCountTvShowing();
                mMovableFloatingActionButtonLayout.showDetectedVideosCount(downloadVideoCount);
                if (!isDetectedVideosCountTvShowing) {
                    animate(mMovableFloatingActionButtonLayout.getDetectedVideoFab());
                    animate(mMovableFloatingActionButtonLayout.getDetectedVideosCountTv());
                }
            }
        }
    }
    /**
     * Pulses the view from scale 1 up to 1.2 and back. A repeat count of 2 means three plays of
     * 500 ms each, about 1.5 s in total. Only the last set is kept for cancelling in onDestroy.
     */
    private void animate(View target) {
        if (target == null) {
            return;
        }
        target.clearAnimation();

        ValueAnimator animatorScaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 1, 1.2f, 1);
        ValueAnimator animatorScaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1, 1.2f, 1);

        animatorScaleX.setRepeatCount(2);
        animatorScaleY.setRepeatCount(2);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(animatorScaleX).with(animatorScaleY);

        mAnimatorSet.setDuration(500);
        mAnimatorSet.start();

    }
    /**
     * Returns false when there is nothing to go back to, so the caller can fall back to its own
     * handling. The Facebook helper may take over the step, for example to skip entries; when it
     * does, its target URL decides the home page state. Otherwise the entry at current index - 1
     * decides it before the WebView moves back.
     */
    @Override
    public boolean goBack() {
        if (!mWebView.canGoBack()) {
            return false;
        }

        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        FacebookUrlHelper.HandlerGoBackResult handlerGoBackResult = mFacebookUrlHelper.handleGoBack(mWebView, backForwardList);
        if (handlerGoBackResult.shouldHandle()) {
            if (handlerGoBackResult.canGoBack()) {
                if (handlerGoBackResult.getTargetUrl() != null) {
                    showOrDismissHomePage(handlerGoBackResult.getTargetUrl());
                }
                mLastNavigateNewUrlTime = SystemClock.elapsedRealtime();
                return true;
            } else {
                return false;
            }
        }

        // For a list of [A, B, C] with current index 2, the previous item is B. The home page is
        // switched before goBack so about:blank shows the home page at once.
        WebHistoryItem previousBackForwardItem = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1);
        String previousUrl = previousBackForwardItem != null ? previousBackForwardItem.getUrl() : null;
        if (previousUrl != null) {
            showOrDismissHomePage(previousUrl);
        }
        mLastNavigateNewUrlTime = SystemClock.elapsedRealtime();
        mWebView.goBack();
        return true;
    }

    /**
     * Mirrors goBack, using the entry at current index + 1. The timestamp lets the following load
     * count as an explicit navigation for the interstitial check.
     */
    @Override
    public void goForward() {
        if (mWebView.canGoForward()) {
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            WebHistoryItem nextBackForwardItem = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() + 1);
            if (nextBackForwardItem != null) {
                showOrDismissHomePage(nextBackForwardItem.getUrl());
            }
        }
        mLastNavigateNewUrlTime = SystemClock.elapsedRealtime();
        mWebView.goForward();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public void openNewTab() {
        startNewWebBrowserFragment("about:blank", false);
    }

    public int getWebViewProgress() {
        return mProgressBar.getProgress();
    }

    public void setWebViewProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The bar value resets to 0 at once while the fade-out plays. The next page's first progress
     * value is then always accepted, because onProgressChanged only accepts values not below the
     * current one.
     */
    public void hideProgressBar() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.broswer_progress_bar_fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mProgressBar.startAnimation(fadeOutAnimation);
        mProgressBar.setProgress(0);
    }

    /**
     * Hands the URL to the parent. The parent id is this tab's id when opened from the page, and 0
     * otherwise.
     */
    public void startNewWebBrowserFragment(String url, boolean openFromCurrentTab) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof WebBrowserFragmentCallback) {
            ((WebBrowserFragmentCallback) fragment).navigateUrlInNewTab(url, openFromCurrentTab ? mTabId : 0, false);
        }
    }

    /**
     * Views and inflated pieces must exist before setupTitleBar, which places mTabCountView and
     * mSearchBarLayout. Both WebViews are configured before the service worker client is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mWebBrowserArea = mRootView.findViewById(R.id.web_browser_area);

        mWebView = (VDWebView) mRootView.findViewById(R.id.webview);
        mMovableFloatingActionButtonLayout = mRootView.findViewById(R.id.movable_fab_layout);
        // Keeps the floating buttons 70 dp above the bottom. They stay hidden until the first
        // onPageStarted.
        mMovableFloatingActionButtonLayout.setMarginBottom(DensityUtils.dpToPx(70));
        mMovableFloatingActionButtonLayout.setVisibility(View.GONE);
        mProgressBar = mRootView.findViewById(R.id.pb_loading);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);

        resetVideoDetectStatus();

        mMovableFloatingActionButtonLayout.setOnFabClickListener(new WebBrowserFabClickListener(this));

        mTabCountView = View.inflate(getContext(), R.layout.title_button_view_tab_count, null);

        mSearchBarLayout = View.inflate(getContext(), R.layout.view_web_browser_search_bar, null);
        mTitleView = mSearchBarLayout.findViewById(R.id.tv_search);

        mRlTapToPlayMask =  mRootView.findViewById(R.id.rl_tap_to_play_mask);

        mBottomAdContainer = mRootView.findViewById(R.id.ll_ads);
        setupTitleBar();
        setupWebView();
        setupWebView2();
        setUpServiceWorker();
    }

    /**
     * ServiceWorkerController is a process-wide singleton, so this client and setting apply to all
     * WebViews in the app. The same holds for the static web-contents debugging switch.
     */
    private void setUpServiceWorker() {
        ServiceWorkerController.getInstance().setServiceWorkerClient(new WebBrowserServiceWorkerClient(this));
        ServiceWorkerController.getInstance().getServiceWorkerWebSettings().setAllowContentAccess(true);
        WebView.setWebContentsDebuggingEnabled(ConfigHost.isWebViewDebugEnabled(requireContext()));
    }

    /**
     * Rebuilds every title bar button from scratch on each call, so it is safe to call again after
     * a license or desktop-mode change. The popup header with its back, forward, bookmark, reload
     * and stop buttons is inflated only once, and its listeners keep working across rebuilds.
     */
    private void setupTitleBar() {
        mTitleBar = mRootView.findViewById(R.id.title_bar);
        List<TitleBar.TitleButtonInfo> viewTitleButtonList = new ArrayList<>();
        // Non-pro users get an upgrade button first.
        if (!ThinkLicenseController.getInstance().isProLicense()) {
            View titleButtonViewPro = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            viewTitleButtonList.add(new TitleBar.TitleButtonInfo(new TitleBar.NameResHolder(
                    getString(R.string.upgrade_to_pro)), titleButtonViewPro, (view, info, position)
                    -> startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class))));
        }
        viewTitleButtonList.add(new TitleBar.TitleButtonBuilder()
                .view(mTabCountView)
                .onClick((v, info, position) -> showTabManagePage())
                .create());
        TitleBar.TitleButtonInfo newTabButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(
                R.drawable.ic_vector_add_new_tab), new TitleBar.NameResHolder(getString(R.string.open_new_tab))
                , (view, info, position) -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            startNewWebBrowserFragment("about:blank", false);
        });
        newTabButtonInfo.setUseColorFilter(true);
        newTabButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        viewTitleButtonList.add(newTabButtonInfo);
        TitleBar.TitleButtonInfo historyButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(
                R.drawable.ic_vector_history_in_web_browser), new TitleBar.NameResHolder(getString(R.string.history_record))
                , (view, info, position) -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            EasyTracker.getInstance().sendEvent("enter_history_page", new EasyTracker.EventParamBuilder()
                    .add("source", "browser").build());

            showHistoryPage();
        });
        historyButtonInfo.setUseColorFilter(true);
        historyButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        viewTitleButtonList.add(historyButtonInfo);

        // Offers the opposite of the current mode. After the switch, changeDeskTopModeAndSave
        // rebuilds the bar so the label flips.
        if (mIsInDesktopMode) {
            TitleBar.TitleButtonInfo switchMobileModeButtonInfo = new TitleBar.TitleButtonInfo(
                    new TitleBar.IconResHolder(R.drawable.ic_vector_mobile_mode),
                    new TitleBar.NameResHolder(getString(R.string.mobile_mode)),
                    (v, info, position) -> {
                        changeDeskTopModeAndSave(false);
                    });
            switchMobileModeButtonInfo.setUseColorFilter(true);
            switchMobileModeButtonInfo.setColorFilterRes(R.color.text_common_color_first);
            viewTitleButtonList.add(switchMobileModeButtonInfo);
        } else {
            TitleBar.TitleButtonInfo switchDesktopModeButtonInfo = new TitleBar.TitleButtonInfo(
                    new TitleBar.IconResHolder(R.drawable.ic_vector_desktop_mode),
                    new TitleBar.NameResHolder(getString(R.string.desktop_mode)), (v, info, position) -> {
                String url = getReferrerUrl();
                if (url != null) {
                    // Switching to desktop from a Facebook or Instagram page is flagged on the
                    // Facebook helper before the mode changes.
                    if (url.contains("facebook.com/") || url.contains("instagram.com/")) {
                        mFacebookUrlHelper.setChangeFromMobileToDesk(true);
                    }
                }
                changeDeskTopModeAndSave(true);
            });
            switchDesktopModeButtonInfo.setUseColorFilter(true);
            switchDesktopModeButtonInfo.setColorFilterRes(R.color.text_common_color_first);
            viewTitleButtonList.add(switchDesktopModeButtonInfo);
        }
        TitleBar.TitleButtonInfo shareLinkButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(
                R.drawable.ic_vector_share), new TitleBar.NameResHolder(getString(R.string.share_link)), (view, info, position) -> {
            // Nothing is shared while no page URL is known, for example before the first load.
            if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl())) {
                return;
            }
            ShareHelper.share(requireActivity(), "", mWebView.getUrl());
        });

        shareLinkButtonInfo.setUseColorFilter(true);
        shareLinkButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        viewTitleButtonList.add(shareLinkButtonInfo);

        TitleBar.TitleButtonInfo settingsButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(
                R.drawable.ic_vector_setting_in_web_browser), new TitleBar.NameResHolder(getString(R.string.settings)), (view, info, position) -> {
            SettingActivity.startSettingActivity(requireActivity());
        });
        settingsButtonInfo.setUseColorFilter(true);
        settingsButtonInfo.setColorFilterRes(R.color.text_common_color_first);

        viewTitleButtonList.add(settingsButtonInfo);

        TitleBar.TitleButtonInfo feedbackButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(
                R.drawable.ic_vector_feedback_for_title), new TitleBar.NameResHolder(getString(
                R.string.feedback)), (view, info, position) -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (AndroidUtils.isNetworkAvailable(activity)) {
                    Intent feedbackActivityIntent = new Intent(activity, VDFeedbackActivity.class);
                    startActivity(feedbackActivityIntent);
                } else {
                    Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        feedbackButtonInfo.setUseColorFilter(true);
        feedbackButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        viewTitleButtonList.add(feedbackButtonInfo);

        TitleBar.TitleButtonInfo exitButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(
                R.drawable.ic_vector_exit_in_menu), new TitleBar.NameResHolder(getString(R.string.exit)), (view, info, position) -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).handleBackPressFallback(false);
            }
        });

        exitButtonInfo.setUseColorFilter(true);
        exitButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        viewTitleButtonList.add(exitButtonInfo);
        // Debug builds add an entry showing the media downloader script versions and its log in a
        // selectable dialog.
        if (ConfigHost.isDebugEnabled(getContext())) {
            TitleBar.TitleButtonInfo jsDebug = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(
                    R.drawable.ic_vector_edit), new TitleBar.NameResHolder("JS Debug"), (view, info, position) -> {
                String msg = "Global JS Version: " + ThMediaDownloader.getGlobalJSVersion() +
                        ", \nHost JS Version: " + ThMediaDownloader.getHostJSVersion(mWebView.getUrl()) +
                        ", \nLog: \n" +
                        mThMediaDownloader.getJsDebugLog();
                final Dialog alertDialog = new ThinkDialogFragment.Builder(getContext())
                        .setMessage(msg)
                        .setMessageTextSelectable(true)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                alertDialog.setOwnerActivity(requireActivity());
                alertDialog.show();
            });
            jsDebug.setUseColorFilter(true);
            jsDebug.setColorFilterRes(R.color.text_common_color_first);
            viewTitleButtonList.add(jsDebug);
        }

        // The home button opens the home page through the about:blank URL and may prompt to set
        // the app as default browser.
        TitleBar.LeftButtonInfo homeButtonInfo = new TitleBar.LeftButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_home_in_web_browser), view -> {
            EasyTracker.getInstance().sendEvent("click_home_button_in_browser", null);
            navigateUrl("about:blank");
            SetAsDefaultActivity.showAutoPromptIfNeeded(requireActivity());
        }, false);
        homeButtonInfo.widthInDp = 55;

        //Popup Menu
        if (mPopupMenuHeader == null) {
            // Inflated once and kept. Later setupTitleBar calls reuse these views, and
            // refreshForwardBackwardState, refreshReloadButton and refreshBookmark update them
            // directly.
            mPopupMenuHeader = View.inflate(getContext(), R.layout.view_titlebar_popup_menu_header, null);

            mBackwardButton = mPopupMenuHeader.findViewById(R.id.img_back);
            mBackwardButton.setOnClickListener(v -> {
                EasyTracker.getInstance().sendEvent("browser_back", null);
                goBack();
                if (mTitleBar != null) {
                    mTitleBar.dismissPopupMenu();
                }
            });

            mForwardButton = mPopupMenuHeader.findViewById(R.id.img_forward);
            mForwardButton.setOnClickListener(v -> {
                EasyTracker.getInstance().sendEvent("browser_forward", null);
                goForward();
                if (mTitleBar != null) {
                    mTitleBar.dismissPopupMenu();
                }
            });

            mBookmarkImg = mPopupMenuHeader.findViewById(R.id.img_bookmark);
            mBookmarkImg.setOnClickListener(v -> {
                // Toggles the bookmark. An existing bookmark asks for delete confirmation in a
                // child dialog; otherwise the page is added through the presenter and the star is
                // filled at once without waiting for the save.
                BookmarkInfo bookmark = getBookmark();
                if (bookmark != null) {
                    DeleteCurrentBookmarkConfirmDialogFragment confirmDialogFragment = DeleteCurrentBookmarkConfirmDialogFragment.newInstance(bookmark.id);
                    getChildFragmentManager().beginTransaction().
                            add(confirmDialogFragment, "DeleteCurrentBookmarkConfirmDialogFragment")
                            .commit();

                    EasyTracker.getInstance().sendEvent("click_delete_bookmark_in_browser", new EasyTracker.EventParamBuilder()
                            .add("web_url", bookmark.url)
                            .add("web_url_host", StringUtils.getHostWithoutSubdomain(bookmark.url))
                            .build());
                } else {
                    getPresenter().addBookmark(mWebView.getTitle(), mWebView.getUrl(), mWebView.getFavicon());
                    mBookmarkImg.setImageResource(R.drawable.ic_vector_star);

                    if (mWebView.getUrl() != null) {
                        EasyTracker.getInstance().sendEvent("click_add_bookmark_in_browser", new EasyTracker.EventParamBuilder()
                                .add("web_url", mWebView.getUrl())
                                .add("web_url_host", StringUtils.getHostWithoutSubdomain(mWebView.getUrl()))
                                .build());
                    }

                }
            });

            // Reload and stop share one slot. refreshReloadButton shows stop while a load runs and
            // reload otherwise.
            mReloadImg = mPopupMenuHeader.findViewById(R.id.img_refresh);
            mReloadImg.setOnClickListener(v -> {
                EasyTracker.getInstance().sendEvent("browser_refresh", null);
                mWebView.reload();
                if (mTitleBar != null) {
                    mTitleBar.dismissPopupMenu();
                }
            });

            mStopImg = mPopupMenuHeader.findViewById(R.id.img_stop);
            mStopImg.setOnClickListener(v -> {
                EasyTracker.getInstance().sendEvent("browser_stop", null);
                mWebView.stopLoading();
                if (mTitleBar != null) {
                    mTitleBar.dismissPopupMenu();
                }
            });
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int marginVertical = DensityUtils.dpToPx(8);
        lp.setMargins(0, marginVertical, DensityUtils.dpToPx(8), marginVertical);
        mSearchBarLayout.setLayoutParams(lp);
        mSearchBarLayout.setOnClickListener(v -> {
            openEditUrlPage(false);
        });

        // Three buttons stay on the bar itself; pro users have no upgrade button, so one fewer is
        // reserved.
        int rightButtonCount = 3;
        if (ThinkLicenseController.getInstance().isProLicense()) {
            rightButtonCount--;
        }

        mTitleBar.getConfigure()
                .reset()
                .setPopupMenuHeaderView(mPopupMenuHeader)
                .setOverFlowButtonImgResId(R.drawable.ic_vector_menu_in_web_browser)
                .setPopupMenuBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_titlebar_popup_menu_browser_home))
                .setPopupMenuElevationInDp(8)
                .setViewButtons(viewTitleButtonList)
                .setLeftButton(homeButtonInfo)
                .setCustomMiddleView(TitleBar.TitleMode.View, mSearchBarLayout)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primary_bg_color_for_table))
                .setTitleButtonColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first))
                .setForceOverflow(TitleBar.TitleMode.View, true)
                .setRightButtonCount(TitleBar.TitleMode.View, rightButtonCount)
                .setElevation(0)
                .setPopupMenuItemSplitterColor(ContextCompat.getColor(requireContext(), R.color.title_bar_popup_menu_splitter_color))
                .setPopupMenuItemSplitterHeightInDp(1)
                .apply();
    }

    /**
     * true means a load has started, which shows stop and hides reload; false swaps them back. The
     * check does nothing before the popup header exists.
     */
    private void refreshReloadButton(boolean loadingStart) {
        if (mReloadImg != null && mStopImg != null) {
            if (loadingStart) {
                mReloadImg.setVisibility(View.GONE);
                mStopImg.setVisibility(View.VISIBLE);
            } else {
                mReloadImg.setVisibility(View.VISIBLE);
                mStopImg.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Persists the mode first, then applies it with a reload, then rebuilds the title bar so the
     * toggle shows the other mode.
     */
    private void changeDeskTopModeAndSave(boolean changeToDesk) {
        ConfigHost.setDesktopModeEnabled(requireContext(), changeToDesk);
        setDesktopMode(mWebView, changeToDesk, true);
        setupTitleBar();
    }

    /**
     * The edit page gets the URL, the title (empty string when null), and whether it was opened
     * from the home page or the guide. Its result comes back through
     * mEditUrlActivityResultLauncher. Passing 0 to overridePendingTransition removes the activity
     * switch animation.
     */
    @Override
    public void openEditUrlPage(boolean isGoWithTapAnimation) {
        if (isDetached()) {
            return;
        }

        Intent intent = new Intent(getContext(), WebBrowserEditUrlActivity.class);
        intent.putExtra("url", mWebView.getUrl());
        intent.putExtra("title", TextUtils.isEmpty(mWebView.getTitle()) ? "" : mWebView.getTitle());
        intent.putExtra("is_from_home", isHomePageShowing());
        intent.putExtra("is_guide_mode", isGuideMode());
        mEditUrlActivityResultLauncher.launch(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Sets both icon and enabled state from the WebView history, so disabled arrows also ignore
     * taps.
     */
    public void refreshForwardBackwardState() {
        final boolean canGoForward = mWebView.canGoForward();
        final boolean canGoBack = mWebView.canGoBack();

        if (mBackwardButton != null) {
            mBackwardButton.setImageResource(canGoBack ? R.drawable.ic_vector_backward_enabled : R.drawable.ic_vector_backward_disabled);
            mBackwardButton.setEnabled(canGoBack);
        }
        if (mForwardButton != null) {
            mForwardButton.setImageResource(canGoForward ? R.drawable.ic_vector_forward_enabled : R.drawable.ic_vector_forward_disabled);
            mForwardButton.setEnabled(canGoForward);
        }
    }

    /**
     * Desktop mode swaps the user agent and zoom settings. When reloadPage is true and a URL is
     * loaded, the page is loaded again so the new agent takes effect. Mobile mode restores the
     * shared agent, wide viewport and an initial scale of 0, which lets the WebView pick its
     * default scale.
     */
    public void setDesktopMode(WebView webView, boolean desktopMode, boolean reloadPage) {
        WebSettings settings = webView.getSettings();
        if (desktopMode) {
            String desktopUserAgent;
            try {
                String oldUserAgent = Constants.getUserAgent();
                // Replaces the first parenthesised part of the agent with a desktop Linux platform
                // and removes the mobile tokens. For example "Mozilla/5.0 (Linux; Android 10; K)
                // ... Mobile Safari/537.36" becomes "Mozilla/5.0 (X11; Linux x86_64) ...
                // Safari/537.36". With no parentheses, substring throws and the unchanged agent is
                // used.
                String target = oldUserAgent.substring(oldUserAgent.indexOf("("), oldUserAgent.indexOf(")") + 1);
                desktopUserAgent = oldUserAgent.replace(target, "(X11; Linux x86_64)").replaceAll("Mobile ", "").replaceAll("mobile ", "");
            } catch (Exception anyException) {
                gDebug.e(anyException);
                desktopUserAgent = Constants.getUserAgent();
            }
            gDebug.d("DesktopMode UserAgent: " + desktopUserAgent);
            settings.setUserAgentString(desktopUserAgent);
            // TikTok-like pages get no wide viewport or overview mode in desktop mode; all other
            // pages get both.
            boolean shouldDisableWideViewPortForDesktopMode = isTikTokUrl(webView.getUrl());
            settings.setUseWideViewPort(!shouldDisableWideViewPortForDesktopMode);
            settings.setLoadWithOverviewMode(!shouldDisableWideViewPortForDesktopMode);
            // Falls back to the screen width before the WebView has been laid out. The value is
            // only logged.
            int width = webView.getWidth() == 0 ? AndroidUtils.getScreenSize(requireContext()).x : webView.getWidth();
            int initScale = getDesktopInitScale();
            gDebug.d("setDesktopMode:true, initScale: " + initScale + ", width : " + width +
                    ", shouldDisableWideViewPortForDesktopMode:" + shouldDisableWideViewPortForDesktopMode +
                    ", webViewUrl:" + webView.getUrl());
            webView.setInitialScale(initScale);
        } else {
            gDebug.d("setDesktopMode:false");
            settings.setUserAgentString(Constants.getUserAgent());
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webView.setInitialScale(0);
        }
        // Updated for both modes so the title bar and the helpers read the mode actually applied.
        mIsInDesktopMode = desktopMode;
        if (reloadPage && webView.getUrl() != null) {
            webView.loadUrl(webView.getUrl());
        }
    }


    private boolean isTikTokUrl(String url) {
        if (url != null) {
            return url.contains("douyin.com") || url.contains("tiktok.com");
        }
        return false;
    }

    /**
     * In desktop mode, the mode is reapplied with a reload whenever loading crosses into or out of
     * a TikTok-like URL, so those pages get their different viewport settings. With no previous
     * URL, only a TikTok-like new URL triggers it.
     */
    private void refreshDesktopModeIfNeeded(String currentUrl) {
        if (!mIsInDesktopMode) {
            return;
        }

        boolean isNewUrlInTikTok = isTikTokUrl(currentUrl);

        if (mPreviousLoadingUrl == null) {
            if (!isNewUrlInTikTok) {
                return;
            } else {
                setDesktopMode(mWebView, mIsInDesktopMode, true);
            }
        }

        boolean isOldUrlInTikTok = isTikTokUrl(mPreviousLoadingUrl);

        // Only a change in either direction matters. Moving between two TikTok pages, or between
        // two other pages, leaves the settings as they are.
        if ((isOldUrlInTikTok && !isNewUrlInTikTok) || (!isOldUrlInTikTok && isNewUrlInTikTok)) {
            setDesktopMode(mWebView, mIsInDesktopMode, true);
        }

    }

    /**
     * Screens wider than 1300 px start desktop pages at 160 percent; narrower ones at 100 percent.
     */
    private int getDesktopInitScale() {
        Point screenSize = AndroidUtils.getScreenSize(requireContext());
        int realWidth = screenSize.x;
        int realHeight = screenSize.y;
        gDebug.d("Screen Size:" + realWidth + "," + realHeight);

        return realWidth > 1300 ? 160 : 100;
    }

    /**
     * Below Android O nothing changes. Otherwise Instagram pages get the Instagram chrome client
     * and all other pages the standard one, and a client is only replaced when its type differs.
     */
    @SuppressLint("WebViewApiAvailability")
    private void setupWebClientForInstagram(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (url.contains("instagram.com")) {
            if (!(mWebView.getWebChromeClient() instanceof VDWebChromeClientForInstagram)) {
                mWebView.setWebChromeClient(new VDWebChromeClientForInstagram(WebBrowserFragment.this));
            }
        } else {
            if (!(mWebView.getWebChromeClient() instanceof VDWebChromeClient)) {
                mWebView.setWebChromeClient(new VDWebChromeClient(WebBrowserFragment.this));
            }
        }
    }

    /**
     * Forces the fixed iOS user agent on hosts listed in the remote set and restores the shared
     * agent elsewhere. The page reloads only when the wanted state differs from the current agent,
     * so repeated starts on the same host do not loop. URLs with no host are left alone.
     */
    private void setIOSModeIfNeeded(final WebView webView, final String url) {
        String hostWithoutSubdomain = StringUtils.getHostWithoutSubdomain(url);

        if (hostWithoutSubdomain != null) {
            if (mForceIOSModeHostSet == null) {
                mForceIOSModeHostSet = AppRemoteConfigHelper.getForceIOSModeHostSet();
            }

            boolean shouldChangeToIosMode = mForceIOSModeHostSet.contains(hostWithoutSubdomain);

            // The current mode is detected by exact string equality with the iOS agent, so any
            // other agent, desktop included, counts as not iOS.
            if (shouldChangeToIosMode != webView.getSettings().getUserAgentString().equals("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")) {
                if (shouldChangeToIosMode) {
                    webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1");
                } else {
                    webView.getSettings().setUserAgentString(Constants.getUserAgent());
                }
                webView.reload();
            }
        }
    }

    /**
     * Configures the main WebView. It sets JavaScript, storage, zoom, multiple windows and
     * third-party cookies, captures the original user agent, applies the saved desktop mode
     * without reloading, and installs the download, chrome and page clients plus the tap detector.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility", "AddJavascriptInterface"})
    private void setupWebView() {
        registerForContextMenu(mWebView);
        // Ad blocking is also checked per request in shouldInterceptRequest, so turning the
        // setting off takes effect without rebuilding the WebView.
        if (ConfigHost.isBlockBrowserAdEnabled(getContext())) {
            new HostsLoader(getContext()).execute();
        }

        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);//In WebView display image resources
        settings.setAllowFileAccess(true);// set open file access in WebView
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);

        // Multiple windows make pages go through onCreateWindow in the chrome client, which turns
        // them into new tabs.
        settings.setSupportMultipleWindows(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);//open database storage API function
        settings.setDomStorageEnabled(true);//open DOM storage API function

        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabasePath(requireContext().getDir("databases", Context.MODE_PRIVATE).getPath());//Set the database storage path
        settings.setGeolocationDatabasePath(requireContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());//Set the geographic location database storage path

        // Captured from the WebView's default agent with the "; wv" token removed. It must run
        // before setDesktopMode below, which overwrites the agent.
        Constants.ORIGINAL_USER_AGENT = settings.getUserAgentString().replace("; wv", "");
        setDesktopMode(mWebView, ConfigHost.isDesktopModeEnabled(requireContext()), false);

        // Every download the page starts asks for confirmation first, with the current page URL as
        // referrer. commitAllowingStateLoss is used because the event can arrive after state has
        // been saved.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            gDebug.d("onDownloadStart. Url:" + url + ", mimeType:" + mimeType + ", contentLength:" + contentLength);
            SaveDialogFragment saveDialogFragment = SaveDialogFragment.newInstance(url, mWebView.getUrl(), mimeType);
            getChildFragmentManager().beginTransaction()
                    .add(saveDialogFragment, "SaveImageDialogFragment")
                    .commitAllowingStateLoss();
        });

        mWebChromeClient = new VDWebChromeClient(WebBrowserFragment.this);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new NestedWebView.JsInjectingWebViewClient(getActivity()) {

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Matched ad requests get an empty text/plain response instead of a network load;
                // all other requests go through the injecting client.
                if (ConfigHost.isBlockBrowserAdEnabled(getContext()) &&
                        AdUrlMatcher.matches(request.getUrl().toString())) {
                    return new WebResourceResponse("text/plain", "utf-8", new java.io.ByteArrayInputStream(new byte[0]));
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                gDebug.d("==> shouldOverrideUrlLoading, url: " + url);
                if (getActivity() == null) {
                    return false;
                }
                if (url != null) {
                    if (url.startsWith("fb://")) {
                        return true;
                    }
                    refreshReloadButton(true);
                }

                // Any scheme other than http, https or blob is never loaded in the page. If an
                // installed app resolves the intent, a confirm dialog replaces any existing one;
                // the reload button is reset because no load starts.
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("blob:")) {
                    Intent intentFromUrl = UiUtils.getIntentFromUrl(url);
                    if (intentFromUrl != null) {
                        ComponentName resolveActivity = intentFromUrl.resolveActivity(getActivity().getPackageManager());
                        if (resolveActivity != null) {
                            if (isDialogFragmentShowing("OpenAppConfirmDialogFragment")) {
                                dismissDialogFragmentSafely("OpenAppConfirmDialogFragment");
                            }
                            OpenAppConfirmDialogFragment.getInstance(url, resolveActivity.getPackageName()).showSafely(WebBrowserFragment.this, "OpenAppConfirmDialogFragment");
                        }
                    }
                    refreshReloadButton(false);
                    return true;
                }

                // The Facebook helper may cancel a navigation, for example to keep desktop
                // handling consistent.
                if (mFacebookUrlHelper.shouldHandleOverrideUrlLoading(mWebView, url)) {
                    gDebug.d("Facebook cancel overrideUrlLoading");
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // Every loaded resource is offered as an image candidate and checked for an M3U8
            // stream.
            @Override
            public void onLoadResource(WebView view, String url) {
                onImageUrlDetected(url, null);
                mThMediaDownloader.detectedM3U8Url(view, url);
            }

            // Runs for each main page start. It shows the floating buttons, clears the video-site
            // flag, adjusts desktop mode, lets the downloader see the new URL, handles the guide
            // overlay, and reports loading. The Facebook and TikTok helpers compare against the
            // previous URL before mPreviousLoadingUrl is replaced at the end.
            @SuppressLint("WebViewApiAvailability")
            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                gDebug.d("onPageStarted, url: " + url);
                if (url == null || getContext() == null) {
                    return;
                }
                mMovableFloatingActionButtonLayout.setVisibility(View.VISIBLE);
                mHasYouTubePage = false;

                refreshDesktopModeIfNeeded(url);
                if (!url.equalsIgnoreCase("about:blank")) {
                    mThMediaDownloader.onUrlLoading(mWebView, url);
                }

                // Outside the guide flow the detected-click tip is removed at once. The final call
                // below removes it in every case.
                if (!isInGuideMode()) {
                    hideDetectedClickView();
                }

                // The overlay appears only on the guide page with network access and only until it
                // has been used once.
                if (isGuideMode() && AndroidUtils.isNetworkAvailable(getContext())) {
                    if (!mHasShowTapToPlayTip) {
                        showTapToPlayMask();
                    } else {
                        hideTapToPlayMask();
                    }
                } else {
                    hideTapToPlayMask();
                }

                showDownloadTipIfNeeded(url);
                refreshReloadButton(true);
                reportUrlLoading(url, false);
                resetVideoDetectStatus();
                setIOSModeIfNeeded(view, url);
                setupWebClientForInstagram(url);

                mFacebookUrlHelper.onPageStart(mPreviousLoadingUrl);

                mTiktokUrlHelper.checkIfShowTiktokDesktopTip(mPreviousLoadingUrl);

                refreshGuideMode();

                mPreviousLoadingUrl = url;
                hideDetectedClickView();
            }

            // The injecting client runs first. Then the reload button resets and the load is
            // reported, unless the event is stale or it is the blocked sign-in page.
            @Override
            public void onPageFinished(WebView view, String url) {
                gDebug.d("onPageFinished, url: " + url + ", view.url: " + view.getUrl());
                super.onPageFinished(view, url);
                if (mWebView == null) {
                    return;
                }

                if (url != null) {
                    refreshReloadButton(false);
                }
                // The WebView already shows about:blank but the event names another URL, so it
                // belongs to a page that was replaced; reporting it would record the wrong page.
                if (view.getUrl() != null && view.getUrl().equals("about:blank") && !view.getUrl().equals(url)) {
                    gDebug.d("Ignore the wrong calling of onPageFinished when load about:black.");
                    return;
                }

                // This account-selection page is stopped and replaced by a failure dialog that can
                // send the user to a login page.
                if (url != null && url.contains("https://accounts.google.com/gsi/select?client_id=YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")) {
                    view.stopLoading();
                    showLoginXFailureDialogFragment(view);
                    return;
                }
                reportUrlLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String currentUrl) {
                gDebug.e("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + currentUrl);
                hideTapToPlayMask();
            }

            // Every TLS certificate error cancels the load; there is no prompt.
            @Override
            public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // Folder where saveBackForwardHistory stores and loadBackForwardListAsync reads each tab's
        // history.
        mWebView.setBackForwardHistoryRecordBaseFolder(new File(PathHelper.getWebBrowserBackForwardHistoryRecordBaseFolder(getContext())));

        // A confirmed single tap only records the time, which lets a load starting within 2000 ms
        // count as user-driven for the interstitial check.
        mDetector = new GestureDetectorCompat(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                gDebug.d("WebView clicked!");
                mLastWebViewClickTime = SystemClock.elapsedRealtime();
                return false;
            }
        });

        mWebView.setOnTouchListener((v, event) -> mDetector.onTouchEvent(event));
    }

    /**
     * Applies only when image download is enabled. The guide page hides the image button, and
     * every other page shows it.
     */
    private void refreshGuideMode() {
        if (!ENABLE_DOWNLOAD_IMAGE) {
            return;
        }
        if (isGuideMode()) {//Guide mode
            mMovableFloatingActionButtonLayout.hideImageLayout();
        } else {
            mMovableFloatingActionButtonLayout.showImageLayout();
        }
    }

    /**
     * Shown only while the fragment is resumed, and once per recognised app type. The flag is
     * saved before showing, so a dismissed or interrupted dialog is not shown again.
     */
    private void showDownloadTipIfNeeded(String url) {
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }

        AppType appType = AppType.parseFrom(url);
        if (appType != AppType.Other && !ConfigHost.hasShownTipsForDownloadIconInWeb(requireContext(), appType)) {
            ConfigHost.setShownTipsForDownloadIconInWeb(requireContext(), appType, true);
            if (appType == AppType.Facebook) {
                EasyTracker.getInstance().sendEvent("visit_fb", null);
            }

            if (appType == AppType.Instagram) {
                EasyTracker.getInstance().sendEvent("visit_ins", null);
            }
            DownloadTipsAboutDownloadIconInWebDialogFragment dialogFragment = DownloadTipsAboutDownloadIconInWebDialogFragment.newInstance(appType);
            dialogFragment.show(getParentFragmentManager(), "DownloadTipsAboutDownloadIconInWebDialogFragment");
        }
    }


    /**
     * Adds the home fragment over the browser area. An existing one is dismissed first so at most
     * one exists under the home tag. The arguments carry the tab id and the URL shown before the
     * home page.
     */
    private void showHomePage() {
        gDebug.d("###$ showHomePage, tabId: " + mTabId);
        if (isDetached() || mWebView == null) {
            return;
        }
        if (isHomePageShowing()) {
            gDebug.e("WebBrowserHomeFragment already show. Dismiss and show again.");
            dismissHomePage();
        }

        WebBrowserHomeFragment webBrowserHomeFragment = new WebBrowserHomeFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("url_id", mTabId);
        arguments.putString("previous_url", mWebView.getUrl());
        webBrowserHomeFragment.setArguments(arguments);

        // commitAllowingStateLoss lets this run from asynchronous callbacks such as the history
        // restore, even after state was saved.
        getChildFragmentManager().beginTransaction().add(R.id.fl_home_container, webBrowserHomeFragment, FRAGMENT_TAG_HOME).commitAllowingStateLoss();
    }

    /**
     * After the home fragment is removed, both WebViews are resumed again.
     */
    private void dismissHomePage() {
        if (mWebView == null) {
            return;
        }
        gDebug.d("###$ dismissHomePage, tabId: " + mTabId);
        Fragment webBrowserHomeFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_HOME);
        if (webBrowserHomeFragment != null) {
            getChildFragmentManager().beginTransaction().remove(webBrowserHomeFragment).commitAllowingStateLoss();
            mWebView.onResume();
            if (mWebView2 != null) {
                mWebView2.onResume();
            }
        }
    }

    private boolean isHomePageShowing() {
        return getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_HOME) != null;
    }

    /**
     * Posted to the main thread because detection results can arrive on other threads. The
     * detected-click tip appears only in the guide flow and only until it has been seen.
     */
    private void showVideoDetectSuccess() {
        AppContext.runOnMainUiThread(() -> {
            if (getContext() == null) {
                return;
            }
            EasyTracker.getInstance().sendEvent("web_video_detected", null);
            if (mMovableFloatingActionButtonLayout != null) {
                mMovableFloatingActionButtonLayout.showDetectVideoSuccess();

                if (!ConfigHost.getHasShowVideoFabTip(getContext()) && isInGuideMode() && !mHasShowTapToDownloadTip) {
                    showDetectedClickView();
                } else {
                    hideDetectedClickView();
                }
            }
        });
    }

    /**
     * The failure state gets a video-site flag only when the page is a YouTube-like URL, or was
     * flagged as one, and has no detected groups.
     */
    final void showVideoDetectFail() {
        AppContext.runOnMainUiThread(() -> {
            if (mMovableFloatingActionButtonLayout == null || mWebView == null) {
                return;
            }

            int videoDownloadCount = mVideoPreDownloadController.getDownloadVideoGroupCount(getReferrerUrl());
            boolean isYoutubePage = isYoutubeVideoUrl(mWebView.getUrl()) || mHasYouTubePage;
            boolean isYoutube = isYoutubePage && videoDownloadCount == 0;
            mMovableFloatingActionButtonLayout.showDetectVideoFail(isYoutube);
        });
    }

    /**
     * The dialog reports its choice under "request_key" with an "ok" boolean. OK loads a fixed
     * login page in the same WebView.
     */
    private void showLoginXFailureDialogFragment(WebView webView) {
        BottomTipsDialogFragment bottomTipsDialogFragment = BottomTipsDialogFragment.getInstance(getString(R.string.error),
                getString(R.string.login_x_fail_tip));

        showDialogFragmentSafely(bottomTipsDialogFragment, "BottomTipsDialogFragment");
        getChildFragmentManager().setFragmentResultListener("request_key", this, (requestKey, result) -> {
            boolean isOk = result.getBoolean("ok");
            if (isOk) {
                webView.loadUrl("https://twitter.com/i/flow/login");
            }
        });
    }

    final void dismissDetectingDialog() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("DetectingDialogFragment");
        if (fragment instanceof DetectingDialogFragment) {
            ((DetectingDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Posted to the main thread like the success path. A page flagged as a video site goes
     * straight to the failure state after the reset.
     */
    private void resetVideoDetectStatus() {
        AppContext.runOnMainUiThread(() -> {
            if (mMovableFloatingActionButtonLayout != null) {
                mMovableFloatingActionButtonLayout.resetDetectVideoStatus();

                if (mHasYouTubePage) {
                    showVideoDetectFail();
                }
            }
        });
    }

    /**
     * Called for every loaded resource. A new WebView URL first resets the image count and reloads
     * it from the controller. Script, stylesheet and data: resources are never pre-downloaded.
     */
    final void onImageUrlDetected(String url, String linkUrl) {
        if (mWebView != null) {
            if (mWebView.getUrl() != null && !mWebView.getUrl().equals(mLastImageDetectedWebViewUrl)) {
                clearBeDownloadedUrls();
                mLastImageDetectedWebViewUrl = mWebView.getUrl();
                loadDetectedImagesCount();
            }
            // Skip .js, .css and data: resources
            String resourceName = FileUtils.getFileNameFromUrl(url);
            if (!resourceName.endsWith(".js") && !resourceName.endsWith(".css") && !url.startsWith("data:")) {
                preDownloadImage(url, linkUrl);
            }
        }
    }

    /**
     * Gate used by both the page client and the chrome client; it drops reports once the fragment
     * is detached or destroyed.
     */
    private void reportUrlLoading(final String url, final boolean delay) {
        if (isDetached() || mWebView == null) {
            return;
        }
        onUrlLoading(url, delay);
    }

    /**
     * Handles a URL starting to load. It clears an expired video result, refreshes buttons,
     * bookmark and title, saves history, may show an interstitial, stops the detect timer, resets
     * the background WebView and hides the banner. The 200 ms throttle below absorbs the duplicate
     * reports from onPageStarted and onProgressChanged.
     */
    private void onUrlLoading(final String url, final boolean delay) {
        if (url == null || getContext() == null) {
            return;
        }

        // Report the same url at most once every 200 ms
        if (mUrlLoadingMapCache.get(url) == null || SystemClock.elapsedRealtime() - mUrlLoadingMapCache.get(url) >= 200) {
            mUrlLoadingMapCache.put(url, SystemClock.elapsedRealtime());
            mUrlLoadedMapCache.remove(url);
            gDebug.d("onUrlLoading, url: " + url);
        } else {
            return;
        }
        String lastReferrerUrl = getReferrerUrl();
        if (lastReferrerUrl != null) {
            if (mVideoPreDownloadController.isDownloadResultExpired(lastReferrerUrl)) {
                mVideoPreDownloadController.clearResult(lastReferrerUrl);
            }

            String guideModeVideoUrl = ConfigHost.getNavigationDownloadVideoReferrerUrl(getContext());
            // Leaving the guide video page brings the image button back when image download is
            // enabled.
            if (guideModeVideoUrl != null && !guideModeVideoUrl.equals(lastReferrerUrl) && ENABLE_DOWNLOAD_IMAGE) {
                mMovableFloatingActionButtonLayout.showImageLayout();
            }
        }

        refreshForwardBackwardState();
        refreshBookmark();
        setTitleText(url);
        // History is saved on each load start, so a crash mid-load still restores the new entry.
        mWebView.saveBackForwardHistory(mTabId);
        if (!"about:blank".equals(url)) {
            if (mMovableFloatingActionButtonLayout != null) {
                mMovableFloatingActionButtonLayout.refreshImageStatus(0);
            }

            // delay is true for chrome-client reports. The ad then waits 500 ms and is skipped if
            // the activity is gone.
            if (delay) {
                new Handler().postDelayed(() -> {
                    if (getActivity() == null) {
                        return;
                    }
                    showUrlLoadingInterstitialAdIfNeeded();
                }, 500);
            } else {
                showUrlLoadingInterstitialAdIfNeeded();
            }
        }

        getPresenter().cancelDetectTrackTimer(false);

        // The background WebView is cleared for each new main page so it never keeps working on an
        // old one.
        mWebView2.loadUrl("about:blank");
        hideBottomBannerAds();
    }

    /**
     * Shows the URL during loading; onReceivedTitle later replaces it with the page title.
     * about:blank and null show an empty bar.
     */
    private void setTitleText(String title) {
        gDebug.d("setTitleText, text:" + title);
        if (title != null && !"about:blank".equals(title)) {
            mTitleView.setText(title);
        } else {
            mTitleView.setText("");
        }
    }

    /**
     * An ad is shown only while active, outside the guide flow, and within 2000 ms of a WebView
     * tap or an explicit navigation. Loads started by the page itself, such as redirects, do not
     * show one.
     */
    private void showUrlLoadingInterstitialAdIfNeeded() {
        if (!mIsActive) {
            gDebug.d("No active, should not show UrlLoadingInterstitialAd");
            return;
        }

        if (isInGuideMode()) {
            gDebug.d("mIsAdsForbidden = true, should not show UrlLoadingInterstitialAd");
            return;
        }

        if (!isJustClickWebView() && !isJustNavigateNewUrl()) {
            gDebug.d("Not navigating new url and not clicking WebView, should not show UrlLoadingInterstitialAd");
            return;
        }

        gDebug.d("Show UrlLoadingInterstitialAd");
        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(),
                "I_SwitchUrl", null);
    }

    /**
     * A stamp of 0 means no navigation has happened yet. The check is then false even when the
     * boot clock is under 2000 ms.
     */
    private boolean isJustNavigateNewUrl() {
        return mLastNavigateNewUrlTime > 0 && (SystemClock.elapsedRealtime() - mLastNavigateNewUrlTime < 2000);
    }

    private boolean isJustClickWebView() {
        return mLastWebViewClickTime > 0 && (SystemClock.elapsedRealtime() - mLastWebViewClickTime < 2000);
    }

    private void reportUrlLoaded() {
        onUrlLoaded();
    }

    /**
     * Handles a finished page once per 8 seconds per URL. It may show the one-time navigation tips
     * dialog, records browser history except for the guide page, starts image pre-download and
     * media detection, starts the detect timer, updates the tab thumbnail and banner, and may
     * report the URL.
     */
    private void onUrlLoaded() {
        if (mWebView == null) {
            return;
        }

        final String url = mWebView.getUrl();
        // Ignore repeated reports for the same url within 8 seconds
        Long lastTime = mUrlLoadedMapCache.get(url);
        if (lastTime != null && SystemClock.elapsedRealtime() - lastTime < 8000) {
            gDebug.d("onUrlLoaded, WebBrowser Already trigger onUrlLoaded for url " + url);
            return;
        }

        // The tips dialog needs all of: never shown before, a visible browser area (so not the
        // home page), the new guide enabled remotely, and no image/video select dialog open.
        if (!ConfigHost.getHaveNavigationDownloadTipsDialogShown(requireContext())
                && (mWebBrowserArea.getVisibility() == View.VISIBLE)
                && AppRemoteConfigHelper.isUseNewGuide()
                && getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_IMAGE_AND_VIDEO_SELECT_DIALOG) == null) {
            showNavigationDownloadDialog();
        }

        refreshForwardBackwardState();
        gDebug.d("onUrlLoaded, url: " + url);
        // The stamp is stored before the heavy work, so a second report arriving during it is
        // dropped.
        mUrlLoadedMapCache.put(url, SystemClock.elapsedRealtime());
        refreshForwardBackwardState();

        mWebView.saveBackForwardHistory(mTabId);

        if (url != null) {
            if (!url.equals("about:blank")) {
                if (!"file:///android_asset/guide/index.html".equals(url)) {
                    getPresenter().recordBrowserHistory(url.trim(), mWebView.getTitle());
                }

                if (url.equals(mWebView.getUrl())) {
                    if (mImagePreDownloadController != null) {
                        // Start the pre-download of the image after the page has been loaded.
                        String lastReferrerUrl = getReferrerUrl();
                        if (lastReferrerUrl != null) {
                            mImagePreDownloadController.switchDownload(lastReferrerUrl);
                        }

                    }
                    loadDetectedImagesAndVideosCount();
                    mThMediaDownloader.onUrlLoaded(mWebView, url);

                }
                // Every non-blank page starts the detect timer with the current detection
                // controller and the page URL.
                getPresenter().startUrlDetectTrackTimer(mVideoPreDownloadController, getReferrerUrl());
            }

            Fragment fragment = getParentFragment();
            if (fragment instanceof WebBrowserFragmentCallback) {
                // The home page sends a null view. The 500 ms delay gives the page time to draw
                // before the snapshot, and detachment is checked again when it runs.
                View thumbnailView = url.equals("about:blank") ? null : mWebView;
                new Handler().postDelayed(() -> {
                    if (!isDetached()) {
                        ((WebBrowserFragmentCallback) fragment).updateTabThumbnail(mTabId, thumbnailView);
                    }
                }, 500);
            }

            // The banner decision follows each finished load; onUrlLoading hid it when the load
            // began.
            showOrHideBottomBannerAds();
            if (AppRemoteConfigHelper.isWebUrlToContentUrlEnabled()) {
                VelvoTraDirector.reportContentUrl(url);
            }

        }
    }

    /**
     * The flag is saved right after showing, so the dialog appears at most once.
     */
    private void showNavigationDownloadDialog() {
        NavigationDownloadTipsDialogFragment navigationDownloadTipsDialogFragment = new NavigationDownloadTipsDialogFragment();
        showDialogFragmentSafely(navigationDownloadTipsDialogFragment, "NavigationDownloadTipsDialogFragment");
        ConfigHost.setHaveNavigationDownloadTipsDialogShown(requireContext(), true);

    }

    private void clearBeDownloadedUrls() {
        if (mMovableFloatingActionButtonLayout != null) {
            mMovableFloatingActionButtonLayout.refreshImageStatus(0);
        }
    }

    /**
     * Configures the background WebView like the main one. It allows only http, https and blob
     * navigations, blocks ads the same way, and sends page and resource events only to the media
     * downloader. Blank pages are ignored, and its finish event must match its own URL.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView2() {
        mWebView2 = mRootView.findViewById(R.id.webView2);
        if (ConfigHost.isBlockBrowserAdEnabled(getContext())) {
            new HostsLoader(getContext()).execute();
        }

        WebSettings settings = mWebView2.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);// set open file access in WebView
        settings.setLoadsImagesAutomatically(true);//support image resources in WebView display
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);//open database storage API function
        settings.setDomStorageEnabled(true);//open DOM storage API function

        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView2, true);

        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());//Set the database storage path
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());//Set the geographic location database storage path
        mWebView2.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView2.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (request != null && request.getUrl() != null) {
                    if (getActivity() == null) {
                        return false;
                    }
                    String url = request.getUrl().toString();

                    refreshReloadButton(true);
                    // Supported schemes continue through the base class; any other scheme is
                    // dropped, with no app intent offered as on the main WebView.
                    if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("blob:")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    return true;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if ("about:blank".equalsIgnoreCase(url)) {
                    return;
                }
                mThMediaDownloader.onUrlLoading(mWebView2, url);
                setIOSModeIfNeeded(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stale finish events, whose URL differs from the view's current one, are ignored.
                if (url == null || !url.equals(view.getUrl())) {
                    return;
                }
                if (!url.equals("about:blank")) {
                    mThMediaDownloader.onUrlLoaded(mWebView2, url);
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (ConfigHost.isBlockBrowserAdEnabled(getContext()) &&
                        AdUrlMatcher.matches(request.getUrl().toString())) {
                    return new WebResourceResponse("text/plain", "utf-8", new java.io.ByteArrayInputStream(new byte[0]));
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                mThMediaDownloader.detectedM3U8Url(view, url);
            }
        });
    }
    @Nullable
    final String getReferrerUrl() {
        if (mWebView == null) {
            return null;
        }
        String url = mWebView.getUrl();
        if(url == null) {
            return null;
        }
        int index = url.indexOf("#");
        if (index > 0) {
            return url.substring(0, index);
        } else {
            return url;
        }
    }

    /**
     * Prefers mTitle when set and falls back to the WebView title.
     */
    @Nullable
    final String getWebTitle() {
        if (mWebView == null) {
            return null;
        }

        return mTitle != null ? mTitle : mWebView.getTitle();
    }

    /**
     * Pre-downloads with the page URL and title as context. It does nothing when image download is
     * disabled at build level or no page URL is known.
     */
    private void preDownloadImage(String originalImageUrl, String linkUrl) {
        if (!ENABLE_DOWNLOAD_IMAGE) {
            return;
        }
        String currentUrl = getReferrerUrl();
        if (currentUrl != null) {
            if (mImagePreDownloadController != null) {
                mImagePreDownloadController.preDownloadImage(originalImageUrl, currentUrl, mWebView.getTitle(), linkUrl);
            } else {
                gDebug.d("mImagePreDownloadController is null");
            }
        }
    }

    /**
     * Looks up the bookmark for the page URL. Null means none, or no WebView, or a detached
     * fragment.
     */
    private BookmarkInfo getBookmark() {
        if (mWebView == null || isDetached()) {
            return null;
        }

        BookmarkInfo bookmarkInfo = getBookmark(mWebView.getUrl());
        return bookmarkInfo;
    }

    private BookmarkInfo getBookmark(String url) {
        if (url == null) {
            return null;
        }

        BookmarkInfo bookmarkInfo = mBookmarkController.getBookmarkInfoByUrl(url);
        return bookmarkInfo;
    }

    /**
     * about:blank (any letter case) is the home page: the home fragment is shown and the browser
     * area hidden. Any other URL removes the home page if present and shows the browser area.
     */
    private void showOrDismissHomePage(String url) {
        if ("about:blank".equalsIgnoreCase(url)) {
            EasyTracker.getInstance().sendEvent("enter_home_page", null);
            showHomePage();
            mWebBrowserArea.setVisibility(View.GONE);
        } else {
            if (isHomePageShowing()) {
                dismissHomePage();
            }
            mWebBrowserArea.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showDetectedClickView() {
        if (mMovableFloatingActionButtonLayout != null) {
            mMovableFloatingActionButtonLayout.showDetectedClickTipView();
        }
    }

    final void hideDetectedClickView() {
        if (mMovableFloatingActionButtonLayout != null) {
            mMovableFloatingActionButtonLayout.hideDetectedClickTipView();
        }
    }

    /**
     * True only on the guide page when the stored guide video referrer equals the current page
     * URL, so opening the guide page another way is not guide mode. It returns false without a
     * context.
     */
    private boolean isInGuideMode() {
        if (getContext() != null) {
            String navigationDownloadVideoReferrerUrl = ConfigHost.getNavigationDownloadVideoReferrerUrl(getContext());
            String currentReferrerUrl = getReferrerUrl();
            if (navigationDownloadVideoReferrerUrl != null && navigationDownloadVideoReferrerUrl.equals(currentReferrerUrl) && isGuideMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Central entry for explicit navigation. It ignores empty URLs or a torn-down view, switches
     * the home page, then reloads when the URL equals the current one and loads it otherwise. The
     * navigation stamp and the button states are updated afterwards.
     */
    @Override
    public void navigateUrl(String url) {
        gDebug.d("navigateUrl = " + url);
        if (TextUtils.isEmpty(url)) {
            gDebug.e("url is empty. cancel navigateUrl");
            return;
        }

        if (mWebView == null || getContext() == null || isDetached()) {
            return;
        }
        showOrDismissHomePage(url);
        if (url.equals(mWebView.getUrl())) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
        // Navigation while inactive tells the next onActive not to reload the page again.
        if (!mIsActive) {
            mIsNavigatingUrlBeforeOnActive = true;
        }
        mLastNavigateNewUrlTime = SystemClock.elapsedRealtime();
        refreshForwardBackwardState();
    }

    /**
     * A full-screen video is closed first and the back press consumed. Otherwise the tip is hidden
     * and goBack decides; false lets the activity handle back itself.
     */
    public boolean onBackPressed() {
        gDebug.d("onBackPressed");
        EasyTracker.getInstance().sendEvent("browser_back_back_key", null);
        if (mWebChromeClient != null && mWebChromeClient.isInFullScreenVideoPlayingMode()) {
            mWebChromeClient.onHideCustomView();
            gDebug.e("Custom View is showing. Dismiss it for onBackPressed");
            return true;
        }

        hideDetectedClickView();
        return goBack();
    }

    /**
     * Starts the cache-clearing service each time this fragment detaches.
     */
    @Override
    public void onDetach() {
        clearWebBrowserCache();
        super.onDetach();
    }

    private void clearWebBrowserCache() {
        Intent intent = new Intent(getContext(), ClearWebBrowserCacheService.class);
        ClearWebBrowserCacheService.start(getContext(), intent);
    }

    /**
     * A long press on the page lets the media downloader inspect what was pressed.
     */
    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (mThMediaDownloader != null) {
            mThMediaDownloader.detectedLongClickUrl(mWebView);
        }
    }


    /**
     * Explains the all-files permission, then listens for its result. Cancel closes the tip;
     * otherwise the tab to return to is saved and storage permission requested. Granting retries
     * the download; denial shows this tip again, until the user cancels.
     */
    private void showAllFilePermissionDialog(String url, String referrerUrl, String mimeType) {
        EasyTracker.getInstance().sendEvent("media_guidance", null);
        EasyTracker.getInstance().sendEvent("all_file_guidance", null);
        AllFilePermissionTipFragment allFilePermissionTipFragment = AllFilePermissionTipFragment.getInstance(getString(R.string.grant_all_file_permission));
        allFilePermissionTipFragment.showSafely(this, "WebBrowserFragment");

        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this, (requestKey, result) -> {
            boolean isCancel = result.getBoolean("is_cancel");
            if (isCancel) {
                allFilePermissionTipFragment.dismiss();
            } else {
                FragmentActivity activity = getActivity();
                if (activity instanceof VDBaseActivity) {
                    ConfigHost.setLastSelectedTabTag(requireContext(), "DownloadFromWebBrowser");
                    ((VDBaseActivity) activity)
                            .permissionHelper
                            .requestStoragePermission(
                                    () -> {
                                        EasyTracker.getInstance().sendEvent("request_media_success", null);
                                        EasyTracker.getInstance().sendEvent("request_all_file_success", null);
                                        downloadFile(url, referrerUrl, mimeType);
                                    }, () -> {
                                        showAllFilePermissionDialog(url, referrerUrl, mimeType);
                                    });
                }
            }
        });

    }

    /**
     * Downloads need both write and read storage access.
     */
    private boolean hasPermissions() {
        return StorageAccessPermissionUtil.hasWritePermission(requireContext())
                && StorageAccessPermissionUtil.hasReadPermission(requireContext());
    }

    /**
     * Submits a single download without any confirmation dialog. A missing permission routes
     * through the permission tip, which retries this method when granted. A null referrer drops
     * the request. The page cookie and current user agent are attached so the server sees the same
     * session as the page.
     */
    private void downloadFile(String url, String referrerUrl, String mimeType) {
        if (!hasPermissions()) {
            showAllFilePermissionDialog(url, referrerUrl, mimeType);
            return;
        }

        if (referrerUrl == null) {
            return;
        }

        DownloadEntryData downloadEntryData = new DownloadEntryData();
        // A download with no MIME type is treated as an image.
        if (!TextUtils.isEmpty(mimeType)) {
            downloadEntryData.setMimeType(mimeType);
        } else {
            downloadEntryData.setMimeType("image/*");
        }
        downloadEntryData.setUrl(url);
        downloadEntryData.setReferrerUrl(referrerUrl);
        downloadEntryData.setCookie(CookieManager.getInstance().getCookie(referrerUrl));
        downloadEntryData.setUserAgent(mWebView.getSettings().getUserAgentString());

        AppType appType = AppType.parseFrom(referrerUrl);
        downloadEntryData.setAppType(appType.getValue());

        DownloadTaskController.getInstance(getContext()).submitDownloadAsync(Collections.singletonList(downloadEntryData));
        Toast.makeText(getContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the star when the page URL is bookmarked and empties it otherwise; it runs on every
     * load start.
     */
    @Override
    public void refreshBookmark() {
        BookmarkInfo bookmarkInfo = getBookmark(mWebView.getUrl());
        if (bookmarkInfo != null) {
            mBookmarkImg.setImageResource(R.drawable.ic_vector_star);
        } else {
            mBookmarkImg.setImageResource(R.drawable.ic_vector_no_star);
        }
    }

    private void onDeleteCurrentBookmarkConfirmed(long bookmarkId) {
        getPresenter().deleteCurrentBookmark(bookmarkId);
    }

    /**
     * Delivered on the main thread. A license change rebuilds the title bar to add or remove the
     * upgrade button, and a pro license hides the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        refreshTitleBar();

        if (ThinkLicenseController.getInstance().isProLicense()) {
            hideBottomBannerAds();
        }
    }

    private void hideBottomBannerAds() {
        mBottomAdContainer.setVisibility(View.GONE);

    }

    /**
     * Hosts without a remote banner entry hide the banner. Otherwise the page background colour is
     * read with JavaScript so the banner strip blends in, white when the colour cannot be parsed,
     * and then the banner is loaded.
     */
    private void showOrHideBottomBannerAds() {
        if (!shouldShowBottomAdsForCurrentUrl()) {
            mBottomAdContainer.setVisibility(View.GONE);
            return;
        }

        // evaluateJavascript returns a JSON-encoded value, such as a quoted "rgb(...)" string. The
        // callback hops to the main thread and checks detachment before touching views.
        mWebView.evaluateJavascript("window.getComputedStyle(document.body, null).getPropertyValue('background-color');", value -> {
            AppContext.runOnMainUiThread(() -> {
                if (isDetached()) {
                    return;
                }

                gDebug.d("Get webpage bg color: " + value);
                String color = transferToColorHex(value);
                if (color == null) {
                    color = "#ffffff";
                }
                mBottomAdContainer.setBackgroundColor(Color.parseColor(color));

                loadAndShowBottomBannerAdsIfNeeded();
            });

        });
    }

    /**
     * Turns a CSS "rgb(r, g, b)" value into "#rrggbb". For "rgb(18, 52, 86)" the result is
     * "#123456". Anything else returns null, including an "rgba(" value, which does not contain
     * "rgb(", and an empty input.
     */
    @Nullable
    private String transferToColorHex(String rgbText) {
        if (TextUtils.isEmpty(rgbText)) {
            return null;
        }

        // The leading and trailing ".*" tolerate the JSON quotes around the evaluated string.
        Pattern pattern = Pattern.compile("^.*rgb\\((\\d+), (\\d+), (\\d+)\\).*$");
        Matcher matcher = pattern.matcher(rgbText);
        if (matcher.matches()) {
            if (matcher.groupCount() != 3) {
                return null;
            }

            String redText = matcher.group(1);
            String greenText = matcher.group(2);
            String blueText = matcher.group(3);

            if (redText == null || greenText == null || blueText == null) {
                return null;
            }

            int red, green, blue;
            try {
                red = Integer.parseInt(redText);
                green = Integer.parseInt(greenText);
                blue = Integer.parseInt(blueText);
            } catch (NumberFormatException e) {
                gDebug.e(e);
                return null;
            }

            return String.format("#%02x%02x%02x", red, green, blue);
        }
        return null;
    }

    /**
     * Requests a new bottom banner only with a context, a non-pro license, network access and no
     * request already running. Any previous banner is destroyed and the container emptied first,
     * so only one banner exists at a time.
     */
    private void loadAndShowBottomBannerAdsIfNeeded() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (ThinkLicenseController.getInstance().isProLicense()) {
            return;
        }

        if (!AndroidUtils.isNetworkAvailable(context)) {
            gDebug.d("No network. Cancel loading bottom ads");
            return;
        }

        if (mIsLoadingBannerAd) {
            gDebug.d("Is loading banner ad. Don't load");
            return;
        }

        if (mBannerAdPresenter != null) {
            gDebug.d("mBannerAd already exist. Destroy first.");
            mBannerAdPresenter.destroy();
            mBannerAdPresenter = null;
        }

        mBottomAdContainer.removeAllViews();

        mBottomAdContainer.setVisibility(View.VISIBLE);

        mBannerAdPresenter = Ads.getInstance().showBannerAd(requireActivity(), mBottomAdContainer, "B_WebBrowserBottom", new Ads.ShowBannerAdCallback() {
            @Override
            public void onAdShowed() {
                gDebug.d("Bottom Banner, onAdShowed");
                mIsLoadingBannerAd = false;
                // The URL may have changed while the ad loaded, so visibility is decided again on
                // success.
                mBottomAdContainer.setVisibility(shouldShowBottomAdsForCurrentUrl() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAdFailedToShow() {
                gDebug.e("Bottom Banner, onAdFailedToShow");
                mBottomAdContainer.setVisibility(View.GONE);
                mIsLoadingBannerAd = false;
            }
        });
        // Set after the request call and cleared by either callback.
        mIsLoadingBannerAd = true;

    }

    /**
     * The remote config decides per host, with subdomains removed.
     */
    private boolean shouldShowBottomAdsForCurrentUrl() {
        return AppRemoteConfigHelper.shouldShowWebBrowserBottomBannerAd(StringUtils.getHostWithoutSubdomain(mWebView.getUrl()));
    }

    /**
     * Any URL containing the YouTube domain counts, including ones that are not video pages.
     */
    static boolean isYoutubeVideoUrl(String url) {
        return url != null && url.contains("youtube.com");
    }

    /**
     * Opens the installed app's main activity, or shows a toast when the app is missing or the
     * type is null.
     */
    public void jumpToApp(AppType appType) {
        if (appType == null) {
            return;
        }
        String packageName = appType.getPackageName(requireContext());
        if (AppJumpUtils.isAppInstalled(requireContext(), packageName)) {
            AppJumpUtils.JumpToMainActivity(requireContext(), packageName);
        } else {
            Toast.makeText(requireContext(), getString(R.string.download_no_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by the parent fragment that hosts the tabs. Each call carries this tab's id so
     * the parent can update the right tab; navigateUrlInNewTab takes the parent tab id, with 0
     * meaning none.
     */
    public interface WebBrowserFragmentCallback {
        void showTabManagePage(long tabId, View webView);

        void updateTitle(long tabId, String title);

        void updateTabThumbnail(long tabId, View webView);

        void updateFavIcon(long tabId, Bitmap bitmap);

        void clearFavIconAndTitle(long tabId);

        void navigateUrlInNewTab(String url, long parentId, boolean shouldShowHomePage);

        boolean isFragmentActive();
    }

    /**
     * Chrome client shared by the standard and Instagram variants. It holds the fragment weakly,
     * and each callback re-fetches it and does nothing once it is gone or is not a
     * WebBrowserFragment. It feeds titles, favicons and progress back to the fragment and parent,
     * turns new-window requests into tabs, and routes file choosers through the fragment's
     * launcher.
     */
    public static class VDBaseWebChromeClient extends ThWebView.ChromeClient {
        private final WeakReference<Fragment> mFragmentWeakReference;
        /**
         * True while the fake progress loop should keep stepping; endFakeProgress sets it false to
         * stop the loop.
         */
        boolean mIsInFakeProgress = false;

        public VDBaseWebChromeClient(Fragment fragment) {
            super(fragment.getActivity());
            mFragmentWeakReference = new WeakReference<>(fragment);
        }

        public Fragment getFragment() {
            if (mFragmentWeakReference != null) {
                return mFragmentWeakReference.get();
            }
            return null;
        }

        /**
         * Called when the page icon is received; pages without an icon never trigger it
         */
        @Override
        public void onReceivedIcon(WebView webView, Bitmap icon) {
            // A received icon is saved for history and for a matching bookmark, and sent to the
            // parent for the tab strip. A null icon is ignored.
            Fragment fragment = getFragment();
            if (fragment instanceof WebBrowserFragment) {
                //Save Icon
                if (icon != null) {
                    WebBrowserFragment webBrowserFragment = (WebBrowserFragment) fragment;
                    webBrowserFragment.getPresenter().recordFavIconForHistoryIfNeeded(webView.getUrl(), icon);
                    webBrowserFragment.getPresenter().updateFavIconForBookmarkIfNeeded(webView.getUrl(), icon);
                }

                Fragment parentFragment = fragment.getParentFragment();
                if (parentFragment instanceof WebBrowserFragmentCallback) {
                    if (icon != null) {
                        ((WebBrowserFragmentCallback) parentFragment).updateFavIcon(((WebBrowserFragment) fragment).getTabId(), icon);
                    }
                }
            }
        }


        /**
         * A null title is not shown in the bar but is still passed to the parent.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            gDebug.d("==> onReceivedTitle, title: " + title);
            Fragment fragment = getFragment();
            if (fragment instanceof WebBrowserFragment) {
                if (title != null) {
                    ((WebBrowserFragment) fragment).setTitleText(title);
                }

                Fragment parentFragment = fragment.getParentFragment();
                if (parentFragment instanceof WebBrowserFragmentCallback) {
                    ((WebBrowserFragmentCallback) parentFragment).updateTitle(((WebBrowserFragment) fragment).getTabId(), title);
                }
            }
        }

        /**
         * Every 500 ms, adds 1 to the bar while it is at 90 or below, so it creeps up to at most
         * 91 until real progress arrives. The loop reschedules itself until endFakeProgress clears
         * the flag or the fragment is gone.
         */
        private void startFakeProgress() {
            mIsInFakeProgress = true;
            new Handler().postDelayed(() -> {
                Fragment fragment = getFragment();
                if (fragment instanceof WebBrowserFragment) {
                    int webViewProgress = ((WebBrowserFragment) fragment).getWebViewProgress();

                    if (webViewProgress <= 90) {
                        webViewProgress++;
                        ((WebBrowserFragment) fragment).setWebViewProgress(webViewProgress);
                    }

                    if (mIsInFakeProgress) {
                        startFakeProgress();
                    }
                }
            }, 500);
        }

        private void endFakeProgress() {
            mIsInFakeProgress = false;
        }

        /**
         * Reports a new URL as loading, and a finished load at 100. The bar only moves forward: a
         * value is accepted when it is 0 or less, or at least the current value. For example, with
         * the bar at 30 a report of 20 is ignored, while 45 is applied and stops the fake loop.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Fragment fragment = getFragment();
            if (fragment instanceof WebBrowserFragment) {
                WebBrowserFragment webBrowserFragment = (WebBrowserFragment) fragment;
                if (webBrowserFragment.mWebView == null) {
                    return;
                }
                String url = webBrowserFragment.mWebView.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (!url.equals(webBrowserFragment.mLastLoadingUrl)) { // Do not repeat report when url not change
                        webBrowserFragment.reportUrlLoading(url, true);
                        webBrowserFragment.mLastLoadingUrl = url;
                    }
                    // A value of 100 also reports the load as finished; onUrlLoaded's 8 second
                    // guard absorbs the duplicate from onPageFinished.
                    if (newProgress == 100) {
                        webBrowserFragment.refreshReloadButton(false);
                        webBrowserFragment.reportUrlLoaded();
                    }
                }
                if (newProgress <= 0 || newProgress >= webBrowserFragment.getWebViewProgress()) {
                    webBrowserFragment.setWebViewProgress(newProgress);

                    // At 0 the fake loop starts so the bar moves before the first real value; any
                    // other accepted value stops it.
                    if (webBrowserFragment.getWebViewProgress() == 0) {
                        startFakeProgress();
                    } else {
                        endFakeProgress();
                    }

                    // The bar stays visible below 100 and fades out at 100.
                    if (newProgress < 100) {
                        webBrowserFragment.showProgressBar();
                    } else {
                        webBrowserFragment.hideProgressBar();
                    }
                }
            }
        }

        /**
         * The page gets a throwaway WebView for the new window. Its first navigation is caught:
         * the temporary view is destroyed on the main looper and the URL goes to a new tab.
         * Windows opened without a user gesture are dropped, and hosts in the remote remind set
         * ask first.
         */
        @Override
        public boolean onCreateWindow(WebView parentWebView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            final WebView newWindowView = new WebView(parentWebView.getContext());

            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWindowView);
            resultMsg.sendToTarget();

            newWindowView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Posted rather than called directly, because the view is still inside its own
                    // callback here.
                    new Handler(Looper.getMainLooper()).post(webView::destroy);
                    if (url != null && !url.isEmpty()) {
                        gDebug.d("onCreateWindow, user gesture:" + isUserGesture + ", url:" + url);
                        if (!isUserGesture) {
                            gDebug.d("isUserGesture=false, don't open window. WebView url: " + parentWebView.getUrl() + ", opening url:" + url);
                            return true;
                        }

                        Fragment fragment = getFragment();
                        if (fragment instanceof WebBrowserFragment) {
                            String host = StringUtils.getHost(parentWebView.getUrl());
                            if (AppRemoteConfigHelper.getRemindUrlOpenInTabHostSet().contains(host)) {
                                OpenUrlInNewTabConfirmDialogFragment openUrlInNewTabConfirmDialogFragment =
                                        OpenUrlInNewTabConfirmDialogFragment.getInstance(url);
                                openUrlInNewTabConfirmDialogFragment.showSafely(fragment, "OpenUrlInNewTabConfirmDialogFragment");
                            } else {
                                (((WebBrowserFragment) fragment)).startNewWebBrowserFragment(url, true);
                            }
                        }
                    }
                    return true;
                }
            });
            return true;
        }

        /**
         * Always handles the request. With no fragment the callback is never answered; otherwise
         * the choose-file launcher answers it.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Fragment fragment = getFragment();
            if (fragment instanceof WebBrowserFragment) {
                ((WebBrowserFragment) fragment).mFilePathCallback = filePathCallback;
                Intent chooserIntent = ThirdPartyFileChooserHelper.get3rdPartySelectorIntent(null);
                ((WebBrowserFragment) fragment).mChooseFileActivityResultLauncher.launch(chooserIntent);
            }
            return true;
        }
    }

    /**
     * Adds full-screen video to the base client. The custom view is shown in a container on the
     * activity decor view, and the orientation and system bars are restored when it is hidden.
     */
    public static class VDWebChromeClient extends VDBaseWebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private FrameLayout mFullscreenContainer;  // Use to put the full-screen video views

        public VDWebChromeClient(Fragment fragment) {
            super(fragment);
        }

        /**
         * @return Returns whether the video is in full-screen playing
         */
        public boolean isInFullScreenVideoPlayingMode() {
            // The back key uses this through onBackPressed to close full-screen video before
            // navigating.
            return mCustomView != null;
        }

        /**
         * Video is displayed in the full-screen, this time the return button can exit the full-screen playback
         */
        @Override
        public void onHideCustomView() {
            // Returns early when the activity is gone or nothing is shown. Otherwise it removes
            // the container, tells the WebView the view is hidden, restores the saved orientation
            // and shows the status bar again.
            super.onHideCustomView();
            Activity activity = getFragment() == null ? null : getFragment().getActivity();
            if (activity == null) {
                return;
            }

            gDebug.d("onHideCustomView");

            if (mCustomView == null)// Not the full-screen video return
                return;

            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();// Get the content of the Activity is a View, namely DecorView
            decor.removeView(mFullscreenContainer);    // Remove the current full-screen video contents
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();    // Notice that the peripheral end side full-screen playback is exited
            activity.setRequestedOrientation(mOriginalOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AndroidUtils.showStatusBar(activity);
        }

        /**
         * Full-screen playback video
         *
         * @param view     View contains H5 video tag
         * @param callback video playback callback, you can implement full-view exit in callback
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The remote full-screen host list is read on a worker thread. Pages whose host is
            // listed have full screen declined at once; otherwise the view is shown in landscape.
            // Without this fragment type it is declined.
            gDebug.d("onShowCustomView");
            if (getFragment() instanceof WebBrowserFragment) {
                String referrerUrl = ((WebBrowserFragment) getFragment()).getReferrerUrl();
                new ThThread(() -> {
                    String host = StringUtils.getHostWithoutSubdomain(referrerUrl);
                    gDebug.d("host :" + (TextUtils.isEmpty(host) ? "null" : host));
                    Set<String> remoteUrlSet = AppRemoteConfigHelper.getFullScreenWebPageUrlList();
                    gDebug.d("remoteUrlSet :" + remoteUrlSet);
                    AppContext.runOnMainUiThread(() -> {
                        if (!TextUtils.isEmpty(host) && remoteUrlSet.contains(host)) {
                            callback.onCustomViewHidden();
                            return;
                        }
                        showCustomView(view, callback, 0);
                    });
                }).start();
            } else {
                callback.onCustomViewHidden();
            }
        }

        /**
         * Full-screen playback video
         *
         * @param view     View contains H5 video tag
         * @param callback video playback callback, you can implement full-view exit in callback
         */
        @SuppressLint({"ClickableViewAccessibility", "SourceLockedOrientationActivity"})
        private void showCustomView(View view, CustomViewCallback callback, int requestedOrientation) {

            ThinkActivity activity = getFragment() == null ? null : (ThinkActivity) getFragment().getActivity();
            if (activity == null) {
                return;
            }

            // A second request while one video is full screen is declined right away.
            if (mCustomView != null)// If a video is full screen playing, then it will call back directly
            {
                callback.onCustomViewHidden();
                return;
            }

            mOriginalOrientation = activity.getRequestedOrientation();    // Save the original playback direction is used to exit after full-screen
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();    // Get the Activity of the DecorView
            mFullscreenContainer = new FullscreenHolder(activity);

            View web_view_video_play = View.inflate(activity, R.layout.activity_web_browser_video_play, null);
            LinearLayout ll_content = web_view_video_play.findViewById(R.id.ll_content);
            // The page's video view fills the content area of an inflated player layout with a
            // back button and the page title.
            ll_content.addView(view, new LinearLayout.LayoutParams(-1, -1));
            ImageButton ib_back = web_view_video_play.findViewById(R.id.ib_back);
            ib_back.setOnClickListener(v -> {
                onHideCustomView();
            });
            mFullscreenContainer.addView(web_view_video_play, new FrameLayout.LayoutParams(-1, -1));
            TextView tv_title = web_view_video_play.findViewById(R.id.tv_title);

            Fragment fragment = getFragment();
            if (fragment instanceof WebBrowserFragment) {
                String webTitle = ((WebBrowserFragment) fragment).mWebView.getTitle();
                tv_title.setText(TextUtils.isEmpty(webTitle) ? "" : webTitle);
            }


            // The custom view field holds the player layout, not the raw video view;
            // onHideCustomView only needs it non-null.
            decor.addView(mFullscreenContainer, new FrameLayout.LayoutParams(-1, -1));
            mCustomView = web_view_video_play;

            mCustomViewCallback = callback;

            // Orientation 0 is the platform's landscape orientation value.
            AndroidUtils.applyWindowsInsetsType(WindowInsetsCompat.Type.systemBars(), decor);
            // Landscape display
            activity.setRequestedOrientation(requestedOrientation);
            // The full screen display
            AndroidUtils.hideSystemBar(activity);
        }


    }

    /**
     * Uses only the base client, so on Instagram pages full-screen requests get the behaviour
     * inherited from the base chrome client.
     */
    public static class VDWebChromeClientForInstagram extends VDBaseWebChromeClient {
        public VDWebChromeClientForInstagram(Fragment fragment) {
            super(fragment);
        }
    }

    /**
     * Full-screen container that consumes all touch events
     */
    public static class FullscreenHolder extends FrameLayout {
        /**
         * Black background behind the full-screen player.
         */
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        }

        /**
         * Consumes every touch so nothing reaches the page beneath it on the decor view.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            return true;
        }
    }

    /**
     * Confirmation for deleting the current page's bookmark. The id travels in the arguments so it
     * survives recreation, and the parent tab performs the delete.
     */
    public static class DeleteCurrentBookmarkConfirmDialogFragment extends ThinkDialogFragment {
        private static final String ARGS_KEY_BOOKMARK_ID = "bookmark_id";

        public static DeleteCurrentBookmarkConfirmDialogFragment newInstance(long bookmarkId) {
            DeleteCurrentBookmarkConfirmDialogFragment fragment = new DeleteCurrentBookmarkConfirmDialogFragment();
            Bundle args = new Bundle();
            args.putLong(ARGS_KEY_BOOKMARK_ID, bookmarkId);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without arguments there is nothing to delete, so an empty dialog is returned and
            // dismissed.
            if (getArguments() == null) {
                return emptyDialogAndDismiss();
            }
            long bookmarkId = getArguments().getLong(ARGS_KEY_BOOKMARK_ID);
            return new ThinkDialogFragment.Builder(getActivity())
                    .setMessage(R.string.delete_the_favorite)
                    .setPositiveButton(R.string.delete, (dialog, which) -> {
                        WebBrowserFragment parentFragment = (WebBrowserFragment) getParentFragment();
                        if (parentFragment != null) {
                            parentFragment.onDeleteCurrentBookmarkConfirmed(bookmarkId);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }

    /**
     * Explains that downloads are unsupported in desktop mode. Its switch button returns the
     * parent tab to mobile mode and saves the choice.
     */
    public static class FacebookDesktopUnableToDownloadAlertDialog extends ThinkDialogFragment {
        public static FacebookDesktopUnableToDownloadAlertDialog newInstance() {
            return new FacebookDesktopUnableToDownloadAlertDialog();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_facebook_desktop_alert, container);
            Button btnSwitch = view.findViewById(R.id.btn_switch);
            btnSwitch.setOnClickListener(v -> {
                WebBrowserFragment parentFragment = (WebBrowserFragment) getParentFragment();
                if (parentFragment != null && !parentFragment.isDetached()) {
                    parentFragment.changeDeskTopModeAndSave(false);
                }
                dismiss();
            });

            ImageView imgClose = view.findViewById(R.id.img_close);
            imgClose.setOnClickListener(v -> dismiss());
            return view;
        }
    }

    /**
     * Dialog for TikTok pages. Its switch button turns desktop mode on and saves it, and the other
     * button opens the installed TikTok app.
     */
    public static class TiktokDesktopUnableToDownloadAlertDialog extends ThinkDialogFragment {
        public static TiktokDesktopUnableToDownloadAlertDialog newInstance() {
            return new TiktokDesktopUnableToDownloadAlertDialog();
        }

        @Override
        public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_tiktok_desktop_alert, container);
            Button btnSwitch = view.findViewById(R.id.btn_switch);
            Button btnOpenApp = view.findViewById(R.id.btn_open_app);

            btnSwitch.setOnClickListener(v -> {
                WebBrowserFragment parentFragment = (WebBrowserFragment) getParentFragment();
                if (parentFragment != null && !parentFragment.isDetached()) {
                    parentFragment.changeDeskTopModeAndSave(true);
                }
                dismiss();
            });

            btnOpenApp.setOnClickListener(v -> {
                WebBrowserFragment parentFragment = (WebBrowserFragment) getParentFragment();
                if (parentFragment != null && !parentFragment.isDetached()) {
                    parentFragment.jumpToApp(AppType.TikTok);
                }
                dismiss();
            });

            ImageView imgClose = view.findViewById(R.id.img_close);
            imgClose.setOnClickListener(v -> dismiss());

            return view;
        }
    }

    /**
     * One-time download disclaimer. Accepting saves the flag, then runs the parent's downloadFile
     * with the URL, referrer and MIME type stored in the arguments; cancelling does nothing.
     */
    public static class DownloadDisclaimerDialogFragment extends ConfirmBottomDialogFragment {
        public static final String ARGUMENTS_KEY_URL = "url";
        public static final String ARGUMENTS_KEY_REFERRER_URL = "referrer_url";
        public static final String ARGUMENTS_KEY_MIME_TYPE = "mime_type";

        public static DownloadDisclaimerDialogFragment newInstance(Context context, String url, String referrerUrl, String mimeType) {
            DownloadDisclaimerDialogFragment fragment = new DownloadDisclaimerDialogFragment();
            Bundle args = buildArgs(context.getString(R.string.attention),
                    context.getString(R.string.web_browser_download_disclaimer), context.getString(R.string.cancel),
                    context.getString(R.string.accept));
            args.putString(ARGUMENTS_KEY_URL, url);
            args.putString(ARGUMENTS_KEY_REFERRER_URL, referrerUrl);
            args.putString(ARGUMENTS_KEY_MIME_TYPE, mimeType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onPositiveClick() {
            ConfigHost.setWebBrowserDownloadDisclaimAccept(getContext(), true);
            Fragment parentFragment = getParentFragment();
            Bundle arguments = getArguments();
            String url = arguments.getString(ARGUMENTS_KEY_URL);
            String referrerUrl = arguments.getString(ARGUMENTS_KEY_REFERRER_URL);
            String mimeType = arguments.getString(ARGUMENTS_KEY_MIME_TYPE);
            if (parentFragment instanceof WebBrowserFragment) {
                ((WebBrowserFragment) parentFragment).downloadFile(url, referrerUrl, mimeType);
            }
            dismiss();
        }

        @Override
        public void onNegativeClick() {
        }
    }

    /**
     * Save confirmation for page downloads, titled with the derived file name. Saving first
     * requires the disclaimer to be accepted. An APK that is not a blob URL goes to the system
     * download manager; any other file uses the app's own download path when the parent has an
     * image controller.
     */
    public static class SaveDialogFragment extends ThinkDialogFragment {
        public static SaveDialogFragment newInstance(String url, String referrerUrl, String mimeType) {
            SaveDialogFragment fragment = new SaveDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putString("REFERRER_URL", referrerUrl);
            bundle.putString("MIME_TYPE", mimeType);
            fragment.setArguments(bundle);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getArguments() == null) {
                return emptyDialogAndDismiss();
            }

            final String url = getArguments().getString("URL");
            final String referrerUrl = getArguments().getString("REFERRER_URL");
            final String mimeType = getArguments().getString("MIME_TYPE");


            String fileName = FileUtils.getFileNameFromUrl(url, mimeType, null);

            return new ThinkDialogFragment.Builder(getActivity())
                    .setTitle(R.string.save_image_confirm)
                    .setMessage(fileName)
                    .setPositiveButton(R.string.save, (dialog, which) -> {
                        WebBrowserFragment parentFragment = (WebBrowserFragment) getParentFragment();
                        if (parentFragment != null) {
                            Context context = getContext();
                            // Until the disclaimer is accepted, Save only opens it; accepting it
                            // starts the download from there.
                            if (!ConfigHost.hasWebBrowserDownloadDisclaimAccept(context)) {
                                parentFragment.showDialogFragmentSafely(DownloadDisclaimerDialogFragment.newInstance(context, url, referrerUrl, mimeType)
                                        , "DownloadDisclaimerDialogFragment");
                                return;
                            }
                            if (mimeType != null && mimeType.equals("application/vnd.android.package-archive") && url != null && !url.startsWith("blob:")) {
                                downloadWithDeviceDownloadManager(context, url, fileName);
                            } else {
                                if (parentFragment.mImagePreDownloadController != null) {
                                    parentFragment.downloadFile(url, referrerUrl, mimeType);
                                }
                            }
                        }

                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }

        /**
         * Queues the file into the public Downloads folder with a completion notification. An
         * unparsable URL, or an IllegalArgumentException from the request (which the platform
         * throws for URLs it cannot download, such as non-HTTP ones), is only logged.
         */
        private void downloadWithDeviceDownloadManager(Context context, String url, String fileName) {
            Uri source;
            try {
                source = Uri.parse(url);
            } catch (Exception e) {
                gDebug.e(e);
                return;
            }
            try {
                DownloadManager.Request request = new DownloadManager.Request(source);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
            } catch (IllegalArgumentException e) {
                gDebug.e(e);
            }
        }
    }
}
