/*
 * Provides placeholder presenters for native and banner ads that forward calls to a delegate
 * presenter once one is assigned, and keeps the lists those placeholders belong to. Each
 * placeholder holds a reference to its owning AdViewManager. A DelegatingAd removes itself from
 * wrappers on destroy, and a BannerAdHolder removes itself from pendingAds. In both, destroy first
 * destroys the delegate if one is set and then unregisters the placeholder.
 */
package ads2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.logging.Logger2;

public final class AdViewManager {

    /**
     * Stands in for a native ad until delegate is assigned. Until then isLoaded returns false and
     * show does nothing.
     */
    public static final class DelegatingAd implements AdsManager.NativeAdPresenter {

        /**
         * Public and mutable, and every call reads it anew, so replacing it redirects all later
         * calls to the new presenter.
         */
        public AdsManager.NativeAdPresenter delegate;
        public final AdViewManager owner;
        public final AdsManager.NativeAdLoadedListener listener;

        public DelegatingAd(AdViewManager owner, AdsManager.NativeAdLoadedListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return delegate != null && delegate.isLoaded();
        }

        @Override
        public void show(@NonNull ViewGroup container, @NonNull AdSize size, @NonNull String loc, AdsManager.AdShowCallback listener) {
            if (delegate != null) {
                delegate.show(container, size, loc, listener);
            }
        }

        @Override
        public void destroy() {
            if (delegate != null) {
                delegate.destroy();
            }
            // Runs whether or not a delegate was set, so destroying a placeholder before its ad
            // arrives still drops it from wrappers; ArrayList.remove drops only the first matching
            // entry.
            owner.wrappers.remove(this);
        }
    }

    public static final Logger2 logger = Logger2.forClass(AdViewManager.class);

    /**
     * Raw, unsynchronized lists; wrappers and pendingAds are the lists the two placeholder types
     * remove themselves from on destroy.
     */
    public final ArrayList wrappers = new ArrayList();
    public final ArrayList cachedViews = new ArrayList();
    public final ArrayList pendingAds = new ArrayList();

    /**
     * Stands in for a banner ad until delegate is assigned; pause, resume and destroy do nothing
     * to an ad before then.
     */
    public static final class BannerAdHolder implements AdsManager.BannerAdPresenter {
        public final AdViewManager owner;
        public final Context context;
        public final ViewGroup container;
        public final String adUnitId;
        public final AdsManager.ShowAdListener callback;
        public AdsManager.BannerAdPresenter delegate;
        /**
         * Only stores its arguments; delegate starts null, so every call forwards nothing until a
         * presenter is assigned.
         */
        public BannerAdHolder(@NonNull AdViewManager owner,
                                     @NonNull Context context,
                                     @NonNull ViewGroup container,
                                     @NonNull String adUnitId,
                                     @Nullable AdsManager.ShowAdListener callback) {
            this.owner = owner;
            this.context = context;
            this.container = container;
            this.adUnitId = adUnitId;
            this.callback = callback;
        }

        @Override
        public void destroy() {
            if (delegate != null) {
                delegate.destroy();
            }
            // Runs whether or not a delegate was set, so an early destroy still removes this
            // holder from pendingAds.
            owner.pendingAds.remove(this);
        }

        @Override
        public void pause() {
            if (delegate != null) {
                delegate.pause();
            }
        }

        @Override
        public void resume() {
            if (delegate != null) {
                delegate.resume();
            }
        }
    }
}
