/*
 * Initialization callback that calls loadAd on its provider once setup completes, so loading waits
 * for initialization.
 */
package bench.ad;

public final class LoadOnInit implements AdInitializer.InitCallback {
    public final RetryAdProvider provider;

    public LoadOnInit(RetryAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onInitialized() {
        provider.loadAd();
    }
}
