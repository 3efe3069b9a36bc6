/*
 * Decides whether an interstitial ad may be shown and shows it. isInterstitialReady requires all
 * three checks to pass: the pro checker's isCastSupported must be false, AdsManager must allow an
 * Interstitial for the placement, and an interstitial must already be loaded. showInterstitial
 * hands the caller's AdShowCallback to AdsManager inside a WeatherInterstitialListener, which
 * turns library events into onAdShowed and onFinished.
 */
package app.ads8;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import ads2.AdsManager;
import com.velvotra.core.model.AdType;
import app.logging.Logger2;
import app.news.AppRouter;
import app.news.RouterConfigHolder;

public final class AdManager {

    public static final Logger2 LOG = new Logger2("WeatherAdsInterstitialHelper");

    /**
     * onFinished is the one required method and reports whether an ad was shown; onAdShowed is
     * optional.
     */
    public interface AdShowCallback {
        default void onAdShowed() {
        }
        void onFinished(boolean shown);
    }

    public static boolean isInterstitialReady(Context context, String placement) {
        return !AppRouter.getProChecker().isCastSupported()
                && AdsManager.getInstance().shouldShowAd(AdType.Interstitial, placement)
                && AdsManager.getInstance().isInterstitialAdReady();
    }

    public static void showInterstitial(FragmentActivity activity, String placement,
                                        AdShowCallback callback) {
        // If the activity is missing or closing, onFinished(false) runs at once on the caller's
        // thread, so the caller's flow continues without an ad.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onFinished(false);
            return;
        }
        // config values, read but not used here
        int remoteConfig = AppRouter.version;
        RouterConfigHolder.RouteInfo routeInfo = AppRouter.Singleton.instance.routes.info;
        AdsManager.getInstance().showInterstitialAd(activity, placement,
                new WeatherInterstitialListener(callback));
    }

}
