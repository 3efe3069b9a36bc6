/*
 * Routes two unrelated callbacks through one object: list item clicks on the ads debug screen and
 * a title bar button on the downloading list. Each instance must only get the callback that
 * matches its target, or the cast fails with ClassCastException. Item ids pick a debug action:
 * opening the ad network debug panel; loading or showing banner, native, interstitial, rewarded,
 * bench and Pangle full-screen ads; and checking, resetting or copying UMP consent state. The
 * activity fields u and t keep the live banner and native presenters between clicks.
 */
package app.ads5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velvotra.director.activity.AdsDebugActivity;
import com.velvotra.director.activity.AdsDebugActivity$a;
import com.velvotra.director.activity.AdsDebugActivity$b;
import com.velvotra.director.activity.AdsDebugActivity$c;
import com.velvotra.director.activity.AdsDebugActivity$d;
import com.velvotra.director.activity.AdsDebugActivity$g;
import com.velvotra.director.activity.AdsDebugActivity$h;
import com.velvotra.director.activity.AdsDebugActivity$i;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.welvelix.common.ui.view.TitleBar;

import ads.AdmobAdapter;

import ads2.AdNetworkAdapter;
import ads2.AdsManager;

import com.velvotra.core.model.AdType;

import analytics.EventTracker;

import app.ads2.NativeAdLayouts;

import app.logging.Logger2;

import app.dialog.DeleteDownloadHistoryDialogFragment;

import app.pangle.PangleAppOpenProvider;
import app.pangle.PangleInterstitialProvider;

import app.tasks3.DeleteTaskResultListener;

import app.torvetor.TorveTorItemView;

import app.ui2.DownloadingListFragment;

import bench.ad.Ad2;
import com.velvotra.director.bench.fullscreennative.FullScreenNativeAppOpenBenchAdProvider;
import com.velvotra.director.bench.fullscreennative.FullScreenNativeInterstitialBenchAdProvider;

import consent.ShowFormAgainListener;
import consent.UmpConsentManager;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AdsDebugClickListener implements TorveTorItemView.OnItemClickListener, TitleBar.h_2 {
    /**
     * Never reassigned. onItemClick casts it to AdsDebugActivity and e casts it to
     * DownloadingListFragment, on every call.
     */
    public final Object target;

    public AdsDebugClickListener(Object target) {
        this.target = target;
    }

    /**
     * Only id decides the action; position is ignored. Ids 1 to 4, 6, 12 and 13, and any id
     * outside 1 to 22, return without doing anything.
     */
    @Override
    public void onItemClick(int position, int id) {
        AdsDebugActivity adsDebugActivity = (AdsDebugActivity) this.target;
        Logger2 logger = AdsDebugActivity.z;
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 12:
            case 13:
            default:
                return;
            case 5:
                // The test-ad gate applies only when the main adapter is the AdMob one; other
                // adapters go straight to the debug panel. For AdMob, the gate passes if
                // is_test_ads_enabled in the private ad_config preferences is true or the SDK
                // reports this device as a test device. Otherwise a long toast explains both
                // options.
                boolean testAdsEnabled = false;
                if (AdsManager.getInstance().mainAds instanceof AdmobAdapter) {
                    SharedPreferences preferences = adsDebugActivity.getSharedPreferences("ad_config", 0);
                    if (preferences != null ? preferences.getBoolean("is_test_ads_enabled", false) : false) {
                        testAdsEnabled = true;
                    }
                    if (!testAdsEnabled && !new AdRequest.Builder().build().isTestDevice(adsDebugActivity)) {
                        Toast.makeText(adsDebugActivity, "Please enable Use Test Ads or add your device as Test Device", 1).show();
                        return;
                    }
                }
                // With no main adapter the click ends here with no feedback.
                AdNetworkAdapter mainAds = AdsManager.getInstance().mainAds;
                if (mainAds != null) {
                    mainAds.showDebugPanel(adsDebugActivity);
                    return;
                }
                return;
            case 7:
                // Any earlier banner is destroyed first, so field u holds at most one banner
                // presenter. The container is made visible before the new banner is requested for
                // placement B_Test.
                AdsManager.BannerAdPresenter bannerAdPresenter = adsDebugActivity.u;
                if (bannerAdPresenter != null) {
                    bannerAdPresenter.destroy();
                    adsDebugActivity.u = null;
                }
                ViewGroup viewGroup = (ViewGroup) adsDebugActivity.findViewById(R.id.banner_ad_container);
                viewGroup.setVisibility(0);
                adsDebugActivity.u = AdsManager.getInstance().showBannerAd(adsDebugActivity, viewGroup, "B_Test", new AdsDebugShowFailedListener());
                return;
            case 8:
                AdsManager.NativeAdPresenter nativeAdPresenter = adsDebugActivity.t;
                if (nativeAdPresenter != null) {
                    nativeAdPresenter.destroy();
                    adsDebugActivity.t = null;
                }
                // The previous native presenter is destroyed before shouldShowAd is asked. If
                // placement N_test is refused, t stays null and the container is left untouched.
                if (AdsManager.getInstance().shouldShowAd(AdType.Native, "N_test")) {
                    ViewGroup viewGroup2 = (ViewGroup) adsDebugActivity.findViewById(R.id.native_ad_container);
                    NativeAdLayouts.nativeAd1Layout().prepareContainer(adsDebugActivity, viewGroup2);
                    // The presenter goes into t because NativeAdContainerListener reads activity.t
                    // to render the ad once it reports loaded.
                    AdsManager.NativeAdPresenter createNativeAdPresenter = AdsManager.getInstance().loadNativeAd(new NativeAdContainerListener(adsDebugActivity, viewGroup2));
                    adsDebugActivity.t = createNativeAdPresenter;
                    return;
                }
                return;
            case 9:
                AdsManager.getInstance().showInterstitialAd(adsDebugActivity, "I_Test", new AdsDebugActivity$h());
                return;
            case 10:
                AdsManager adsManager = AdsManager.getInstance();
                AdsDebugActivity$d rewardedCallback = new AdsDebugActivity$d();
                // The rewarded ad for placement R_Test is shown only when AdsManager has both a
                // config and a rewarded component; otherwise the click has no visible effect.
                if (adsManager.config != null) {
                    AdsManager.RewardedAds rewardedAds = adsManager.rewardedAds;
                    if (rewardedAds != null) {
                        rewardedAds.show(adsDebugActivity, "R_Test", rewardedCallback);
                    }
                }
                return;
            case 11:
                // Empties both ad containers and sets them to GONE. The presenters kept in u and t
                // are not touched here; cases 7 and 8 destroy them on their next use.
                ViewGroup viewGroup3 = (ViewGroup) adsDebugActivity.findViewById(R.id.banner_ad_container);
                viewGroup3.removeAllViews();
                viewGroup3.setVisibility(8);
                ViewGroup viewGroup4 = (ViewGroup) adsDebugActivity.findViewById(R.id.native_ad_container);
                viewGroup4.removeAllViews();
                viewGroup4.setVisibility(8);
                return;
            case 14:
                // Loads a native ad straight through the AdMob AdLoader, outside AdsManager. Video
                // starts unmuted, load failures go to AdLoadErrorLogger, and a loaded ad goes to
                // NativeAdLoadedListener.
                new AdLoader.Builder(adsDebugActivity, "YOUR_NATIVE_AD_UNIT_ID").forNativeAd(new NativeAdLoadedListener(adsDebugActivity)).withAdListener(new AdLoadErrorLogger()).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build().loadAd(new AdRequest.Builder().build());
                return;
            case 15:
                UmpConsentManager.handleUmp(adsDebugActivity, new AdsDebugActivity$g(adsDebugActivity));
                return;
            case 16: {
                boolean umpDebug = UmpConsentManager.debugEnabled;
                // A consent status of 0, the UMP SDK's unknown status, means consent information
                // has not been requested yet, so the user is asked to update it first. Otherwise
                // the privacy options form opens only when the SDK reports it as required, and
                // ShowFormAgainListener is called when the form is dismissed.
                if (UserMessagingPlatform.getConsentInformation(adsDebugActivity).getConsentStatus() != 0) {
                    if (UserMessagingPlatform.getConsentInformation(adsDebugActivity).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                        UserMessagingPlatform.showPrivacyOptionsForm(adsDebugActivity, new ShowFormAgainListener(adsDebugActivity));
                        return;
                    } else {
                        Toast.makeText(adsDebugActivity, "Failed to show UMP form", 1).show();
                        return;
                    }
                }
                Toast.makeText(adsDebugActivity, "Please update UMP status first", 1).show();
                return;
            }
            case 17: {
                boolean umpDebug = UmpConsentManager.debugEnabled;
                // Clears both the SDK's consent data and the app's stored last_consent_status in
                // th_ump_config before D4 runs.
                UserMessagingPlatform.getConsentInformation(adsDebugActivity).reset();
                SharedPreferences sharedPreferences = adsDebugActivity.getSharedPreferences("th_ump_config", 0);
                SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                if (edit != null) {
                    edit.putString("last_consent_status", null);
                    edit.apply();
                }
                adsDebugActivity.D4();
                Toast.makeText(adsDebugActivity, "UMP cleared", 0).show();
                return;
            }
            case 18:
                // TextUtils.isEmpty treats null and an empty string alike, so a missing TC string
                // shows the not-found toast instead of touching the clipboard.
                String tcString = UmpConsentManager.getStoredTcString(adsDebugActivity);
                if (!TextUtils.isEmpty(tcString)) {
                    ((ClipboardManager) adsDebugActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, tcString));
                    Toast.makeText(adsDebugActivity, "Already copied to ClipBoard.", 0).show();
                    return;
                }
                Toast.makeText(adsDebugActivity, "Ump TC String is not found", 0).show();
                return;
            case 19:
                // A new bench provider is built on each click, named after its class. It is shown
                // with placement debug only if it reports itself available; otherwise nothing
                // happens.
                FullScreenNativeInterstitialBenchAdProvider interstitialBenchProvider = new FullScreenNativeInterstitialBenchAdProvider("FullScreenNativeInterstitialBenchAdProvider");
                if (interstitialBenchProvider.isAvailable()) {
                    interstitialBenchProvider.show(adsDebugActivity, "debug", new AdsDebugActivity$i());
                    return;
                }
                return;
            case 20:
                FullScreenNativeAppOpenBenchAdProvider appOpenBenchProvider = new FullScreenNativeAppOpenBenchAdProvider("FullScreenNativeAppOpenBenchAdProvider");
                if (appOpenBenchProvider.isAvailable()) {
                    appOpenBenchProvider.show(adsDebugActivity, "debug", new AdsDebugActivity$a());
                    return;
                }
                return;
            case 21:
                // The Ad2 returned by E4 for the Pangle interstitial provider class is shown with
                // placement debug; a null result shows nothing. Case 22 does the same for the
                // app-open provider.
                Ad2 interstitialAd = AdsDebugActivity.E4(PangleInterstitialProvider.class);
                if (interstitialAd != null) {
                    interstitialAd.show(adsDebugActivity, "debug", new AdsDebugActivity$b());
                    return;
                }
                return;
            case 22:
                Ad2 appOpenAd = AdsDebugActivity.E4(PangleAppOpenProvider.class);
                if (appOpenAd != null) {
                    appOpenAd.show(adsDebugActivity, "debug", new AdsDebugActivity$c());
                    return;
                }
                return;
        }
    }

    /**
     * Logs the delete-all event, then registers DeleteTaskResultListener for
     * request_key_delete_download_task on the child fragment manager before showing the dialog, so
     * a result the dialog sends can be received. Because the fragment is passed as the lifecycle
     * owner, the listener is removed when the fragment is destroyed.
     */
    @Override
    public final void e(View view, TitleBar.i_2 titleButton) {
        DownloadingListFragment downloadingListFragment = (DownloadingListFragment) this.target;
        Logger2 logger = DownloadingListFragment.LOG;
        EventTracker.getInstance().trackEvent("click_delete_all_downloaded_history", null);
        DeleteDownloadHistoryDialogFragment newInstance = DeleteDownloadHistoryDialogFragment.newInstance(downloadingListFragment.requireContext(), true);
        downloadingListFragment.getChildFragmentManager().setFragmentResultListener("request_key_delete_download_task", downloadingListFragment, new DeleteTaskResultListener(downloadingListFragment));
        downloadingListFragment.showDialogFragment(newInstance, "DeleteDownloadingTaskDialogFragment");
    }
}
