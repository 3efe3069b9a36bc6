package ads2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.model.AdType;
import com.velvotra.director.NativeAdViewIdsGenerator;

/**
 * The app's handle on the ads library. Every call goes to com.velvotra.core.Ads, which sets up the
 * mediation and its per-format providers, routes load/show/ready and tells the listeners; the
 * nested types are the callbacks and presenters the app's screens use with it.
 */
public final class AdsManager {

    private static volatile AdsManager gInstance;

    private final Ads mAds = Ads.getInstance();

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        if (gInstance == null) {
            synchronized (AdsManager.class) {
                if (gInstance == null) {
                    gInstance = new AdsManager();
                }
            }
        }
        return gInstance;
    }

    public AdsConfig getAdsConfig() {
        return mAds.getAdsConfig();
    }

    public boolean isInitialized() {
        return mAds.isInitialized();
    }

    /** The activity full-screen ads load with; the caller clears it. */
    public void setHeldActivity(@Nullable Activity activity) {
        mAds.setHeldActivity(activity);
    }

    public void startLoading() {
        mAds.startLoading();
    }

    public boolean shouldShowAd(@NonNull AdType adType, @NonNull String scene) {
        return mAds.shouldShowAd(adType, scene);
    }

    public boolean isInterstitialAdReady() {
        return mAds.isInterstitialAdReady();
    }

    public boolean isAppOpenAdReady() {
        return mAds.isAppOpenAdReady();
    }

    /** Reports that an ad of this type was due in this scene but not shown, and why. */
    public void notShowAds(@NonNull AdType adType, @NonNull String scene, @Nullable String reason) {
        mAds.notShowAds(adType, scene, reason);
    }

    /** Reports that the user reached a scene where an ad of this type may show. */
    public void enterScene(@NonNull AdType adType, @NonNull String scene) {
        mAds.enterScene(adType, scene);
    }

    /** Called before the app opens another app or a system screen: coming back shows no app-open ad. */
    public void markBackToFrontAppOpenAdSkipOnce() {
        mAds.markBackToFrontAppOpenAdSkipOnce();
    }

    public void showInterstitialAd(@NonNull Activity activity, @NonNull String scene,
                                   @Nullable FullScreenAdListener listener) {
        mAds.showInterstitialAd(activity, scene, listener);
    }

    /** Returns at once; the listener is told when the presenter holds an ad to show. */
    @NonNull
    public NativeAdPresenter loadNativeAd(@NonNull NativeAdLoadedListener listener) {
        return new NativeAdPresenter(mAds.loadNativeAd(listener));
    }

    @NonNull
    public BannerAdPresenter showBannerAd(@NonNull Context context, @NonNull ViewGroup adContainer,
                                          @NonNull String scene, @Nullable ShowAdListener listener) {
        return new BannerAdPresenter(mAds.showBannerAd(context, adContainer, scene, listener));
    }

    /** A native ad requested through loadNativeAd, shown in a layout given by its id. */
    public static final class NativeAdPresenter {
        private final Ads.NativeAdPresenter mPresenter;

        NativeAdPresenter(Ads.NativeAdPresenter presenter) {
            mPresenter = presenter;
        }

        public boolean isAdReady() {
            return mPresenter.isAdReady();
        }

        public void showAd(@NonNull ViewGroup adContainer, @NonNull AdSize adSize, @NonNull String scene,
                           @Nullable AdShowCallback callback) {
            mPresenter.showAd(adContainer, new NativeAdViewIdsGenerator(adSize.value).create(), scene, callback);
        }

        public void pause() {
            mPresenter.pause();
        }

        public void resume() {
            mPresenter.resume();
        }

        public void destroy() {
            mPresenter.destroy();
        }
    }

    public static final class BannerAdPresenter {
        private final Ads.BannerAdPresenter mPresenter;

        BannerAdPresenter(Ads.BannerAdPresenter presenter) {
            mPresenter = presenter;
        }

        public void pause() {
            mPresenter.pause();
        }

        public void resume() {
            mPresenter.resume();
        }

        public void destroy() {
            mPresenter.destroy();
        }
    }

    public interface NativeAdLoadedListener extends Ads.LoadNativeAdCallback {
    }

    /** Told how showing a native ad went. */
    public interface AdShowCallback extends Ads.ShowNativeAdCallback {
    }

    /** Told how showing a banner ad went. */
    public interface ShowAdListener extends Ads.ShowBannerAdCallback {
    }

    /** Told how showing an interstitial ad went; a failure's reason is dropped. */
    public interface FullScreenAdListener extends Ads.ShowInterstitialAdCallback {
        default void onAdFailedToShow() {
        }

        @Override
        default void onAdFailedToShow(@Nullable String error) {
            onAdFailedToShow();
        }
    }

    public interface RewardAdListener extends Ads.ShowRewardedAdCallback {
    }
}
