/*
 * Holds the result of preparing a native ad's assets: insertion-ordered maps of data, image, title
 * and video assets, plus a list of failed assets. The constructor hands the finished instance to
 * m_2.b. getAssetValue reads text from the data map, and equals, hashCode and toString cover all
 * five collections.
 */
package com.moloco.sdk.internal.publisher.nativead.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import k10.m_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreparedNativeAssets {
    @NotNull
    public final LinkedHashMap data;
    @NotNull
    public final LinkedHashMap images;
    @NotNull
    public final LinkedHashMap titles;
    @NotNull
    public final LinkedHashMap videos;
    @NotNull
    public final ArrayList failedAssets;

    public PreparedNativeAssets(@NotNull LinkedHashMap data, @NotNull LinkedHashMap images, @NotNull LinkedHashMap titles,
            @NotNull LinkedHashMap videos, @NotNull ArrayList failedAssets) {
        this.data = data;
        this.images = images;
        this.titles = titles;
        this.videos = videos;
        this.failedAssets = failedAssets;
        // This runs last, so the PreparedNativeAssetsLambda built with kind 0 captures an instance
        // whose five fields are already assigned.
        m_2.b(new PreparedNativeAssetsLambda(this, 0));
    }

    @Nullable
    public final String getAssetValue(int assetKey) {
        // assetKey is boxed to Integer, so only entries keyed by Integer can match. A missing key
        // gives null, and an entry that is not a DataNativeAsset makes the cast throw.
        NativeAsset.DataNativeAsset asset = (NativeAsset.DataNativeAsset) data.get(assetKey);
        if (asset != null) {
            return asset.value;
        }
        return null;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof PreparedNativeAssets) {
                PreparedNativeAssets other = (PreparedNativeAssets) o;
                if (data.equals(other.data) && images.equals(other.images) && titles.equals(other.titles)
                        && videos.equals(other.videos) && failedAssets.equals(other.failedAssets)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the five hashes with multiplier 31 in field order and wraps on int overflow. For
        // example, if every collection hashes to 1, the result is 954305.
        int dataPart = data.hashCode() * 31;
        int imagesPart = (images.hashCode() + dataPart) * 31;
        int titlesPart = (titles.hashCode() + imagesPart) * 31;
        int videosPart = (videos.hashCode() + titlesPart) * 31;
        return failedAssets.hashCode() + videosPart;
    }

    @Override
    @NotNull
    public final String toString() {
        return "PreparedNativeAssets(data=" + data + ", images=" + images + ", titles=" + titles + ", videos=" + videos
                + ", failedAssets=" + failedAssets + ")";
    }
}
