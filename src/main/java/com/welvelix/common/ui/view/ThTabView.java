/*
 * Builds a tab item by inflating the th_tab layout into itself and exposing setters over its
 * parts: an icon area with an image view and a container for a caller-supplied icon view, a title,
 * a bubble text, a red dot, a red-dot text and a top-end container. All three constructors go
 * through init, which looks up each child once and caches it in a field. Every later call works on
 * those cached views. The show and hide pairs change visibility only, and the size and margin
 * setters rewrite the existing layout params in place, leaving unrelated values as they were.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.welvelix.common.ui.R;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

public class ThTabView extends FrameLayout {
    /**
     * Icon margins and whole-icon-area visibility go to this view, while drawables, color filters
     * and image-only visibility go to mIconImageView.
     */
    private View mIconView;
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mBubbleTextView;
    private FrameLayout mCustomIconContainerView;
    private FrameLayout mTopEndContainer;
    private View mRedDotView;
    private TextView mRedDotTextView;

    public ThTabView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ThTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing this as the root attaches the layout's views directly to this FrameLayout, so the
     * lookups below search its children; findViewById yields null for an id the layout lacks,
     * which is why several methods below test for null before acting.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.th_tab, this);
        mIconImageView = view.findViewById(R.id.iv_icon);
        mIconView = view.findViewById(R.id.icon_view);
        mTitleTextView = view.findViewById(R.id.tv_title);
        mRedDotView = view.findViewById(R.id.v_red_dot);
        mBubbleTextView = view.findViewById(R.id.tv_bubble);
        mRedDotTextView = view.findViewById(R.id.tv_red_dot_text);
        mTopEndContainer = view.findViewById(R.id.top_end_container);
        mCustomIconContainerView = view.findViewById(R.id.fl_custom_icon_view_container);
    }

    /**
     * Gives the custom icon container and the image view the same square size in pixels, so a
     * custom icon and a drawable icon occupy identical space.
     */
    public void setIconSize(int size) {
        setSize(size, mCustomIconContainerView);
        setSize(size, mIconImageView);
    }

    public void setIconSizeInDp(int size) {
        int px = DensityUtils.dpToPx(size);
        setSize(px, mCustomIconContainerView);
        setSize(px, mIconImageView);
    }

    /**
     * Mutates the view's current LayoutParams and sets them back so a new layout pass is
     * requested; the view must already have params, which it gets from inflation into this parent.
     */
    private void setSize(int size, View iconView) {
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        iconView.setLayoutParams(layoutParams);
    }


    public void setIcon(Drawable drawable) {
        mIconImageView.setImageDrawable(drawable);

    }

    public void setIcon(@DrawableRes int rDrawableId) {
        mIconImageView.setImageResource(rDrawableId);

    }

    /**
     * The added view fills the container, whose size setIconSize controls; repeated calls stack
     * further children in the same container.
     */
    public void addCustomIconView(View customIconView) {
        mCustomIconContainerView.addView(customIconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setIconColorFilter(@ColorInt int color) {
        mIconImageView.setColorFilter(color);
    }

    public ColorFilter getIconImageViewColorFilter() {
        return mIconImageView.getColorFilter();
    }

    public void hideIconImageView() {
        mIconImageView.setVisibility(GONE);
    }

    public void showIconImageView() {
        mIconImageView.setVisibility(VISIBLE);
    }

    public void hideIconView() {
        mIconView.setVisibility(GONE);
    }

    public void showIconView() {
        mIconView.setVisibility(VISIBLE);
    }

    public void hideTitle() {
        mTitleTextView.setVisibility(GONE);
    }

    public void showTitle() {
        mTitleTextView.setVisibility(VISIBLE);
    }

    public void setTitleText(String titleText) {
        mTitleTextView.setText(titleText);
    }

    public void setTitleTextColor(@ColorInt int titleTextColor) {
        mTitleTextView.setTextColor(titleTextColor);
    }

    public void setTitleTextSize(int titleTextSize) {
        mTitleTextView.setTextSize(titleTextSize);
    }

    public void setTitleTextSizeInSp(int titleTextSize) {
        mTitleTextView.setTextSize(titleTextSize);
    }

    /**
     * Copies the title's current left, right and bottom margins and replaces only the top; the
     * cast throws ClassCastException if the params are not MarginLayoutParams.
     */
    public void setMarginTopOfText(int px) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mTitleTextView.getLayoutParams();
        AndroidUtils.setMargins(mTitleTextView, marginLayoutParams.leftMargin, px, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
    }

    public void setMarginTopOfIcon(int px) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mIconView.getLayoutParams();
        AndroidUtils.setMargins(mIconView, marginLayoutParams.leftMargin, px, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
    }

    /**
     * Replaces only the icon area's bottom margin, whatever the title's visibility; the caller
     * decides when to apply it.
     */
    public void setMarginBottomOfIconIfTextMissing(int px) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mIconView.getLayoutParams();
        AndroidUtils.setMargins(mIconView, marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, px);
    }

    public void setMargeBottomOfText(int px) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mTitleTextView.getLayoutParams();
        AndroidUtils.setMargins(mTitleTextView, marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, px);
    }

    /**
     * The unit is a TypedValue complex unit constant, letting callers pick pixels, dp or sp
     * explicitly.
     */
    public void setTitleTextSize(int unit, int size) {
        mTitleTextView.setTextSize(unit, size);
    }

    public void showRedDot() {
        mRedDotView.setVisibility(VISIBLE);
    }

    public void hideRedDot() {
        mRedDotView.setVisibility(GONE);
    }

    public void showBubbleText(@NonNull String bubbleText) {
        showBubbleText(bubbleText, 0);
    }

    /**
     * A size of zero or below keeps the current text size, which is how the one-argument overload,
     * passing 0, changes only the text.
     */
    public void showBubbleText(@NonNull String bubbleText, float textSizeInPx) {
        if (mBubbleTextView == null) {
            return;
        }
        mBubbleTextView.setVisibility(VISIBLE);
        if (textSizeInPx > 0) {
            mBubbleTextView.setTextSize(textSizeInPx);
        }
        mBubbleTextView.setText(bubbleText);
    }

    /**
     * INVISIBLE keeps the bubble's layout space, so hiding it does not shift neighbouring views,
     * unlike the red dot, which uses GONE.
     */
    public void hideBubbleText() {
        if (mBubbleTextView == null) {
            return;
        }
        mBubbleTextView.setVisibility(INVISIBLE);
    }

    public void showRedDotText(@NonNull String numberOfRedPoint) {
        showRedDotText(numberOfRedPoint, 0);
    }

    public void showRedDotText(@NonNull String numberOfRedPoint, float textSizeInPx) {
        if (mRedDotTextView == null) {
            return;
        }
        mRedDotTextView.setVisibility(VISIBLE);
        if (textSizeInPx > 0) {
            mRedDotTextView.setTextSize(textSizeInPx);
        }
        mRedDotTextView.setText(numberOfRedPoint);
    }

    /**
     * Replaces the background on every call and leaves the text size and padding as they are.
     */
    public void showRedDotText(@NonNull String numberOfRedPoint, Drawable drawable) {
        if (mRedDotTextView == null) {
            return;
        }
        mRedDotTextView.setVisibility(VISIBLE);
        mRedDotTextView.setBackground(drawable);
        mRedDotTextView.setText(numberOfRedPoint);
    }

    public void hideRedDotText() {
        if (mRedDotTextView == null) {
            return;
        }
        mRedDotTextView.setVisibility(INVISIBLE);
    }

    /**
     * For 100 the text gets paddingPx on the left and right and zero top and bottom; for 42 the
     * padding is not touched, so padding left by an earlier call with 100 or more stays.
     */
    public void showRedDotText(int number, Drawable drawable, int paddingPx) {
        if (number >= 100) {
            mRedDotTextView.setPadding(paddingPx, 0, paddingPx, 0);
        }
        showRedDotText(String.valueOf(number), drawable);
    }

    /**
     * Hands out the cached container so callers can add their own views to that corner.
     */
    public FrameLayout getTopEndContainer() {
        return mTopEndContainer;
    }

    public FrameLayout getCustomIconContainerView() {
        return mCustomIconContainerView;
    }
}
