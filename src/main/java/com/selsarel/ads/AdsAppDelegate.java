/*
 * Plugs the ad library into app start-up and ties ad behaviour to the license state. onCreate must
 * run first: it starts the director with callbacks that turn ads off for a pro license, supply
 * default unit IDs and an activity blacklist, and count interstitial closes, and it sets the
 * dialog callbacks and registers two listeners. The ads listener records when a full-screen ad is
 * showing, and the app-state listener reads that time to let the lock be passed once.
 * License-change events arrive through EventBus and reload ads when the license is not pro.
 */
package com.selsarel.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.velvotra.core.Ads;
import com.velvotra.core.AdsListener;
import com.velvotra.core.model.AdType;
import com.velvotra.director.VelvoTraDirector;
import com.velvotra.director.AdsUnitIdsConfig;
import com.velvotra.director.InterstitialAdController;
import com.velvotra.director.activity.BaseAppOpenLandingActivity;
import com.selsarel.R;
import com.selsarel.application.ApplicationDelegate;
import app.handler.AppDelegate;
import com.selsarel.common.business.LockController;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.DetectByShareActivity;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.RemoveAdsActivity;
import com.selsarel.main.ui.fragment.dialogfragment.LoadingProgressDialogFragment;
import com.welvelix.common.AppStateController;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdsAppDelegate implements AppDelegate {
    private static final ThLog gDebug = ThLog.fromClass(AdsAppDelegate.class);

    /**
     * Set only in onCreate and null until then, which the license event handler uses to ignore
     * events that arrive before setup.
     */
    private Context mContext;

    /**
     * Elapsed-realtime millis when an interstitial or rewarded ad was last shown, or 0 once it
     * closes; written by the ads listener and read by the background listener.
     */
    private long mLastFullScreenAdShowTime;

    /**
     * Registers in the constructor, before onCreate, so license events can arrive while mContext
     * is still null.
     */
    public AdsAppDelegate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@NonNull final Application application) {
        mContext = application;

        VelvoTraDirector.init(application, new VelvoTraDirector.ParamsCallback() {
            @Override
            public boolean shouldDisableAd() {
                // Ads are disabled whenever the current license is pro; the same check skips the
                // countdown ad and gates the remove-ads prompt.
                return ThinkLicenseController.getInstance().isProLicense();
            }

            @Override
            public Class<? extends BaseAppOpenLandingActivity<?>> getBackToFrontAppOpenLandingActivityClass() {
                return BackToFrontLandingActivity.class;
            }

            @Override
            public AdsUnitIdsConfig getDefaultAdsUnitIdsConfig() {
                AdsUnitIdsConfig config = new AdsUnitIdsConfig();
                config.mediation = "admob";

                config.interstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                config.nativeAd = "YOUR_NATIVE_AD_UNIT_ID";
                config.rewarded = "YOUR_REWARDED_AD_UNIT_ID";
                config.appOpen = "YOUR_APP_OPEN_AD_UNIT_ID";
                config.banner = "YOUR_BANNER_AD_UNIT_ID";
                return config;
            }

            @Override
            public String[] getBackTopFrontAppOpenAdTopActivityBlackList() {
                // Entries are full class names from getName, so they follow these activities if
                // they are renamed or moved.
                return new String[]{
                        LandingActivity.class.getName(),
                        DetectByShareActivity.class.getName()
                };
            }

            @Override
            public void onInterstitialAdClosed(String scene) {
                // The count is read before it is incremented, so the prompt shows on closes that
                // see 5, 10, 15 and so on: the first close sees 0 and stores 1, and the sixth
                // close sees 5, shows the prompt for a non-pro user, and stores 6.
                long interstitialShowCount = ConfigHost.getInterstitialShowCount(application);
                if (interstitialShowCount > 0 && interstitialShowCount % 5 == 0) {
                    if (!ThinkLicenseController.getInstance().isProLicense()) {
                        RemoveAdsActivity.showIfNeeded(application);
                    }
                }
                // The count grows on every close, pro or not, so the prompt spacing carries on
                // across license changes.
                ConfigHost.setInterstitialShowCount(application, interstitialShowCount + 1);
            }
        });

        InterstitialAdController.getInstance().setProgressCallback(new InterstitialAdController.ProgressDialogShowCallback() {

            @Override
            public ThinkDialogFragment createLoadingProgressDialog() {
                return LoadingProgressDialogFragment.newInstance(application.getString(R.string.preparing_ads));
            }

            @Override
            public ThinkDialogFragment createCountDownProgressDialog() {
                // Keeps the controller's default countdown dialog; only the loading dialog is
                // replaced with one showing the app's own text.
                return super.createCountDownProgressDialog();
            }

        });

        InterstitialAdController.getInstance().setDefaultCountDownProgressCallback(new InterstitialAdController.DefaultCountDownProgressCallback() {
            @Override
            public boolean shouldSkipShowingAd(@NonNull FragmentActivity fragmentActivity) {
                return ThinkLicenseController.getInstance().isProLicense();
            }

            @Override
            public void onActionButtonClick(@NonNull FragmentActivity fragmentActivity) {
                // Clicking the countdown dialog's action button opens the license upgrade screen.
                fragmentActivity.startActivity(new Intent(fragmentActivity, AppLicenseUpgradeActivity.class));
            }

            @Override
            public Drawable getBackgroundDrawable(@NonNull FragmentActivity fragmentActivity) {
                return ContextCompat.getDrawable(fragmentActivity, R.drawable.shape_bg_bottom_tips_dialog);
            }

            @Override
            public Integer getButtonTextColor() {
                return ContextCompat.getColor(application, R.color.white);
            }
        });

        Ads.getInstance().addAdsListener(new AdsListener() {

            @Override
            public void onAdShowed(@NonNull AdType adType, @NonNull String adScene, @NonNull String adPresenter) {
                // Other ad types leave the timestamp untouched, so only full-screen ads affect the
                // lock pass below.
                if (adType == AdType.Interstitial || adType == AdType.Rewarded) {
                    AdsAppDelegate.this.mLastFullScreenAdShowTime = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onAdClosed(@NonNull AdType adType, @NonNull String adScene, @NonNull String adPresenter) {
                if (adType == AdType.Interstitial || adType == AdType.Rewarded) {
                    AdsAppDelegate.this.mLastFullScreenAdShowTime = 0;
                }
            }
        });

        AppStateController.getInstance().addAppStateChangedListener(new AppStateController.AppStateChangeListener() {

            @Override
            public void onAppGoForeground(@Nullable Activity activity) {

            }

            @Override
            public void onAppGoBackground(@Nullable Activity activity) {
                // A null activity is ignored because passing the lock needs an activity.
                if (activity == null) {
                    return;
                }

                // Passes the lock once only if a full-screen ad is still open and was shown under
                // 120000 ms ago; for example, shown at 500000 and backgrounded at 560000 gives
                // 60000, which passes, while after a close the time is already 0 and nothing is
                // passed.
                if (mLastFullScreenAdShowTime > 0 && SystemClock.elapsedRealtime() - mLastFullScreenAdShowTime < 120 * 1000) {
                    gDebug.d("onAppGoBackground because AD showing, Locking and AppOpen skip once.");
                    LockController.getInstance().passLockForNextGoForeground(activity);
                }
            }
        });
    }

    @Override
    public void onRemoteConfigUpdate(@NonNull Application application, ApplicationDelegate.RemoteConfigUpdateType remoteConfigUpdateType) {
        gDebug.d("==> AdsAppDelegate onRemoteConfigReadyOrRefreshed");

        // Any type other than Ready, which here means Refresh, takes the refreshed path.
        if (remoteConfigUpdateType == RemoteConfigUpdateType.Ready) {
            VelvoTraDirector.onRemoteConfigReady(application);
        } else {
            VelvoTraDirector.onRemoteConfigRefreshed(application);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {

        // Events before onCreate are dropped since the ad library has not been started yet.
        if (mContext == null) {
            return;
        }

        // 如果不是 Pro Lic，则需要重置广告
        if (!ThinkLicenseController.getInstance().isProLicense()) {
            // Reloads on any change that leaves a non-pro license, including a downgrade from pro;
            // a change to pro reloads nothing here.
            Ads.getInstance().reloadAds();
        }
    }
}
