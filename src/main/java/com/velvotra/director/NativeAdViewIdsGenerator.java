/*
 * Holds a native ad layout and an optional placeholder layout, where 0 means no placeholder. It
 * can inflate the placeholder into a container while an ad is pending. It also builds a
 * NativeAdViewIds that maps a fixed set of view IDs inside the ad layout.
 */
package com.velvotra.director;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.velvotra.core.NativeAdViewIds;

public class NativeAdViewIdsGenerator {

    @LayoutRes
    private final int mLayoutId;

    @LayoutRes
    private final int mPlaceholderLayoutId;

    public NativeAdViewIdsGenerator(@LayoutRes int layoutId) {
        this(layoutId, 0);
    }

    public NativeAdViewIdsGenerator(@LayoutRes int layoutId, @LayoutRes int placeholderLayoutId) {
        mLayoutId = layoutId;
        mPlaceholderLayoutId = placeholderLayoutId;
    }

    public boolean fillWithPlaceholder(Context context, ViewGroup viewGroup) {
        // A placeholder ID of 0 skips inflation, so the container keeps its current children and
        // the caller sees false.
        if (mPlaceholderLayoutId == 0) {
            return false;
        }
        View placeholderView = View.inflate(context, mPlaceholderLayoutId, null);
        if (placeholderView != null) {
            // Old children are removed first, so the placeholder replaces earlier content instead
            // of stacking on it. It fills the width and wraps its height.
            viewGroup.removeAllViews();
            viewGroup.addView(
                    placeholderView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );
            return true;
        }
        return false;
    }

    @Nullable
    public View createPlaceholder(Context context) {
        // Inflates without a parent. Unlike fillWithPlaceholder, there is no check for 0 here.
        return View.inflate(context, mPlaceholderLayoutId, null);
    }

    public NativeAdViewIds create() {
        return create(mLayoutId);
    }

    /**
     * Every layout gets the same view ID set, so a custom layout has to contain all six of these
     * IDs.
     */
    private NativeAdViewIds create(@LayoutRes int layoutId) {
        return new NativeAdViewIds.Builder(layoutId)
                .mainImageViewContainer(R.id.v_mediaViewContainer)
                .iconImageView(R.id.iv_icon)
                .titleTextView(R.id.tv_title)
                .bodyTextView(R.id.tv_body)
                .optionsViewContainer(R.id.v_options)
                .ctaButton(R.id.btn_cta)
                .build();
    }
}
