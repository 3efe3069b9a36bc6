/*
 * Ad unit that callers can tell to begin and to end loading.
 */
package bench.ad;

public abstract class LoadableAdUnit extends AdUnit {
    public LoadableAdUnit(String signature) {
        super(signature);
    }

    public abstract void startLoading();

    public abstract void stopLoading();
}
