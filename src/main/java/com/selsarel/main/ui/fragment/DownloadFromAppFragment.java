/*
 * Runs the tab where the user picks a source app, then detects downloadable media behind a link
 * and offers it for download. A URL given to onUrlDetected goes to startDetect, which arms a
 * 30-second timeout, shows a detecting dialog and loads the URL in the DownloadBottomSheetView.
 * That view reports back through callbacks: counts, mixed media, a login wall or an error. The
 * timeout, those callbacks and the cancel listener share mAppType, mDetectedUrl, mIsHasRunnable
 * and mIsCancelDetected, so a result opens the selection dialog only while a detection is armed.
 * The fragment also hosts a native ad, the upgrade button in the title bar, and shortcuts to the
 * tips screen and the source app.
 */
package com.selsarel.main.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.velvotra.core.Ads;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.director.InterstitialAdController;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.selsarel.common.util.AppJumpUtils;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.model.AppType;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.DownLoadMediaResult;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.contract.DownloadFromAppContract;
import com.selsarel.main.ui.fragment.dialogfragment.BatteryPermissionDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseBottomDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ContinueCancelBottomDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DetectFromAppErrorMessageDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DetectFromLaunchFromFailedDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DetectingDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DisplayModeDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DoNotDetectDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.RemindLoginBottomSheetFragment;
import com.selsarel.main.ui.presenter.DownloadFromAppPresenter;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.selsarel.main.ui.view.DownloadFromLinkLoginBottomSheet;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DataRepository;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 从APP下载的主页
 *
 */
@PresenterBinding(DownloadFromAppPresenter.class)
public class DownloadFromAppFragment extends VDTabFragment<DownloadFromAppContract.P> implements
        DownloadFromAppContract.V, DetectFromLaunchFromFailedDialogFragment.DownloadFromAppCallback {
    /**
     * Request key that popChooseDialogFragment listens on for the choice made in the choose
     * dialog. The choice itself is read as an int under "bundle_key_choose".
     */
    public static final String REQUEST_KEY_CHOOSE_RESULT = "request_key_choose_result";
    public static final String ARGS_KEY_IS_PASS_NEXT_AUTO_DETECT = "key_is_pass_next_auto_detect";
    static final ThLog gDebug = ThLog.fromClass(DownloadFromAppFragment.class);

    /**
     * Type of the current detection. It starts as Other, which showResult ignores, and startDetect
     * sets it before arming the timer. getLoginUrl, onLoginDetected and the count callbacks also
     * read it.
     */
    AppType mAppType = AppType.Other;
    DownloadBottomSheetView mWebViewArea;
    View mWebViewMask;
    private View mInstagramView;
    private View mFaceBookView;
    private View mTikTokView;
    private View mTwitterView;
    private LinearLayout mAdContainer;
    private Ads.NativeAdPresenter mAdPresenter;

    /**
     * URL of the current detection. It is sent with every tracking event and reused by the login
     * sheet's success callback to restart detection.
     */
    String mDetectedUrl = null;
    /**
     * Set by the detecting dialog's cancel result and cleared by startDetect. While it is true,
     * onLoginDetected stops before showing the login prompt.
     */
    boolean mIsCancelDetected = false;

    /**
     * Created lazily in startTimerHandler on the calling thread's looper. The only thing posted to
     * it is the timeout, so removeCallbacksAndMessages(null) clears exactly that.
     */
    private Handler mHandler;
    /**
     * Filled from the web view's media result in showResult and zeroed at each new detection.
     * mImgCount also picks the select dialog's display mode.
     */
    int mImgCount;
    int mVideoCount;

    /**
     * True from the moment the timeout is armed until the timeout fires, an error arrives or
     * removeDelayHandler runs. Result callbacks are ignored while it is false, and
     * startTimerHandler uses it to detect an abandoned earlier detection.
     */
    boolean mIsHasRunnable;
    /**
     * Uptime in ms when the timer was last armed. It stays zero until the first detection, which
     * keeps showResult from acting before then.
     */
    long mStartTime;

    /**
     * Timeout for one detection: 30000 ms, i.e. 30 seconds.
     */
    public static final long DELAY_TIME = 30000;
    public static final long ERROR_CODE_NO_RESULT = 10000;
    public static final long ERROR_CODE_NEED_LOGIN = 10001;
    public static final long ERROR_CODE_INS_OR_FACEBOOK_DETECT_FAIL = 10003;
    /**
     * Codes 1 to 3 are sent as strings to the failure tracker: 1 when a pending detection is
     * replaced, 2 when a login wall is seen, 3 when the timeout fires.
     */
    public static final long ERROR_CODE_RE_DETECT = 1;
    public static final long ERROR_CODE_REMIND_LOGIN = 2;
    public static final long ERROR_CODE_TIME_OUT = 3;

    /**
     * Title bar height captured in initTitle. It is passed as the select dialog's "top_margin" and
     * to the login sheet.
     */
    private float mTopHeight;
    /**
     * Whether the watermark tip is still shown. It is loaded from ConfigHost and switched off for
     * good on the first TikTok click.
     */
    private boolean mIfShowWatermarkTip;
    private View mTipContainer;
    private AppCompatTextView mWatermarkTip;

    /**
     * Supplies the tab host with this tab's title and its normal and highlighted icons. The title
     * string is resolved from the captured context on each call.
     */
    public static TabActivityDelegate.TabContentResourceHandler getResourceHandler(final Context context) {
        return new TabActivityDelegate.TabContentResourceHandler() {
            @Override
            public String indicatorTitle() {
                return context.getString(R.string.app);
            }

            @Override
            public int indicatorHighlightIcon() {
                return R.drawable.ic_vector_tab_from_app_h;
            }

            @Override
            public int indicatorNormalIcon() {
                return R.drawable.ic_vector_tab_from_app;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_from_app, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean mIsPassNextAutoDetect = arguments.getBoolean(ARGS_KEY_IS_PASS_NEXT_AUTO_DETECT, false);
            gDebug.d("mIsPassNextAutoDetect " + mIsPassNextAutoDetect);
        }

        initView(view);

        EasyTracker.getInstance().sendEvent("enter_download_from_app", null);
        // onViewCreated runs again whenever the view is recreated, but unregistering happens only
        // in onDestroy. Without this guard a second register call would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initTitle(@NonNull TitleBar titleBar) {
        List<TitleBar.TitleButtonInfo> rightViews = new ArrayList<>();

        // Non-pro users get a single upgrade button that opens AppLicenseUpgradeActivity. Pro
        // users get an empty list of view buttons.
        if (!ThinkLicenseController.getInstance().isProLicense()) {
            View proView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.TitleButtonInfo proView1 = new TitleBar.TitleButtonInfo(
                    new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)), proView, (buttonView, buttonInfo, buttonType) -> {
                startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class));
            });
            proView1.setUseColorFilter(false);
            rightViews.add(proView1);
        }

        titleBar.getConfigure().reset()
                .setTitleButtonColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first))
                .setViewButtons(rightViews)
                .setRightButtonCount(TitleBar.TitleMode.View, 1)
                .setPopupMenuBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_titlebar_popup_menu))
                .apply();
        // Read after the configuration is applied; this is the margin later handed to the select
        // dialog and the login sheet.
        mTopHeight = titleBar.getHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        // Runs on the main thread. Becoming pro hides the ad container; losing pro asks for an ad,
        // which loadAds skips once a presenter exists.
        if (ThinkLicenseController.getInstance().isProLicense()) {
            hideAds();
        } else {
            loadAds();
        }
    }

    /**
     * Views are bound before initData and initViewListeners because both dereference them.
     */
    private void initView(View view) {
        mTipContainer = view.findViewById(R.id.v_tips_container);
        mFaceBookView = view.findViewById(R.id.v_facebook);
        mInstagramView = view.findViewById(R.id.v_instagram);
        mTikTokView = view.findViewById(R.id.v_tiktok);
        mTwitterView = view.findViewById(R.id.v_twitter);
        mAdContainer = view.findViewById(R.id.ll_ads);
        mWatermarkTip = view.findViewById(R.id.iv_tip_watermark);
        mWebViewArea = view.findViewById(R.id.web_browser_area);
        mWebViewMask = view.findViewById(R.id.v_mask);

        initData();
        initViewListeners();
    }

    private void initData() {
        // The tip is only ever turned on here; the TikTok click handler turns it off.
        mIfShowWatermarkTip = ConfigHost.getShouldShowWaterMarkTips(requireContext());
        if (mIfShowWatermarkTip) {
            mWatermarkTip.setVisibility(View.VISIBLE);
        }
        // Binds the detection area to the host activity. Most handlers registered below post their
        // work through AppContext.runOnMainUiThread before touching views.
        mWebViewArea.initWithActivity(requireActivity());
        mWebViewArea.registerCallBack(new DownloadBottomSheetView.IWebViewClientCallBack() {
            @Override
            public void loadDetectedImagesCount(ImagePreDownloadController images) {
                // Image and video count updates both funnel into showResult with the type of the
                // running detection.
                AppContext.runOnMainUiThread(() -> showResult(mAppType));
            }

            @Override
            public void loadDetectedVideosCount(VideoPreDownloadController videos) {
                AppContext.runOnMainUiThread(() -> showResult(mAppType));
            }

            @Override
            public void showResult(AppType appType) {
                // Acts only while attached, while a detection is armed and for a known type. Late
                // updates after a timeout, error or cancel therefore fall through.
                if (getActivity() != null
                        && mIsHasRunnable
                        && appType != AppType.Other) {
                    long currentTime = SystemClock.uptimeMillis();
                    // mStartTime is zero until the first detection has been armed, and then
                    // nothing is shown.
                    if (mStartTime != 0) {
                        long mDifferenceTime = 0;
                        // The extra time equals the elapsed time only when under one second, else
                        // 0. Example: a result 400 ms after arming gives 400; one at 2500 ms gives
                        // 0. The value is passed with the task to runOnMainUiThread.
                        if (currentTime - mStartTime < 1000) {
                            mDifferenceTime = currentTime - mStartTime;
                        }
                        AppContext.runOnMainUiThread(() -> {
                            // The view may be gone when the posted task runs, so the view and the
                            // media result are checked again inside it.
                            if (getView() == null) {
                                return;
                            }
                            DownLoadMediaResult mediaResult = getMediaResult();
                            if (mediaResult == null) {
                                return;
                            }
                            mImgCount = mediaResult.getImageCount();
                            mVideoCount = mediaResult.getVideoCount();
                            gDebug.d("showResult. video count == " + mVideoCount + " img count ==" + mImgCount);
                            // With nothing found yet the timeout stays armed, so a later count
                            // update or the timeout can still end this detection.
                            if (mVideoCount == 0 && mImgCount == 0) {
                                return;
                            }
                            // A non-empty result ends the detection. Cancelling the timeout also
                            // clears mIsHasRunnable, so further count updates for the same page
                            // are ignored.
                            removeDelayHandler();
                            if (mVideoCount != 0 || mImgCount != 0) {
                                showSelectMediaDialog(appType);
                            }

                        }, mDifferenceTime);
                    }
                }
            }

            @Override
            public void showMixMediaResult(MediaDownloadData mediaData) {
                // Mixed results carry their own page URL. The type is parsed from that URL rather
                // than taken from mAppType, and a result that parses as Other is dropped.
                if (getActivity() != null
                        && mIsHasRunnable
                ) {
                    AppType app_type = AppType.parseFrom(mediaData.pageUrl);
                    if (app_type != AppType.Other) {
                        AppContext.runOnMainUiThread(() -> {
                            if (getView() == null) {
                                return;
                            }
                            // The dialog is shown before the timeout is cancelled, all within one
                            // main-thread task.
                            showMixMediaDialog(mediaData, app_type);
                            removeDelayHandler();
                        });
                    }
                }
            }

            @Override
            public void onError(String fromUrl, long errorCode, String message) {
                // Ends the detection on any reported error: the page is stopped, the timeout
                // dropped and the flag cleared before the error dialog appears.
                AppContext.runOnMainUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    mWebViewArea.stopWebView();
                    removeDelayHandler();
                    mIsHasRunnable = false;
                    showErrorMessageDialog(errorCode, message);
                    // The caller's error code is tracked as given, together with the current
                    // detection URL.
                    EasyTrackHelper.getInstance().detectFromAppFail(mDetectedUrl, String.valueOf(errorCode));
                });
            }

            @Override
            public void onDismiss() {
                // Same reset as in onBackPressed. The area is hidden, untouchable and transparent
                // but left VISIBLE rather than GONE, so it keeps its place in the layout.
                mWebViewArea.hide(mWebViewMask, false);
                mWebViewArea.setCanTouch(false);
                mWebViewArea.setAlpha(0);
                mWebViewArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginDetected(String url, AppType appType) {
                AppContext.runOnMainUiThread(() -> {
                    // A login prompt from a detection of a different type is stale and is dropped
                    // before anything is tracked.
                    if (mAppType != appType) {
                        return;
                    }
                    // The failure is tracked and the timeout cancelled even after a user cancel.
                    // Only the prompt itself is skipped in that case.
                    EasyTrackHelper.getInstance().detectFromAppFail(mDetectedUrl, String.valueOf(ERROR_CODE_REMIND_LOGIN));
                    removeDelayHandler();
                    if (getActivity() == null || mIsCancelDetected) {
                        return;
                    }
                    dismissDetectingDialog();
                    Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag("RemindLoginBottomSheetFragment");
                    Fragment loginBottomSheet = getChildFragmentManager().findFragmentByTag("DownloadFromLinkLoginBottomSheet");
                    // The remind-login sheet is not stacked over an open detection area, an
                    // existing remind sheet or an open login sheet.
                    if (!mWebViewArea.isShowing
                            && fragmentByTag == null
                            && loginBottomSheet == null
                    ) {
                        gDebug.d("RemindLoginBottomSheetFragment");
                        final Lifecycle.State currentState = getLifecycle().getCurrentState();
                        if (currentState == Lifecycle.State.RESUMED || currentState == Lifecycle.State.STARTED) {
                            RemindLoginBottomSheetFragment.getInstance(url)
                                    .show(getChildFragmentManager(), "RemindLoginBottomSheetFragment");
                        }
                    }
                });
            }
        });
    }

    private void initViewListeners() {
        // Debug builds only: long presses on Instagram, Facebook and TikTok open a display-mode
        // dialog, a battery-permission dialog (when battery use is restricted) and the detection
        // area.
        if (ConfigHost.isDebugEnabled(getContext())) {
            mInstagramView.setOnLongClickListener((view) -> {
                showDialogFragmentSafely(DisplayModeDialogFragment.getInstance(DisplayMode.GRID_WITH_NORMAL_ICON.getValue()), "DisplayModeDialogFragment");
                return true;
            });
            mFaceBookView.setOnLongClickListener((view) -> {
                if (!PermissionHelper.isBatteryUnrestricted(requireContext())) {
                    showDialogFragmentSafely(BatteryPermissionDialogFragment.getInstance(), "BatteryPermissionDialogFragment");
                }
                return true;
            });
            mTikTokView.setOnLongClickListener((view) -> {
                showDetectedWebView();
                return true;
            });

        }

        // The tips banner always opens the tips for the Facebook type.
        mTipContainer.setOnClickListener((view) -> {
            popTipsActivity(AppType.Facebook);
        });
        mFaceBookView.setOnClickListener((view) -> {
            popChooseDialogFragment(AppType.Facebook);
        });
        mInstagramView.setOnClickListener((view) -> {
            popChooseDialogFragment(AppType.Instagram);
        });
        mTikTokView.setOnClickListener((view) -> {
            // The first TikTok click hides the watermark tip and stores that choice, so it stays
            // hidden on later launches.
            if (mIfShowWatermarkTip) {
                mIfShowWatermarkTip = false;
                ConfigHost.setShouldShowWaterMarkTips(requireContext(), false);
                mWatermarkTip.setVisibility(View.GONE);
            }
            popChooseDialogFragment(AppType.TikTok);
        });
        mTwitterView.setOnClickListener((view) -> {
            popChooseDialogFragment(AppType.Twitter);
        });
    }

    /**
     * Entry point for clipboard detection of one type. It does nothing once the fragment has no
     * context, and otherwise hands the work to the presenter.
     */
    public void detectUrlFromClipboard(AppType type) {
        if (getContext() == null) {
            return;
        }
        gDebug.d("detectUrlFromClipboard " + type.getName(getContext()));
        getPresenter().detectUrlFromClipboard(type);
    }

    private void loadAds() {
        // Waits until the view has been bound, and creates at most one ad presenter per fragment
        // instance because mAdPresenter is never reset. showAd is passed as the load callback.
        if (mAdContainer == null || mAdPresenter != null) {
            return;
        }
        gDebug.d("load ad");
        mAdPresenter = Ads.getInstance().loadNativeAd(this::showAd);
    }

    private void showAd() {
        // The callback can arrive after the fragment is detached or before the ad is ready; in
        // either case nothing is shown.
        if (mAdPresenter == null || !mAdPresenter.isAdReady() || isDetached()) {
            return;
        }

        // Old views are cleared only when the container comes back from GONE, which happens on
        // first show, after a failed show or after hideAds.
        if (mAdContainer.getVisibility() == View.GONE) {
            mAdContainer.setVisibility(View.VISIBLE);
            mAdContainer.removeAllViews();
        }

        int screenWidthInDp = AndroidUtils.getCurrentScreenWidthInDp(requireContext());
        // Screens wider than Constants.WIDE_SCREEN_WIDTH_IN_DP use the native5 view ids; all
        // others use native3.
        NativeAdViewIds nativeAdViewIds = screenWidthInDp > Constants.WIDE_SCREEN_WIDTH_IN_DP ? NativeAdViewIdsFactory.native5().create() : NativeAdViewIdsFactory.native3().create();
        mAdPresenter.showAd(mAdContainer, nativeAdViewIds, "N_AppTab", new Ads.ShowNativeAdCallback() {
            @Override
            public void onAdFailedToShow() {
                gDebug.e("==> onAdFailedToShow");
                // A failed show hides the container instead of leaving an empty gap.
                mAdContainer.setVisibility(View.GONE);
            }
        });
    }

    private void hideAds() {
        if (mAdContainer == null) {
            return;
        }
        // Only hides the container; the ad presenter stays alive until onDestroy.
        mAdContainer.setVisibility(View.GONE);
    }

    private void startDetect(AppType appType, String url) {
        // A null type or empty URL leaves any running detection untouched.
        if (appType == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Store the type before arming the timer and loading, and the URL right after arming, because
        // the callbacks and the timeout compare against these fields.
        this.mAppType = appType;
        this.mIsCancelDetected = false;

        startTimerHandler(appType, url);
        this.mDetectedUrl = url;
        // Counts are zeroed and every child dialog dismissed before the detecting dialog appears,
        // so the new detection starts without leftover dialogs or counts.
        resetCount();
        dismissAllDialog();
        showDetectingDialog();

        if (mWebViewArea != null) {
            // Any page still loading is stopped before the new URL is loaded for the given type.
            mWebViewArea.stopWebView();
            mWebViewArea.startDetectUrl(url, appType);
        }
    }

    private void dismissAllDialog() {
        // Dismisses every DialogFragment held by the child manager, with state loss allowed so it
        // also works after the state is saved.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    private void resetCount() {
        mImgCount = 0;
        mVideoCount = 0;
    }

    private void startTimerHandler(AppType appType, String url) {
        // Recorded on every arm; showResult measures its extra time from here.
        mStartTime = SystemClock.uptimeMillis();
        if (mHandler == null) {
            // The no-argument constructor binds to the looper of the calling thread.
            mHandler = new Handler();
        } else {
            if (mIsHasRunnable) {
                // mDetectedUrl still holds the previous URL here, so the re-detect failure (code
                // 1) is recorded against the abandoned detection.
                EasyTrackHelper.getInstance().detectFromAppFail(mDetectedUrl, String.valueOf(ERROR_CODE_RE_DETECT));
            }
            // Drops the previous timeout so only one timeout is ever pending.
            mHandler.removeCallbacksAndMessages(null);
        }
        EasyTrackHelper.getInstance().startDetectFromApp(appType.getName(AppContext.getApplication()), url);

        mIsHasRunnable = true;
        // Fires after DELAY_TIME unless a result, an error, a login wall or a cancel removes it
        // first.
        mHandler.postDelayed(() -> {
            if (getView() == null) {
                return;
            }
            mWebViewArea.stopWebView();
            mIsHasRunnable = false;
            // URLs containing "fb.watch" get the dedicated Facebook dialog, but only when remote
            // config enables it; every other timeout shows the generic error with code 0.
            if (url != null && url.contains("fb.watch") && AppRemoteConfigHelper.shouldHandleFBWatchIssueEnable()) {
                showFacebookFailDialog();
            } else {
                showErrorMessageDialog(0, getString(R.string.download_from_app_error_tip));
            }
            // Timeouts are tracked with code 3 against the current detection URL.
            EasyTrackHelper.getInstance().detectFromAppFail(mDetectedUrl, String.valueOf(ERROR_CODE_TIME_OUT));
        }, DELAY_TIME);
    }

    /**
     * Ends the detection without a result by clearing mIsHasRunnable and dropping the pending
     * timeout. Before the first detection no handler exists and this does nothing.
     */
    public void removeDelayHandler() {
        if (mHandler != null) {
            mIsHasRunnable = false;
            mHandler.removeCallbacksAndMessages(null);
            gDebug.d("runnable delay post ==> cancel");
        }
    }

    /**
     * 登陆网页
     */
    public void showLoginWebView() {
        // Types with no login page (getLoginUrl returns null) get no sheet.
        String loginUrl = getLoginUrl();
        if (TextUtils.isEmpty(loginUrl)) {
            return;
        }
        DialogFragment fragment = DownloadFromLinkLoginBottomSheet.getInstance(loginUrl, requireActivity(), mTopHeight, new DownloadFromLinkLoginBottomSheet.IDownloadLoginCallBack() {
            @Override
            public void onLoginSuccess() {
                if (mWebViewArea == null) {
                    return;
                }
                EasyTrackHelper.getInstance().loginSuccess();
                // After a successful login, detection restarts with the same type and URL, which
                // re-arms the timer and dismisses all dialogs, the login sheet included.
                startDetect(mAppType, mDetectedUrl);
            }

            @Override
            public void onLoginFailed() {
                EasyTrackHelper.getInstance().loginFail();
            }
        });
        // The sheet is built either way but shown only in STARTED or RESUMED; otherwise it is
        // dropped.
        if (getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            showDialogFragmentSafely(fragment, "DownloadFromLinkLoginBottomSheet");
        }
    }

    //显示webview
    public void showDetectedWebView() {
        if (mWebViewArea != null) {
            // Reverses the hidden state from onDismiss and onBackPressed: full alpha, touch
            // enabled, then shown over the mask.
            mWebViewArea.setAlpha(1);
            mWebViewArea.setCanTouch(true);
            mWebViewArea.show(mWebViewMask);
        }
    }

    private String getLoginUrl() {
        // Only Facebook, Instagram and Twitter have a login page; TikTok and Other return null.
        switch (mAppType) {
            case Facebook:
                return "https://m.facebook.com/login";
            case Instagram:
                return "https://www.instagram.com/accounts/login/";
            case Twitter:
                return "https://twitter.com/i/flow/login";
            default:
                return null;
        }
    }

    /**
     * Returns null before the view has been bound.
     */
    public String getReferrerUrl() {
        if (mWebViewArea != null) {
            return mWebViewArea.getReferrerUrl();
        }
        return null;
    }

    /**
     * Returns null before the view exists.
     */
    public DownLoadMediaResult getMediaResult() {
        if (mWebViewArea != null) {
            return mWebViewArea.getMediaResult();
        }
        return null;
    }


    public Boolean onBackPressed() {
        // First back press closes an open detection area and is consumed. Next, inside
        // MainActivity, it switches to tab 0. Only otherwise is it left to the caller.
        if (mWebViewArea.isShowing) {
            mWebViewArea.hide(mWebViewMask, false);
            mWebViewArea.setCanTouch(false);
            mWebViewArea.setAlpha(0);
            mWebViewArea.setVisibility(View.VISIBLE);
            return true;
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getTabActivityDelegate().selectTab(0);
            return true;
        }
        return false;
    }

    /**
     * 显示图片和视频混合的选择弹窗
     */
    public void showMixMediaDialog(MediaDownloadData mediaData, AppType appType) {
        // The detecting dialog is dismissed first, even when the method then returns without
        // showing anything.
        dismissDetectingDialog();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // The activity manager is checked here and the child manager below, which is where the
        // dialog is shown; either copy blocks a second one.
        Fragment existingDialog = manager.findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment");
        if (existingDialog != null) {
            return;
        }
        if (!(activity instanceof MainActivity)) {
            return;
        }

        // Shown only while this tab is the current fragment of MainActivity, so results that
        // arrive on another tab are dropped.
        if (((MainActivity) activity).getCurrentFragment() instanceof DownloadFromAppFragment) {
            ImageAndVideoDownloadSelectDialogFragment fragment = new ImageAndVideoDownloadSelectDialogFragment();
            Bundle args = new Bundle();
            // Mixed results always use display mode 2.
            args.putInt("display_mode", 2);
            args.putBoolean("from_web_browser", false);
            args.putString("referrer_url", mediaData.pageUrl);
            // The media data goes through DataRepository under "mix_media_data" rather than the
            // argument bundle.
            DataRepository.getInstance().produceData("mix_media_data", mediaData);
            args.putFloat("top_margin", mTopHeight);
            args.putString("title", mediaData.title);
            args.putBoolean("image_select_all", true);
            fragment.setArguments(args);

            // Requires STARTED or RESUMED. Success is tracked only when the dialog is actually
            // shown.
            if (getChildFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment") == null
                    && (getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                    || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {

                EasyTrackHelper.getInstance().detectFromAppSuccess(appType.getName(requireContext()), mDetectedUrl);
                showDialogFragmentSafely(fragment, "ImageAndVideoDownloadSelectDialogFragment");
                // Registering again for "request_key_end" replaces the earlier listener. A cancel
                // result leads to the continue-or-cancel dialog, which carries the same media
                // data.
                getChildFragmentManager().setFragmentResultListener("request_key_end", DownloadFromAppFragment.this, (requestKey, bundle) -> {
                    if (bundle.getBoolean("is_cancelled")) {
                        showConfirmCancelDialog(mediaData, appType);
                    }
                });
            }
        }

    }

    public void showSelectMediaDialog(AppType appType) {
        dismissDetectingDialog();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment existingDialog = manager.findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment");
        if (existingDialog != null) {
            return;
        }
        if (!(activity instanceof MainActivity)) {
            return;
        }
        if (((MainActivity) activity).getCurrentFragment() instanceof DownloadFromAppFragment) {
            ImageAndVideoDownloadSelectDialogFragment fragment = new ImageAndVideoDownloadSelectDialogFragment();
            Bundle args = new Bundle();
            // Mode 0 when no images were found, mode 1 otherwise; for example 0 images and 3
            // videos gives mode 0.
            if (mImgCount == 0) {
                args.putInt("display_mode", 0);
            } else {
                args.putInt("display_mode", 1);
            }
            args.putBoolean("from_web_browser", false);
            // Referrer comes from the detection area; the mixed variant uses the page URL of its
            // data instead.
            args.putString("referrer_url", getReferrerUrl());
            args.putFloat("top_margin", mTopHeight);
            args.putBoolean("image_select_all", true);
            fragment.setArguments(args);

            if (getChildFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment") == null
                    && (getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                    || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {

                EasyTrackHelper.getInstance().detectFromAppSuccess(appType.getName(requireContext()), mDetectedUrl);
                fragment.show(getChildFragmentManager(), "ImageAndVideoDownloadSelectDialogFragment");
                getChildFragmentManager().setFragmentResultListener("request_key_end", DownloadFromAppFragment.this, (requestKey, bundle) -> {
                    if (bundle.getBoolean("is_cancelled")) {
                        showConfirmCancelDialog(appType);
                    }
                });
            }
        }
    }

    /**
     * The detecting dialog is always dismissed; the error dialog, which gets the code, message and
     * current URL, is dropped outside STARTED or RESUMED.
     */
    final void showErrorMessageDialog(long errorCode, String message) {
        dismissDetectingDialog();
        DialogFragment dialogFragment = DetectFromAppErrorMessageDialogFragment.newInstance(errorCode, message, mDetectedUrl, true);

        if (getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
        ) {
            dialogFragment.show(getChildFragmentManager(), "DetectFromAppErrorMessageDialogFragment");
        }
    }

    private void showDetectingDialog() {
        // Built for the current type but shown only in STARTED or RESUMED; otherwise the cancel
        // listener is not registered either.
        DialogFragment fragment = DetectingDialogFragment.getInstance(mAppType);

        final Lifecycle.State currentState = getLifecycle().getCurrentState();
        if (currentState != Lifecycle.State.RESUMED
                && currentState != Lifecycle.State.STARTED) {
            return;
        }
        fragment.show(getChildFragmentManager(), "DetectingDialogFragment");
        // A cancel from the detecting dialog marks the detection cancelled, drops the timeout and
        // stops the page, so no later result or login prompt is shown for it.
        getChildFragmentManager().setFragmentResultListener("request_cancel", DownloadFromAppFragment.this, (requestKey, bundle) -> {
            mIsCancelDetected = true;
            removeDelayHandler();
            if (mWebViewArea != null) {
                mWebViewArea.stopWebView();
            }
        });
    }

    final void dismissDetectingDialog() {
        // Dismisses only when the fragment under the tag is a DetectingDialogFragment; anything
        // else found there is left open.
        Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag("DetectingDialogFragment");
        if (fragmentByTag instanceof DetectingDialogFragment) {
            ((DetectingDialogFragment) fragmentByTag).dismissAllowingStateLoss();
        }
    }

    private void showConfirmCancelDialog(AppType appType) {
        // Variant for the plain selection dialog: with null media data, a continue result reopens
        // showSelectMediaDialog.
        showConfirmCancelDialog(null, appType);
    }

    private void showConfirmCancelDialog(MediaDownloadData mediaData, AppType appType) {
        if (getContext() == null) {
            return;
        }
        DialogFragment fragment = ContinueCancelBottomDialogFragment.getInstance(getContext());
        final Lifecycle.State currentState = getLifecycle().getCurrentState();
        if (currentState != Lifecycle.State.RESUMED
                && currentState != Lifecycle.State.STARTED) {
            return;
        }
        fragment.show(getChildFragmentManager(), "DetectingDialogFragment");
        // The listener does not read the bundle, so any result under this key reopens the
        // selection: the mixed dialog when media data was given, the plain one otherwise.
        getChildFragmentManager().setFragmentResultListener("REQUEST_KEY", DownloadFromAppFragment.this, (requestKey, bundle) -> {
            if (mediaData == null) {
                showSelectMediaDialog(appType);
            } else {
                showMixMediaDialog(mediaData, appType);
            }

        });

    }

    private void popChooseDialogFragment(AppType appType) {
        DialogFragment fragment = ChooseBottomDialogFragment.getInstance(appType);
        final Lifecycle.State currentState = getLifecycle().getCurrentState();
        if (currentState != Lifecycle.State.STARTED
                && currentState != Lifecycle.State.RESUMED) {
            return;
        }
        fragment.show(getChildFragmentManager(), "ChooseBottomDialogFragment");
        // 1001 opens the source app and 1002 opens its tips. The default 0 and any other value do
        // nothing.
        getChildFragmentManager().setFragmentResultListener(REQUEST_KEY_CHOOSE_RESULT, this, (requestKey, bundle) -> {
            if (requestKey.equals(REQUEST_KEY_CHOOSE_RESULT)) {
                int type = bundle.getInt("bundle_key_choose", 0);
                switch (type) {
                    case 1001:
                        jumpToApp(appType);
                        break;
                    case 1002:
                        popTipsActivity(appType);
                        break;
                }
            }

        });
    }

    @SuppressLint("CutPasteId")
    private void popTipsActivity(AppType appType) {
        // The click is tracked first. The tips activity starts only after the interstitial closes
        // or fails to show, with the type's value in "app_type".
        EasyTrackHelper.getInstance().clickAppTips(appType);
        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_EnterDownloadTips", new InterstitialAdController.ShowAdCallback() {
            @Override
            public void onAdClosedOrFailedToShow() {
                Intent intent = new Intent(getContext(), DownloadFromAppTipsActivity.class);
                intent.putExtra("app_type", appType.getValue());
                startActivity(intent);
            }
        });

    }

    private void jumpToApp(AppType appType) {
        if (appType == null) return;
        String packageName = appType.getPackageName(requireContext());
        // Opens the installed app's main screen, or shows a short toast when it is not installed.
        if (AppJumpUtils.isAppInstalled(requireContext(), packageName)) {
            AppJumpUtils.JumpToMainActivity(requireContext(), packageName);
        } else {
            Toast.makeText(requireContext(), getString(R.string.download_no_app), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUrlDetected(String url, AppType appType) {
        // Ignored when the view is gone or the URL is null.
        if (getView() == null || url == null) {
            return;
        }

        // URLs whose type is Other go to the in-app browser; every known type starts a detection.
        if (appType == AppType.Other) {
            showWebBrowserDialog(url);
        } else {
            startDetect(appType, url);
        }
    }


    /**
     * 检测Facebook视频失败
     */
    private void showFacebookFailDialog() {
        // Detecting dialog is dismissed first; the "result_open_browser" result then opens the
        // Facebook mobile site in MainActivity's browser.
        dismissDetectingDialog();
        DoNotDetectDialogFragment dialogFragment = DoNotDetectDialogFragment.getInstance();
        dialogFragment.showSafely(this, "DoNotDetectDialogFragment");
        getChildFragmentManager().setFragmentResultListener("result_open_browser", DownloadFromAppFragment.this, (requestKey, bundle) -> {
            final FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openUrlInBrowser("https://m.facebook.com/");
            }
        });
    }

    @Override
    public void showWebBrowserDialog(String webUrl) {
        // Only MainActivity can open the browser; in any other host this does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openUrlInBrowser(webUrl);
        }
    }

    @Override
    public void showLaunchFromDetectFailed(AppType launchFromAppType) {
        // Null types and non-started states are ignored.
        if (launchFromAppType == null) {
            return;
        }
        final Lifecycle.State currentState = getLifecycle().getCurrentState();
        if (currentState != Lifecycle.State.STARTED
                && currentState != Lifecycle.State.RESUMED) {
            return;
        }
        gDebug.d("launchFromAppType " + launchFromAppType.name());
        // The enum name is passed on so that onDetectFailedOpenApp and onClickHowToDownload can
        // map it back to a type.
        DetectFromLaunchFromFailedDialogFragment fragment = DetectFromLaunchFromFailedDialogFragment.getInstance(launchFromAppType.name());
        // Added through a transaction committed with state loss allowed, rather than through show.
        getChildFragmentManager()
                .beginTransaction()
                .add(fragment, "DetectFromLaunchFromFailedDialogFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onDetectFailedOpenApp(String appTypeName) {
        // The name from the failure dialog is matched against four types, and at most one matches.
        // Any other name does nothing.
        if (AppType.Facebook.name().equals(appTypeName)) {
            jumpToApp(AppType.Facebook);
        }
        if (AppType.Instagram.name().equals(appTypeName)) {
            jumpToApp(AppType.Instagram);
        }
        if (AppType.TikTok.name().equals(appTypeName)) {
            jumpToApp(AppType.TikTok);
        }
        if (AppType.Twitter.name().equals(appTypeName)) {
            jumpToApp(AppType.Twitter);
        }
    }

    @Override
    public void onClickHowToDownload(String appTypeName) {
        // Same name matching as onDetectFailedOpenApp, but the matched type opens its tips.
        if (AppType.Facebook.name().equals(appTypeName)) {
            popTipsActivity(AppType.Facebook);
        }
        if (AppType.Instagram.name().equals(appTypeName)) {
            popTipsActivity(AppType.Instagram);
        }
        if (AppType.TikTok.name().equals(appTypeName)) {
            popTipsActivity(AppType.TikTok);
        }
        if (AppType.Twitter.name().equals(appTypeName)) {
            popTipsActivity(AppType.Twitter);
        }
    }


    @Override
    public void onActive() {
        super.onActive();
        gDebug.d("onActive");
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof MainActivity) {
            MainActivity mainActivity = ((MainActivity) fragmentActivity);
            // Becoming active clears this tab's red dot in MainActivity.
            mainActivity.refreshDownloadFromAppTabRedDot(false);
            if (mainActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                // Clipboard detection runs only when MainActivity itself is RESUMED.
                mainActivity.detectUrlFromClipboard(false);
            }
        }
        // Each activation asks for an ad, but loadAds does nothing once a presenter exists.
        loadAds();
    }

    @Override
    public void onDestroy() {
        // Releases the ad presenter and the detection area, then tells the presenter and
        // unregisters from EventBus; this matches the guarded register in onViewCreated.
        if (mAdPresenter != null) {
            mAdPresenter.destroy();
        }
        if (mWebViewArea != null) {
            mWebViewArea.release();
        }
        getPresenter().onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
