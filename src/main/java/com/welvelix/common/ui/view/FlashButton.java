/*
 * A button that periodically sweeps a translucent diagonal band across its face. onDraw advances
 * the band each frame and requests another draw until the band passes the right edge, then
 * schedules a 2 s pause through a runnable. State lives in a shared FlashButtonRenderer, and
 * drawing is clipped to the outline.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import widget.FlashButtonOutlineProvider;
import app.ui.FlashButtonRenderer;
import app.ui3.ThemeAttrs;

public class FlashButton extends AppCompatButton {

    public final FlashButtonRenderer flashHelper = new FlashButtonRenderer();

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray thinkStyle = context.obtainStyledAttributes(attrs, ThemeAttrs.attrIdsE);
            float radius = thinkStyle.getDimension(
                    0,
                    8F
            );
            thinkStyle.recycle();
            // The attribute is read in pixels, with 8 as the fallback.
            flashHelper.init(this, radius);
        } else {
            flashHelper.init(this, 8F);
        }
        
        setOutlineProvider(new FlashButtonOutlineProvider(context));
        setClipToOutline(true);
    }

    public int getFlashColor() { return flashHelper.paint.getColor(); }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the pending restart, so a flag still true here would stop onDraw from
        // ever drawing the flash again.
        flashHelper.isPostScheduled = false;
    }

    @Override
    public final void onDetachedFromWindow() {
        View flashButton = flashHelper.flashButton;
        if (flashButton != null) {
            flashButton.removeCallbacks(flashHelper.invalidateRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制 flash 效果
        FlashButtonRenderer helper = this.flashHelper;
        Runnable invalidateRunnable = this.flashHelper.invalidateRunnable;

        if (!helper.flashButton.isEnabled()) return;
        if (!helper.isEnabled) return;
        if (helper.isPostScheduled) return;

        final int buttonWidth = helper.flashButton.getWidth();
        final int buttonHeight = helper.flashButton.getHeight();

        // 避免闪光立即出现
        if (helper.isVisible) {
            // While isVisible is set, a draw only resets progress to minus the height and
            // schedules the sweep to start 2 s later.
            helper.isVisible = false;
            helper.progress = -buttonHeight;
            helper.isPostScheduled = true;
            helper.flashButton.postDelayed(invalidateRunnable, 2000L);
            return;
        }

        helper.path.reset();
        // The band runs from bottom-left to top-right, 50 px past the edges: for progress 0 and
        // height 100 it goes from (-50, 150) to (150, -50).
        helper.path.moveTo(helper.progress - 50, buttonHeight + 50);
        helper.path.lineTo(helper.progress + buttonHeight + 50, -50.0F);
        helper.path.close();

        // 动态的透明度
        double alphaThreshold = (buttonHeight * 2 + buttonWidth) * 0.3 - buttonHeight;
        // Alpha rises from 0.1 to 0.3 up to the threshold, then falls. For width 300 and height
        // 100 the threshold is 50: progress -100 gives 0.1, 50 gives 0.3, and 400 gives 0.1 again.
        double alpha = helper.progress < alphaThreshold
                ? (helper.progress + buttonHeight) / (alphaThreshold + buttonHeight) * 0.19999999999999998 + 0.1
                : 0.3 - (helper.progress - alphaThreshold) / (buttonWidth - alphaThreshold + buttonHeight) * 0.19999999999999998;
        helper.paint.setAlpha((int) (alpha * 0xFF));

        canvas.drawPath(helper.path, helper.paint);
        // radius doubles as the step per frame, so a larger value gives a faster sweep.
        helper.progress = (int) (helper.progress + helper.radius);
        // Past width + height + 50 the band has left the button, so it resets and waits 2 s.
        if (helper.progress >= buttonWidth + buttonHeight + 50) {
            helper.progress = -buttonHeight;
            helper.isPostScheduled = true;
            helper.flashButton.postDelayed(invalidateRunnable, 2000L);
            return;
        }

        helper.flashButton.postInvalidate();
    }

    public void setFlashColor(int color) { flashHelper.paint.setColor(color); }

    public void setFlashEnabled(boolean enabled) {
        flashHelper.isEnabled = enabled;
        View flashButton = flashHelper.flashButton;
        if (flashButton != null) flashButton.invalidate();
    }

}
