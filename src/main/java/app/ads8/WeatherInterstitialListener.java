/*
 * Adapts AdsManager full-screen ad events to an AdManager.AdShowCallback and logs each one. A
 * failure reports onFinished(false) and a close reports onFinished(true), so the callback finishes
 * only when the ad ends, not when it appears.
 */
package app.ads8;

import ads2.AdsManager;

public final class WeatherInterstitialListener implements AdsManager.FullScreenAdListener {

    public final AdManager.AdShowCallback callback;

    public WeatherInterstitialListener(AdManager.AdShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdShowed() {
        AdManager.LOG.debug("onAdShowed");
        callback.onAdShowed();
    }

    @Override
    public void onAdFailedToShow() {
        AdManager.LOG.debug("onAdFailedToShow");
        callback.onFinished(false);
    }

    @Override
    public void onAdClosed() {
        AdManager.LOG.debug("onAdClosed");
        callback.onFinished(true);
    }
}
