/*
 * A MaterialButton that paints the FlashDelegate sweep over its own drawing, clipped to a rounded
 * outline. When attributes are given, the sweep step comes from fb_flashingXStepDp. The window
 * callbacks are forwarded so the delegate's pause is cleared on attach and its pending callback is
 * removed on detach.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;

import com.google.android.material.button.MaterialButton;
import com.welvelix.common.ui.R;

public class MaterialFlashButton extends MaterialButton {

    private final FlashDelegate mFlashDelegate = new FlashDelegate();

    public MaterialFlashButton(Context context) {
        this(context, null);
    }

    public MaterialFlashButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialFlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlashButton);
            // fb_flashingXStepDp is declared with format="float" and holds dp, so it is read as a
            // float; init converts it to px.
            float flashingXStepDp = typedArray.getFloat(R.styleable.FlashButton_fb_flashingXStepDp, FlashDelegate.DEFAULT_FLASHING_X_STEP_DP);
            typedArray.recycle();

            mFlashDelegate.init(context, this, flashingXStepDp);
        } else {
            // Without attributes the delegate uses its default step.
            mFlashDelegate.init(context, this);
        }

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline spans the button's visible background between the top and bottom
                // insets, with corners from th_button_radius.
                outline.setRoundRect(0, getInsetTop(), view.getWidth(), (view.getHeight() - getInsetBottom()),
                        context.getResources().getDimension(R.dimen.th_button_radius));
            }
        });
        // Clipping to the outline also trims the flash band, which the delegate draws past the
        // view bounds.
        setClipToOutline(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super, so the delegate's pause flag is cleared once the view is attached.
        mFlashDelegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        mFlashDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the button's own content so the band lies over the text and background.
        mFlashDelegate.onDraw(canvas);
    }

    public void setFlashEnabled(boolean enabled) {
        mFlashDelegate.setFlashEnabled(enabled);
    }

    public void setFlashColor(@ColorInt int color) {
        mFlashDelegate.setFlashColor(color);
    }

    public boolean isFlashEnabled() {
        return mFlashDelegate.isFlashEnabled();
    }

    /**
     * 获取 闪亮的颜色
     * @return @ColorInt
     */
    @ColorInt
    public int getFlashColor(){
        return mFlashDelegate.getFlashColor();
    }
}
