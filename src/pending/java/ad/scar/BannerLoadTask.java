/*
 * Runnable that, when run, starts loading the wrapped banner with a null argument; ScarAdapter
 * posts it once the wrapper is configured.
 */
package ad.scar;

import scarads.BannerAdWrapper;

public final class BannerLoadTask implements Runnable {
    public final BannerAdWrapper banner;

    public BannerLoadTask(BannerAdWrapper banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        banner.load(null);
    }
}
