/*
 * Holds the native ad presenter for one NewsSummaryActivity and ties its release to that
 * activity's lifecycle. The listeners in this package read the same activity and nativeAd fields
 * to decide whether an ad may still be shown.
 */
package app.ads8;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;

import ads2.AdsManager;
import app.logging.Logger2;

public final class NewsNativeAdHelper {

    public static final Logger2 LOG = new Logger2("NewsNativeAdHelper");

    @NonNull
    public final NewsSummaryActivity activity;

    /**
     * Stays null until a presenter is assigned; it is reset to null after destroy.
     */
    @Nullable
    public AdsManager.NativeAdPresenter nativeAd;

    public NewsNativeAdHelper(@NonNull NewsSummaryActivity activity) {
        this.activity = activity;
        Lifecycle lifecycle = activity.getLifecycle();
        // The observer is registered in the constructor, so each helper destroys its ad when its
        // activity is destroyed.
        lifecycle.addObserver(new NativeAdLifecycleObserver(this));
    }
}
