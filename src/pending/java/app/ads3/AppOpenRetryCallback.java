/*
 * Retry hook for RetryPolicy: each retry calls doLoadAd directly rather than loadAd, so the retry
 * state is not reset.
 */
package app.ads3;

import ads2.RetryPolicy;

@SuppressWarnings("FieldCanBeLocal")
public final class AppOpenRetryCallback implements RetryPolicy.RetryCallback {
    public final AppOpenHost owner;

    public AppOpenRetryCallback(AppOpenHost owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        owner.provider.doLoadAd();
    }
}
