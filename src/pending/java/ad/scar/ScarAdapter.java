/*
 * Creates banner, rewarded and interstitial ad wrappers from the three overridden entry points and
 * loads each one later through ComposerError.post. Every wrapper gets the context, the key,
 * config2 and the inherited d, plus a listener built from the caller's handler and the wrapper
 * itself. For rewarded and interstitial ads, a nested task runs the load and, on success, puts the
 * wrapper into the inherited b under the key's name. The banner load passes no callback, so
 * banners are never put there.
 */
package ad.scar;

import android.content.Context;

import app.compose.state.ComposerError;

import com.google.android.gms.ads.AdView;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

import app.ads4.AdLoadListener;
import app.ads4.ItemKey;

import scarconfig.AdRequestBuilder;

import app.ui2.BannerAdListener;
import scarads.BannerAdWrapper;
import app.callbacks.InterstitialAdListener;
import scarads.InterstitialAdWrapper;
import scarads.RewardedAdListener;
import scarads.RewardedAdWrapper;

public final class ScarAdapter extends j_2 {

    /**
     * Not set by the constructor: each wrapper takes whatever value this holds when a load method
     * is called, and null if nothing was assigned first.
     */
    public AdRequestBuilder config2;

    public ScarAdapter(d_2 factory) {
        super(factory);
    }

    /**
     * Banner path: width and height are stored unchanged on the wrapper, together with the target
     * BannerView and a fresh AdView.
     */
    @Override
    public final void a(Context context, BannerView bannerView, ItemKey key, int width, int height, ScarBannerAdHandler handler) {
        BannerAdWrapper wrapper = new BannerAdWrapper(context, key, this.config2, this.d);
        wrapper.bannerView = bannerView;
        wrapper.width = width;
        wrapper.height = height;
        wrapper.adView = new AdView(context);
        wrapper.listener = new BannerAdListener(handler, wrapper);
        // The wrapper is fully configured before posting, because the load runs later when
        // BannerLoadTask executes, not inside this call.
        ComposerError.post(new BannerLoadTask(wrapper));
    }

    @Override
    public final void b(Context context, ItemKey key, ScarRewardedAdHandler handler) {
        RewardedAdWrapper wrapper = new RewardedAdWrapper(context, key, this.config2, this.d);
        wrapper.listener = new RewardedAdListener(handler, wrapper);
        // The listener is attached first so that it is in place before RewardedLoadTask starts the
        // load.
        ComposerError.post(new RewardedLoadTask(this, wrapper, key));
    }

    @Override
    public final void c(Context context, ItemKey key, ScarInterstitialAdHandler handler) {
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(context, key, this.config2, this.d);
        wrapper.listener = new InterstitialAdListener(handler, wrapper);
        ComposerError.post(new InterstitialLoadTask(this, wrapper, key));
    }

    /**
     * Runs the interstitial load and keeps the adapter and key so that the success callback can
     * file the wrapper under the key's name.
     */
    static final class InterstitialLoadTask implements Runnable {
        final ScarAdapter adapter;
        final InterstitialAdWrapper wrapper;
        final ItemKey key;

        InterstitialLoadTask(ScarAdapter adapter, InterstitialAdWrapper wrapper, ItemKey key) {
            this.adapter = adapter;
            this.wrapper = wrapper;
            this.key = key;
        }

        @Override
        public void run() {
            InterstitialLoadedCallback callback = new InterstitialLoadedCallback(this);
            this.wrapper.load(callback);
        }

        static final class InterstitialLoadedCallback implements AdLoadListener {
            final InterstitialLoadTask task;

            InterstitialLoadedCallback(InterstitialLoadTask task) {
                this.task = task;
            }

            @Override
            public void onAdLoaded() {
                // Only onAdLoaded is implemented, so only a successful load reaches b.
                this.task.adapter.b.put(this.task.key.name, this.task.wrapper);
            }
        }
    }

    /**
     * Same flow as InterstitialLoadTask, but for rewarded wrappers.
     */
    static final class RewardedLoadTask implements Runnable {
        final ScarAdapter adapter;
        final RewardedAdWrapper wrapper;
        final ItemKey key;

        RewardedLoadTask(ScarAdapter adapter, RewardedAdWrapper wrapper, ItemKey key) {
            this.adapter = adapter;
            this.wrapper = wrapper;
            this.key = key;
        }

        @Override
        public void run() {
            RewardedLoadedCallback callback = new RewardedLoadedCallback(this);
            this.wrapper.load(callback);
        }

        static final class RewardedLoadedCallback implements AdLoadListener {
            final RewardedLoadTask task;

            RewardedLoadedCallback(RewardedLoadTask task) {
                this.task = task;
            }

            @Override
            public void onAdLoaded() {
                this.task.adapter.b.put(this.task.key.name, this.task.wrapper);
            }
        }
    }
}
