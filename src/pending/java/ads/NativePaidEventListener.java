/*
 * Logs revenue for a native ad rendered by AdmobNativeAdPresenter. It passes the container's
 * context, the ad type and unit id chosen by the presenter's loaded flag, the ad's response info,
 * the scene and the request id to CastPlayer.logPaidEvent.
 */
package ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;

import com.velvotra.core.model.AdType;

/**
 * Created for each render, so each shown ad reports its own scene and request id.
 */
public final class NativePaidEventListener implements OnPaidEventListener {
    public final AdmobNativeAdPresenter presenter;
    /**
     * The container only supplies the context used for logging.
     */
    public final ViewGroup container;
    public final NativeAd nativeAd;
    public final String scene;
    public final String requestId;

    public NativePaidEventListener(AdmobNativeAdPresenter presenter, ViewGroup container, NativeAd nativeAd,
                                   String scene, String requestId) {
        this.presenter = presenter;
        this.container = container;
        this.nativeAd = nativeAd;
        this.scene = scene;
        this.requestId = requestId;
    }

    /**
     * presenter.loaded and the config are read when the event fires, not when the listener was
     * created.
     */
    @Override
    public void onPaidEvent(AdValue adValue) {
        // Uses the configured (full-screen or normal) native unit id; a null config here would throw.
        CastPlayer.logPaidEvent(this.container.getContext(), this.presenter.loaded ? AdType.FullScreenNative :
                        AdType.Native, this.presenter.loaded ? this.presenter.adManager.config.fullScreenNativeAdUnitId :
                        this.presenter.adManager.config.nativeAdUnitId, nativeAd.getResponseInfo(),
                adValue, scene, requestId, null);
    }
}
