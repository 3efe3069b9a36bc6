/*
 * Retries a rewarded load through the listener's provider with forceReload false, so doLoadAd's
 * usual skip checks still apply.
 */
package app.ads3;

import ads2.RetryPolicy;

public final class RetryLoadListener implements RetryPolicy.RetryCallback {
    public final RewardedLoadListener listener;

    public RetryLoadListener(RewardedLoadListener rewardedLoadListener) {
        this.listener = rewardedLoadListener;
    }

    @Override // ads2.RetryPolicy.RetryCallback
    public final void onRetry() {
        this.listener.provider.doLoadAd(false);
    }
}
