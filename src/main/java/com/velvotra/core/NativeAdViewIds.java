/*
 * Immutable bundle of Android resource IDs: a layout to inflate plus the IDs of the views inside
 * it that hold each native ad asset. Instances come only from Builder, which requires the layout
 * ID and leaves every view ID it is not given at 0.
 */
package com.velvotra.core;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public class NativeAdViewIds {
    @LayoutRes
    public final int layoutResId;
    public final int mainImageViewContainerId;
    public final int iconImageViewId;
    public final int titleTextViewId;
    public final int bodyTextViewId;
    public final int optionsViewContainerId;
    public final int ctaButtonId;

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private NativeAdViewIds(@LayoutRes int layoutResId, @IdRes int mainImageViewContainerId,
                            @IdRes int iconImageViewId, @IdRes int titleTextViewId,
                            @IdRes int bodyTextViewId,
                            @IdRes int optionsViewContainerId, @IdRes int ctaButtonId) {

        this.layoutResId = layoutResId;
        this.mainImageViewContainerId = mainImageViewContainerId;
        this.iconImageViewId = iconImageViewId;
        this.titleTextViewId = titleTextViewId;
        this.bodyTextViewId = bodyTextViewId;
        this.optionsViewContainerId = optionsViewContainerId;
        this.ctaButtonId = ctaButtonId;
    }

    public static class Builder {
        @LayoutRes
        private final int mLayoutResId;
        @IdRes
        private int mMainImageViewContainerId;
        @IdRes
        private int mIconImageViewId;
        /**
         * The explicit 0 equals the default the other unset fields get. 0 is Android's null
         * resource ID (Resources.ID_NULL), never a real view.
         */
        @IdRes
        private int mTitleTextViewId = 0;
        @IdRes
        private int mBodyTextViewId = 0;
        @IdRes
        private int mOptionsViewContainerId;
        @IdRes
        private int mCtaButtonId;

        /**
         * The layout is the only required value, so it is final and set here while the view IDs
         * stay optional.
         */
        public Builder(@LayoutRes int layoutResId) {
            this.mLayoutResId = layoutResId;
        }

        /**
         * Each setter returns this for chaining, for example new
         * Builder(layout).titleTextView(t).ctaButton(c).build(). A second call to the same setter
         * overwrites the first.
         */
        public Builder mainImageViewContainer(@IdRes int mainImageViewContainerId) {
            this.mMainImageViewContainerId = mainImageViewContainerId;
            return this;
        }

        public Builder iconImageView(@IdRes int iconImageViewId) {
            this.mIconImageViewId = iconImageViewId;
            return this;
        }

        public Builder titleTextView(@IdRes int titleTextViewId) {
            this.mTitleTextViewId = titleTextViewId;
            return this;
        }

        public Builder bodyTextView(@IdRes int bodyTextViewId) {
            this.mBodyTextViewId = bodyTextViewId;
            return this;
        }

        public Builder optionsViewContainer(@IdRes int optionsViewId) {
            this.mOptionsViewContainerId = optionsViewId;
            return this;
        }

        public Builder ctaButton(@IdRes int ctaButtonId) {
            this.mCtaButtonId = ctaButtonId;
            return this;
        }

        /**
         * Copies the current values into a new instance on each call, so later setter calls do not
         * change objects already built.
         */
        public NativeAdViewIds build() {
            return new NativeAdViewIds(this.mLayoutResId, this.mMainImageViewContainerId, this.mIconImageViewId,
                    this.mTitleTextViewId, this.mBodyTextViewId,
                    this.mOptionsViewContainerId, this.mCtaButtonId);
        }
    }
}
