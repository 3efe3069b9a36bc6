package com.moloco.sdk.internal.publisher.nativead.model

import android.net.Uri
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets.OriginAsset
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets.OriginAsset.OriginDataAsset
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets.OriginAsset.OriginImageAsset
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets.OriginAsset.OriginTitleAsset
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets.OriginAsset.OriginVideoAsset
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastAd

/**
 * Abstract class representing a generic native assets.
 *
 * This class serves as the base class for different types of native assets, ensuring a consistent structure
 * and hierarchy for various asset types such as video, data, image, and title assets.
 *
 * The class holds a reference to the original asset descriptor.
 */
internal sealed class NativeAsset(
    val origin: OriginAsset
) {
    /**
     * Represents a video asset within native ads.
     * @property vastAd Preloaded Vast Ad
     */
    class VideoNativeAsset(
        originAsset: OriginVideoAsset,
        val vastAd: VastAd
    ) : NativeAsset(originAsset)

    /**
     * Represents a text-based asset associated with native ads.
     * @property value Text String for rendering
     */
    class DataNativeAsset(
        originAsset: OriginDataAsset
    ) : NativeAsset(originAsset) {
        /**
         * Copied from the origin once at construction, so it always equals origin's value for the
         * life of this asset.
         */
        val value = originAsset.value
    }

    /**
     * Represents an image asset associated with native ads.
     * @property uri Loaded Local Uri for rendering
     */
    class ImageNativeAsset(
        originAsset: OriginImageAsset,
        precachedAssetUri: Uri
    ) : NativeAsset(originAsset) {
        /**
         * The precached local Uri passed in, not the remote url held by origin, so rendering needs
         * no network fetch.
         */
        val uri = precachedAssetUri
    }

    /**
     * Represents a title asset associated with native ads.
     * @property text Text String for rendering
     */
    class TitleNativeAsset(
        originAsset: OriginTitleAsset
    ) : NativeAsset(originAsset) {
        /**
         * Copied from the origin title at construction; it always equals origin's text.
         */
        val text = originAsset.text
    }
}
