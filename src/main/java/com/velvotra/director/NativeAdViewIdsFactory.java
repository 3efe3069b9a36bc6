/*
 * Static factories that pair each built-in native ad layout with its matching placeholder layout
 * inside a NativeAdViewIdsGenerator. The numbered presets native1 through native11 each tie layout
 * n to placeholder n. The customNative overloads wrap any caller-supplied layout, with or without
 * a placeholder. Each call builds a new generator, and that generator later inflates the
 * placeholder and maps the ad views.
 */
package com.velvotra.director;

import androidx.annotation.LayoutRes;

public class NativeAdViewIdsFactory {

    /**
     * Each preset returns a fresh generator, so callers never share one between ad slots.
     */
    public static NativeAdViewIdsGenerator native1() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_1, R.layout.view_ads_native_1_placeholder);
    }

    public static NativeAdViewIdsGenerator native2() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_2, R.layout.view_ads_native_2_placeholder);
    }

    public static NativeAdViewIdsGenerator native3() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_3, R.layout.view_ads_native_3_placeholder);
    }

    public static NativeAdViewIdsGenerator native4() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_4, R.layout.view_ads_native_4_placeholder);
    }

    public static NativeAdViewIdsGenerator native5() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_5, R.layout.view_ads_native_5_placeholder);
    }

    public static NativeAdViewIdsGenerator native6() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_6, R.layout.view_ads_native_6_placeholder);
    }

    public static NativeAdViewIdsGenerator native7() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_7, R.layout.view_ads_native_7_placeholder);
    }

    public static NativeAdViewIdsGenerator native8() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_8, R.layout.view_ads_native_8_placeholder);
    }

    public static NativeAdViewIdsGenerator native9() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_9, R.layout.view_ads_native_9_placeholder);
    }

    public static NativeAdViewIdsGenerator native10() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_10, R.layout.view_ads_native_10_placeholder);
    }

    public static NativeAdViewIdsGenerator native11() {
        return new NativeAdViewIdsGenerator(R.layout.view_ads_native_11, R.layout.view_ads_native_11_placeholder);
    }

    /**
     * Placeholder 0 means "none": fillWithPlaceholder on the result returns false and leaves the
     * container as it is.
     */
    public static NativeAdViewIdsGenerator customNative(@LayoutRes int layoutId) {
        return customNative(layoutId, 0);
    }

    /**
     * The layout must declare the view IDs that NativeAdViewIdsGenerator.create maps: media
     * container, icon, title, body, options and CTA. The same ID set is used for every layout.
     */
    public static NativeAdViewIdsGenerator customNative(@LayoutRes int layoutId, @LayoutRes int placeHolderLayoutId) {
        return new NativeAdViewIdsGenerator(layoutId, placeHolderLayoutId);
    }

}
