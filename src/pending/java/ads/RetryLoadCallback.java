/*
 * Retry hook given to RetryPolicy after a failed app-open load; each onRetry calls doLoadAd again
 * without resetting retry state.
 */
package ads;

public final class RetryLoadCallback implements ads2.RetryPolicy.RetryCallback {

    public final AdmobAppOpenAdProvider loader;

    public RetryLoadCallback(AdmobAppOpenAdProvider admobAppOpenAdProvider) {
        loader = admobAppOpenAdProvider;
    }

    @Override
    public final void onRetry() {
        loader.doLoadAd();
    }
}
