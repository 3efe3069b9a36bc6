/*
 * Adapts a native ad to the mediation SDK's unified mapper. GamNativeAdLoadedListener fills the
 * assets, nativeAd and adChoicesView, then passes the mapper to the load callback;
 * GamNativeAdListener forwards later events through adCallback. When the SDK asks to track views,
 * trackViews wraps the publisher's rendered layout in a NativeAdView bound to nativeAd and
 * registers each asset view it is given. NativeImage carries an image's drawable, URI and scale in
 * the older image type that the mapper expects.
 */
package app.ads.gam;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;

public final class GamNativeAdMapper extends UnifiedNativeAdMapper {
	public final MediationNativeAdConfiguration config;
	public final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
	public MediationNativeAdCallback adCallback;
	public NativeAd nativeAd;
	public AdChoicesView adChoicesView;
	
	public GamNativeAdMapper(@NonNull MediationNativeAdConfiguration config, @NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback) {
		this.config = config;
		this.loadCallback = loadCallback;
	}
	
	/**
	 * Looks in the clickable map first. Because containsKey decides, a key present in
	 * clickableAssetViews with a null value returns null without the non-clickable map being
	 * checked. A key found in neither map also returns null.
	 */
	@Nullable
	public static View findView(@NonNull String asset, @NonNull Map<String, View> clickableAssetViews, @NonNull Map<String, View> nonClickableAssetViews) {
		if (clickableAssetViews.containsKey(asset)) {
			return clickableAssetViews.get(asset);
		}
		return nonClickableAssetViews.containsKey(asset) ? nonClickableAssetViews.get(asset) : null;
	}
	
	@Override
	public final void trackViews(@NonNull View containerView, @NonNull Map<String, View> clickableAssetViews, @NonNull Map<String, View> nonClickableAssetViews) {
		// containerView must be a ViewGroup; any other view makes this cast throw
		// ClassCastException.
		ViewGroup containerViewGroup = (ViewGroup)containerView;
		if (containerViewGroup.getChildCount() <= 0) {
			Log.e("$GamNativeAd", "containerView child count = 0, cancel trackViews");
			return;
		}
		
		NativeAdView adView = new NativeAdView(config.getContext());
		adView.setNativeAd(nativeAd);
		// Each asset key is bound to its matching slot when a view is found; for example, the view
		// under "3001" becomes the headline view. Missing keys leave their slot empty.
		View view = findView("3004", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setBodyView(view);
		}
		
		view = findView("3003", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setIconView(view);
		}
		
		view = findView("3002", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setCallToActionView(view);
		}
		
		view = findView("3001", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setHeadlineView(view);
		}
		
		view = findView("3008", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setImageView(view);
		}
		
		view = findView("3010", clickableAssetViews, nonClickableAssetViews);
		// Only a MediaView can take the media slot, and it receives the ad's media content first;
		// a view of another type under this key is ignored.
		if (view instanceof MediaView) {
			((MediaView)view).setMediaContent(nativeAd.getMediaContent());
			adView.setMediaView((MediaView)view);
		}
		
		if (adChoicesView != null) {
			adView.setAdChoicesView(adChoicesView);
		}
		
		view = findView("3005", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setAdvertiserView(view);
		}
		
		view = findView("3009", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setStarRatingView(view);
		}
		
		view = findView("3007", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setPriceView(view);
		}
		
		view = findView("3006", clickableAssetViews, nonClickableAssetViews);
		if (view != null) {
			adView.setStoreView(view);
		}
		
		// The first child is detached by removeAllViews before it is added to adView, since a view
		// that still has a parent cannot be added elsewhere. adView then takes its place in the
		// container. Any further children are removed and not added back.
		view = containerViewGroup.getChildAt(0);
		containerViewGroup.removeAllViews();
		adView.addView(view);
		containerViewGroup.addView(adView);
	}
	
	public static final class NativeImage extends com.google.android.gms.ads.formats.NativeAd.Image {
		public final Drawable drawable;
		public final Uri uri;
		public final double scale;
		
		/**
		 * Drawable, URI and scale are read once here; the getters return these stored values
		 * rather than querying the source image again.
		 */
		public NativeImage(NativeAd.Image image) {
			this.drawable = image.getDrawable();
			this.uri = image.getUri();
			this.scale = image.getScale();
		}
		
		@Override
		@NonNull
		public final Drawable getDrawable() {
			return drawable;
		}
		
		@Override
		public final double getScale() {
			return scale;
		}
		
		@Override
		@NonNull
		public final Uri getUri() {
			return uri;
		}
	}
}
