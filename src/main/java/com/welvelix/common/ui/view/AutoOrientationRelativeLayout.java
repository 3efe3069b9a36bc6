/*
 * A relative layout that takes start and end padding from dimension resources named in XML. It
 * applies them as left and right padding whenever it is attached or the configuration changes, and
 * swaps the two sides in right-to-left layouts. Because the resources are re-read each time,
 * dimension values that differ per configuration take effect.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;

import com.welvelix.common.ui.R;
import com.welvelix.common.util.AndroidUtils;

public class AutoOrientationRelativeLayout extends RelativeLayout {
    /**
     * Dimension resource id for the start padding; 0 means none was given in XML.
     */
    @DimenRes
    private int mPaddingStartResId;

    @DimenRes
    private int mPaddingEndResId;

    public AutoOrientationRelativeLayout(Context context) {
        this(context, null);
    }

    public AutoOrientationRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoOrientationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes both ids stay 0, so applyAutoPaddings leaves the padding untouched.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoOrientationRelativeLayout);
            mPaddingStartResId = typedArray.getResourceId(R.styleable.AutoOrientationRelativeLayout_aorl_paddingStart, 0);
            mPaddingEndResId = typedArray.getResourceId(R.styleable.AutoOrientationRelativeLayout_aorl_paddingEnd, 0);
        } finally {
            // Recycling in finally returns the array even if reading an attribute throws.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The ids are resolved again here so that dimensions with orientation or size qualifiers
        // give the value for the new configuration.
        applyAutoPaddings();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyAutoPaddings();
    }

    private void applyAutoPaddings() {
        // Returns early when neither attribute was set, so any padding set elsewhere is kept.
        if (mPaddingStartResId == 0 && mPaddingEndResId == 0) {
            return;
        }

        // A side without a resource keeps the view's current start or end padding, while the other
        // side takes its resource value.
        int paddingStart = mPaddingStartResId != 0 ? getContext().getResources().getDimensionPixelSize(mPaddingStartResId) : getPaddingStart();
        int paddingEnd = mPaddingEndResId != 0 ? getContext().getResources().getDimensionPixelSize(mPaddingEndResId) : getPaddingEnd();
        // setPadding takes left and right, so the start value goes on the left unless
        // AndroidUtils.isRTL is true, in which case it goes on the right.
        if (!AndroidUtils.isRTL(getContext())) {
            // Left-to-Right
            setPadding(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
        } else {
            // Right-to-Left
            setPadding(paddingEnd, getPaddingTop(), paddingStart, getPaddingBottom());
        }
    }
}
