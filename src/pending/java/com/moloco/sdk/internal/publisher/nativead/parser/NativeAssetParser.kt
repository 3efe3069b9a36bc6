package com.moloco.sdk.internal.publisher.nativead.parser

import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets
import org.json.JSONArray

/**
 * Parser for native assets
 */
internal object NativeAssetParser {
    /**
     * Parses a JSONArray into a list of Asset objects.
     * Returns an empty list if the input is null.
     * @param assetsArray The JSONArray representing assets.
     * @return A list of Asset objects.
     */
    fun parseAssets(assetsArray: JSONArray?): List<NativeAdAssets.OriginAsset> {
        // A null array yields an empty list; an empty array also does, through the loop below.
        if (assetsArray == null) return emptyList()
        val assets = mutableListOf<NativeAdAssets.OriginAsset>()

        // Any non-object element makes getJSONObject throw, which stops the whole parse rather
        // than skipping that entry.
        for (i in 0 until assetsArray.length()) {
            val assetObject = assetsArray.getJSONObject(i)
            // Assets without an id are skipped
            if (assetObject.has("id")) {
                // getInt throws on an id that isn't numeric, unlike a missing id, which is
                // skipped.
                val id = assetObject.getInt("id")
                // OpenRTB native assets uses int: 0=optional 1=required
                val required = assetObject.optInt("required", 0) == 1
                // Only the first present kind is used, in the order title, img, video, data; an
                // object holding several becomes a title.
                val asset = assetObject.optJSONObject("title")?.let {
                    NativeAdAssets.OriginAsset.OriginTitleAsset(
                        id = id,
                        text = it.getString("text"),
                        required = required
                    ).apply {
                        // The len value is read only to check it; a present but non-integer len
                        // throws.
                        if (it.has("len")) it.getInt("len")
                    }
                } ?: assetObject.optJSONObject("img")?.let {
                    // type, w and h are parsed but not stored; a non-integer value still throws
                    // here.
                    if (it.has("type")) it.getInt("type")
                    NativeAdAssets.OriginAsset.OriginImageAsset(
                        id = id,
                        url = it.getString("url"),
                        required = required
                    ).apply {
                        if (it.has("w")) it.getInt("w")
                        if (it.has("h")) it.getInt("h")
                    }
                } ?: assetObject.optJSONObject("video")?.let {
                    NativeAdAssets.OriginAsset.OriginVideoAsset(
                        id = id,
                        vastTag = it.getString("vasttag"),
                        required = required
                    )
                } ?: assetObject.optJSONObject("data")?.let {
                    if (it.has("type")) it.getInt("type")
                    if (it.has("len")) it.getInt("len")
                    NativeAdAssets.OriginAsset.OriginDataAsset(
                        id = id,
                        value = it.getString("value"),
                        required = required
                    )
                }
                // An asset with an id but none of the four kinds gives null and is dropped.
                asset?.let { assets.add(it) }
            }
        }
        return assets
    }

    /**
     * Parses a JSONArray of event trackers into a list of EventTracker objects.
     * Returns an empty list if the input is null.
     * @param trackersArray The JSONArray representing event trackers.
     * @return A list of EventTracker objects.
     */
    fun parseEventTrackers(trackersArray: JSONArray?): List<NativeAdAssets.EventTracker> {
        // A null array yields an empty list.
        if (trackersArray == null) return emptyList()
        val trackers = mutableListOf<NativeAdAssets.EventTracker>()

        for (i in 0 until trackersArray.length()) {
            val trackerObject = trackersArray.getJSONObject(i)
            val tracker = NativeAdAssets.EventTracker(
                event = trackerObject.getInt("event"),
                method = trackerObject.getInt("method"),
                url = trackerObject.takeIf { it.has("url") }?.getString("url")
            )
            trackers.add(tracker)
        }
        return trackers
    }
}
