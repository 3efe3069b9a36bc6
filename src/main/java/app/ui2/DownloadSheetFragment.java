/*
 * A main tab where the user picks a source app, such as TikTok or Twitter, then gets dialogs to
 * detect media from a link and to choose what to download. It also shows a native ad slot and, for
 * unlicensed users, an upgrade button in the title bar. onViewCreated binds the views, wires the
 * click listeners and registers with EventBus. onActivated marks the tab active, checks the
 * clipboard and loads the ad. onDestroy releases the ad, detaches the bottom-sheet view and
 * unregisters. Each dialog is shown as a child fragment only while the lifecycle is STARTED or
 * RESUMED, and its answer comes back through a fragment result listener keyed by a request string.
 */
package app.ui2;

import android.content.Intent;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.presenter.DownloadFromAppPresenter;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ads2.AdDebugLog;
import ads2.AdsManager;
import com.velvotra.director.InterstitialAdController;
import com.welvelix.license.business.model.LicenseChangedEvent;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.dialog.ChooseAppDialogFragment;
import app.dialog.DetectingDialog;
import app.dialog.ErrorMessageDialogFragment;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.welvelix.common.util.DataRepository;
import app.dialog.SimpleConfirmDialog;
import app.dialog.TipsDialogFragment2;
import app.license.LicenseManager;
import app.media.SourceHelper;
import app.media.helper.AnalyticsTracker;
import app.prefs.SharedPreferencesHelper;
import app.presenter.PresenterBinding;
import base.BaseMainTabFragment;
import app.util2.PendingObjectStore;
import app.view.callback.DownloadAppContract;
import app.web.AnalyticsReporter;
import analytics.EventTracker;
import callbacks.CancelDownloadingResultListener;
import callbacks.DownloadFromAppAdCallback;
import app.music.ui.MusicAnalytics;

@PresenterBinding(DownloadFromAppPresenter.class)
public class DownloadSheetFragment extends BaseMainTabFragment<DownloadAppContract> {
    public static final Logger2 LOG = Logger2.forClass(DownloadSheetFragment.class);
    public LinearLayout adsContainer;
    /**
     * A non-null value means an ad load has already started. loadAd therefore requests at most one
     * native ad per fragment instance, and onDestroy destroys it.
     */
    public AdsManager.NativeAdPresenter adLoadTask;
    public Handler delayHandler;
    public boolean isDetecting;
    /**
     * Read only by showImageVideoSelectDialog: 0 passes display mode 0, and any other value passes
     * 1.
     */
    public int displayMode;
    public int lastState;
    public long lastClickTime;
    // Set when the user cancels the detecting dialog; a new detection clears it.
    public boolean detectCancelled;
    public boolean showTikTokWatermarkTips;
    public View instagramView;
    public View facebookView;
    public AppCompatTextView watermarkTextView;
    public View tiktokView;
    public View twitterView;
    public View tipsContainerView;
    public View maskView;
    public DownloadBottomSheetView webBrowserArea;
    /**
     * The title bar height, passed to the media-select sheets as "top_margin". It stays 0 until
     * setupTitleBar runs.
     */
    public float topMargin;
    public int detectCount = 5;
    public boolean isReady = false;
    // Set once activated; posted callbacks check it before touching the sheet.
    public boolean isActive;
    // Media counts of the last detection result, set by DownloadResultRunnable.
    public int imageCount;
    public int videoCount;


    @Override
    public final void onActivated() {
        isActive = true;
        LOG.debug("onActive");
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof MainActivity)) {
            final MainActivity mainActivity = (MainActivity) activity;
            if (!mainActivity.isFinishing()) {
                // Runs on the looper of the calling thread after 100 ms. Only the isFinishing
                // check made before posting guards the red-dot refresh.
                new Handler().postDelayed(() -> {
                    mainActivity.refreshDownloadFromAppTabRedDot(false);
                    // A link copied in another app is looked for only while the activity is in
                    // front.
                    if (mainActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        mainActivity.detectUrlFromClipboard(false);
                    }
                }, 100L);
            }
        }
        // Does nothing if the view is not created yet or a load already exists, so activating the
        // tab again requests no second ad.
        loadAd();
    }

    @Override
    public final void setupTitleBar(@NonNull TitleBar titleBar) {
        ArrayList<TitleBar.TitleButtonInfo> arrayList = new ArrayList<>();
        // Unlicensed users get a button that opens AppLicenseUpgradeActivity; licensed users get
        // an empty button list.
        if (!LicenseManager.getInstance().isDefaultLicensed()) {
            View proView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.TitleButtonInfo upgradeButton = new TitleBar.TitleButtonInfo(new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)), proView, (clickedView, buttonInfo, buttonIndex) -> startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class)));
            arrayList.add(upgradeButton);
        }
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.reset();
        configure.setTitleTextColor(requireContext().getColor(R.color.text_common_color_first));
        configure.setViewButtons(arrayList);
        configure.setRightButtonCount(TitleBar.TitleMode.View, 1);
        configure.setPopupMenuBackgroundDrawable(requireContext().getDrawable(R.drawable.shape_bg_titlebar_popup_menu));
        configure.apply();
        // getHeight returns 0 if the title bar has not been laid out yet, and that 0 then reaches
        // the select sheets.
        this.topMargin = titleBar.getHeight();
    }

    public final void dismissDetectingDialog() {
        // showCancelDownloadDialog shows its confirm dialog under this same tag, but only a
        // DetectingDialog found here is dismissed. dismissAllowingStateLoss does not throw after
        // the state has been saved.
        Fragment detectingFragment = getChildFragmentManager().findFragmentByTag("DetectingDialogFragment");
        if (detectingFragment instanceof DetectingDialog) {
            ((DetectingDialog) detectingFragment).dismissAllowingStateLoss();
        }
    }

    public final void loadAd() {
        // Needs adsContainer from onViewCreated. The result goes to DownloadFromAppAdCallback.
        if (this.adsContainer == null || this.adLoadTask != null) {
            return;
        }
        LOG.debug("load ad");
        this.adLoadTask = AdsManager.getInstance().loadNativeAd(new DownloadFromAppAdCallback(this));
    }

    public final void showChooseDialog(int i) {
        ChooseAppDialogFragment chooseAppDialogFragment = new ChooseAppDialogFragment();
        Bundle bundle = new Bundle();
        // i is a source code converted by SourceHelper: the TikTok tile passes 4 and Twitter
        // passes 3. When the fragment is not started, neither the dialog nor the listener is set
        // up.
        bundle.putInt("app_type_value", SourceHelper.fromSourceCode(i));
        chooseAppDialogFragment.setArguments(bundle);
        Lifecycle.State currentState = getLifecycle().getCurrentState();
        Lifecycle.State startedState = Lifecycle.State.STARTED;
        if (currentState == startedState || currentState == Lifecycle.State.RESUMED) {
            chooseAppDialogFragment.show(getChildFragmentManager(), "ChooseBottomDialogFragment");
            // Setting a listener for a key replaces any earlier one for it. OpenWithResultListener
            // keeps the same source code to act on the chosen app.
            getChildFragmentManager().setFragmentResultListener("request_key_choose_result", this, new OpenWithResultListener(this, i));
        }
    }

    @SuppressLint({"CutPasteId"})
    public final void showEnterDownloadTips(int i) {
        AnalyticsReporter.getInstance();
        String appName = SourceHelper.getSourceLabel(i, AppContext.context);
        // The click event is logged only when the code maps to a non-empty label.
        if (!TextUtils.isEmpty(appName)) {
            AnalyticsReporter.logger.debug("clickAppTips. app = " + appName);
            MusicAnalytics.logEvent("app", appName, EventTracker.getInstance(), "click_app_tip");
        }
        // The interstitial is requested under the placement "I_EnterDownloadTips".
        // DownloadFromAppTipsCallback receives the outcome along with the source code.
        InterstitialAdController.getInstance().showInterstitial(requireActivity(), "I_EnterDownloadTips", new DownloadFromAppTipsCallback(this, i));
    }

    /**
     * Clears every pending message on delayHandler, not just one. Does nothing, and leaves
     * isDetecting as it is, while delayHandler is null.
     */
    public final void cancelDelayedPost() {
        Handler handler = this.delayHandler;
        if (handler != null) {
            this.isDetecting = false;
            handler.removeCallbacksAndMessages(null);
            LOG.debug("runnable delay post ==> cancel");
        }
    }

    public final void showCancelDownloadDialog(MediaDownloadInfo mediaDownloadInfo, int i) {
        // Returns silently when detached, because the strings need a context.
        if (getContext() == null) {
            return;
        }
        Context context = getContext();
        SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog();
        Bundle dialogArguments = TipsDialogFragment2.newArguments(context.getString(R.string.cancel_downloading), "", context.getString(com.ironsource.adqualitysdk.sdk.R.string.no), context.getString(com.ironsource.adqualitysdk.sdk.R.string.yes));
        simpleConfirmDialog.setArguments(dialogArguments);
        // Not cancelable, so the dialog closes only through its No or Yes buttons. The answer
        // arrives under "REQUEST_KEY" at CancelDownloadingResultListener with the info and the
        // source code.
        simpleConfirmDialog.setCancelable(false);
        Lifecycle.State currentState = getLifecycle().getCurrentState();
        Lifecycle.State resumedState = Lifecycle.State.RESUMED;
        if (currentState == resumedState || currentState == Lifecycle.State.STARTED) {
            simpleConfirmDialog.show(getChildFragmentManager(), "DetectingDialogFragment");
            getChildFragmentManager().setFragmentResultListener("REQUEST_KEY", this, new CancelDownloadingResultListener(this, mediaDownloadInfo, i));
        }
    }

    public final void showErrorDialog(long errorCode, String errorMessage) {
        // The detecting dialog is closed first, so the error does not sit behind it.
        dismissDetectingDialog();
        ErrorMessageDialogFragment errorMessageDialogFragment = new ErrorMessageDialogFragment();
        // TextUtils.isEmpty(null) is true, so arg_web_url is always the empty string.
        String webUrl = TextUtils.isEmpty(null) ? "" : null;
        Bundle bundle = new Bundle();
        bundle.putLong("arg_error_code", errorCode);
        bundle.putString("arg_error_message", errorMessage);
        bundle.putString("arg_web_url", webUrl);
        bundle.putBoolean("arg_show_open_button", true);
        errorMessageDialogFragment.setArguments(bundle);
        errorMessageDialogFragment.setCancelable(false);
        if (getLifecycle().getCurrentState() == Lifecycle.State.STARTED || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            errorMessageDialogFragment.show(getChildFragmentManager(), "DetectFromAppErrorMessageDialogFragment");
        }
    }

    public final void showMixMediaSelectDialog(MediaDownloadInfo mediaDownloadInfo, int i) {
        dismissDetectingDialog();
        FragmentActivity activity = getActivity();
        // Returns without showing anything if there is no activity, the activity is not
        // MainActivity, or a select sheet is already in the activity's manager. The check below
        // also requires this tab to be the current one.
        if (activity == null || activity.getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment") != null || !(activity instanceof MainActivity)) {
            return;
        }
        if (((MainActivity) activity).getCurrentFragment() instanceof DownloadSheetFragment) {
            ImageAndVideoDownloadSelectDialogFragment mediaSelectBottomSheetFragment = new ImageAndVideoDownloadSelectDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("display_mode", 2);
            bundle.putBoolean("from_web_browser", false);
            // Unlike showImageVideoSelectDialog, the referrer slot carries the info's id, and
            // display mode is fixed at 2.
            bundle.putString("referrer_url", mediaDownloadInfo.id);
            // The info goes through DataRepository, not the Bundle. It is stored even when the
            // sheet ends up not shown.
            DataRepository.getInstance().produceData("mix_media_data", MediaDownloadData.fromInfo(mediaDownloadInfo));
            bundle.putFloat("top_margin", this.topMargin);
            bundle.putString("title", mediaDownloadInfo.title);
            bundle.putBoolean("image_select_all", true);
            mediaSelectBottomSheetFragment.setArguments(bundle);
            // The child manager is checked again because the sheet is added there, not to the
            // activity's manager. Success is reported only when the sheet is actually shown.
            if (getChildFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment") == null && (getLifecycle().getCurrentState() == Lifecycle.State.STARTED || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {
                AnalyticsReporter.getInstance();
                AnalyticsReporter.reportDetectSuccess(SourceHelper.getSourceLabel(i, requireContext()), null);
                showDialogFragmentSafely(mediaSelectBottomSheetFragment, "ImageAndVideoDownloadSelectDialogFragment");
                // The answer from the sheet under "request_key_end" goes to
                // CancelDownloadResultListener with the info and the source code.
                getChildFragmentManager().setFragmentResultListener("request_key_end", this, new CancelDownloadResultListener(this, mediaDownloadInfo, i));
            }
        }
    }

    public final void showImageVideoSelectDialog(int i) {
        dismissDetectingDialog();
        FragmentActivity activity = getActivity();
        if (activity == null || activity.getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment") != null || !(activity instanceof MainActivity)) {
            return;
        }
        if (((MainActivity) activity).getCurrentFragment() instanceof DownloadSheetFragment) {
            ImageAndVideoDownloadSelectDialogFragment mediaSelectBottomSheetFragment = new ImageAndVideoDownloadSelectDialogFragment();
            Bundle bundle = new Bundle();
            // Mode 0 is kept as 0; any other displayMode becomes 1.
            if (this.displayMode == 0) {
                bundle.putInt("display_mode", 0);
            } else {
                bundle.putInt("display_mode", 1);
            }
            bundle.putBoolean("from_web_browser", false);
            DownloadBottomSheetView downloadBottomSheetView = this.webBrowserArea;
            // The referrer comes from the bottom-sheet view and is null before onViewCreated has
            // set it.
            bundle.putString("referrer_url", downloadBottomSheetView != null ? downloadBottomSheetView.getReferrerUrl() : null);
            bundle.putFloat("top_margin", this.topMargin);
            bundle.putBoolean("image_select_all", true);
            mediaSelectBottomSheetFragment.setArguments(bundle);
            if (getChildFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment") == null && (getLifecycle().getCurrentState() == Lifecycle.State.STARTED || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {
                AnalyticsReporter.getInstance();
                AnalyticsReporter.reportDetectSuccess(SourceHelper.getSourceLabel(i, requireContext()), null);
                mediaSelectBottomSheetFragment.show(getChildFragmentManager(), "ImageAndVideoDownloadSelectDialogFragment");
                // Shares the "request_key_end" key with showMixMediaSelectDialog, and the latest
                // registration wins.
                getChildFragmentManager().setFragmentResultListener("request_key_end", this, new CancelResultListener(this, i));
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_download_from_app, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        AdsManager.NativeAdPresenter nativeAdPresenter = this.adLoadTask;
        if (nativeAdPresenter != null) {
            nativeAdPresenter.destroy();
        }
        DownloadBottomSheetView downloadBottomSheetView = this.webBrowserArea;
        if (downloadBottomSheetView != null) {
            // The callback was built with this fragment, so clearing it leaves the view holding no
            // reference to the destroyed fragment.
            downloadBottomSheetView.callback = null;
            EventBus.getDefault().unregister(downloadBottomSheetView);
        }
        // super.onDestroy destroys the presenter.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent licenseStatusChangedEvent) {
        // Licensed users have the container hidden. Otherwise an ad is loaded, which does nothing
        // if one is already loading. The container is not made visible again here.
        if (LicenseManager.getInstance().isDefaultLicensed()) {
            LinearLayout linearLayout = this.adsContainer;
            if (linearLayout == null) {
                return;
            }
            linearLayout.setVisibility(View.GONE);
            return;
        }
        loadAd();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument is only logged; nothing else here reads it.
            AdDebugLog.logBoolean("mIsPassNextAutoDetect ", arguments.getBoolean("key_is_pass_next_auto_detect", false), LOG);
        }
        this.tipsContainerView = view.findViewById(R.id.v_tips_container);
        this.facebookView = view.findViewById(R.id.v_facebook);
        this.instagramView = view.findViewById(R.id.v_instagram);
        this.tiktokView = view.findViewById(R.id.v_tiktok);
        this.twitterView = view.findViewById(R.id.v_twitter);
        this.adsContainer = (LinearLayout) view.findViewById(R.id.ll_ads);
        this.watermarkTextView = (AppCompatTextView) view.findViewById(R.id.iv_tip_watermark);
        this.webBrowserArea = (DownloadBottomSheetView) view.findViewById(R.id.web_browser_area);
        this.maskView = view.findViewById(R.id.v_mask);
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        Context context = requireContext();
        // The preference defaults to true, so the TikTok tip shows on first use. It is only made
        // visible here and is otherwise left as the layout sets it.
        boolean showTips = prefs.getBoolean(context, "first_show_tiktok_no_watermark_tips", true);
        this.showTikTokWatermarkTips = showTips;
        if (showTips) {
            this.watermarkTextView.setVisibility(View.VISIBLE);
        }
        this.webBrowserArea.initWithActivity(requireActivity());
        this.webBrowserArea.callback = new DownloadSheetCallback(this);
        // The long-press actions are attached only when debug is enabled.
        if (AnalyticsTracker.isDebugEnabled(getContext())) {
            this.instagramView.setOnLongClickListener(new DisplayModeLongClickListener(this));
            this.facebookView.setOnLongClickListener(new BatteryPermissionLongClickListener(this));
            this.tiktokView.setOnLongClickListener(new DownloadSheetLongClickListener(this));
        }
        this.tipsContainerView.setOnClickListener(new ModeSwitchClickListener(this));
        // Facebook and Instagram go through listener classes given code 0, while TikTok (4) and
        // Twitter (3) call showChooseDialog directly.
        this.facebookView.setOnClickListener(new ModeOrMenuClickListener(this, 0));
        this.instagramView.setOnClickListener(new ClickHandler2(this, 0));
        this.tiktokView.setOnClickListener(v -> {
            // The no-watermark tip is shown until TikTok is chosen once.
            if (this.showTikTokWatermarkTips) {
                this.showTikTokWatermarkTips = false;
                AnalyticsTracker.PREFS.putBoolean(requireContext(), "first_show_tiktok_no_watermark_tips", false);
                this.watermarkTextView.setVisibility(View.GONE);
            }
            showChooseDialog(4);
        });
        this.twitterView.setOnClickListener(v -> showChooseDialog(3));
        EventTracker.getInstance().trackEvent("enter_download_from_app", null);
        // Registered last, after the views this fragment's subscriber uses have been bound. It is
        // matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
}
