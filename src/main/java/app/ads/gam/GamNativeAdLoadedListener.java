/*
 * Copies a loaded NativeAd into a GamNativeAdMapper and then reports the mapper as a successful
 * load. Each asset is set only when present, so absent assets stay unset on the mapper.
 */
package app.ads.gam;

import android.util.Log;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public final class GamNativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
	public final GamNativeAdMapper mapper;
	
	public GamNativeAdLoadedListener(GamNativeAdMapper mapper) {
		this.mapper = mapper;
	}
	
	@Override
	public final void onNativeAdLoaded(NativeAd nativeAd) {
		Log.d("$GamNativeAd", "onAdLoaded");
		final String headline = nativeAd.getHeadline();
		final GamNativeAdMapper mapper = this.mapper;
		if (headline != null) {
			mapper.setHeadline(headline);
		}
		final String body = nativeAd.getBody();
		if (body != null) {
			mapper.setBody(body);
		}
		final String callToAction = nativeAd.getCallToAction();
		if (callToAction != null) {
			mapper.setCallToAction(callToAction);
		}
		final NativeAd.Image icon = nativeAd.getIcon();
		if (icon != null) {
			mapper.setIcon(new GamNativeAdMapper.NativeImage(icon));
		}
		final List<NativeAd.Image> images = nativeAd.getImages();
		// Images are wrapped as NativeImage because the mapper takes the older formats image type;
		// an empty list leaves images unset.
		if (images.size() > 0) {
			final ArrayList<com.google.android.gms.ads.formats.NativeAd.Image> list = new ArrayList<>();
			for (NativeAd.Image image : images) {
				list.add(new GamNativeAdMapper.NativeImage(image));
			}
			mapper.setImages(list);
		}
		if (nativeAd.getStarRating() != null) {
			mapper.setStarRating(nativeAd.getStarRating());
		}
		if (nativeAd.getStore() != null) {
			mapper.setStore(nativeAd.getStore());
		}
		if (nativeAd.getAdvertiser() != null) {
			mapper.setAdvertiser(nativeAd.getAdvertiser());
		}
		if (nativeAd.getPrice() != null) {
			mapper.setPrice(nativeAd.getPrice());
		}
		mapper.adChoicesView = new AdChoicesView(mapper.config.getContext());
		mapper.setAdChoicesContent(mapper.adChoicesView);
		// The mapper handles clicks itself, through the NativeAdView that trackViews builds around
		// the rendered layout.
		mapper.setOverrideClickHandling(true);
		// nativeAd must be set before onSuccess, because trackViews binds it to the NativeAdView
		// and reads its media content.
		mapper.nativeAd = nativeAd;
		mapper.adCallback = mapper.loadCallback.onSuccess(mapper);
	}
}
