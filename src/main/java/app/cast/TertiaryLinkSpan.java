/*
 * ClickableSpan that forwards a tap to the listener it was given, if any, and draws the link text
 * in a set color.
 */
package app.cast;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class TertiaryLinkSpan extends ClickableSpan {
    public final View.OnClickListener clickListener;
    public final int linkColor;

    /**
     * Although named as a resource id, the value is passed directly to setColor, so it must
     * already be a color int.
     */
    public TertiaryLinkSpan(int colorResId, View.OnClickListener handler) {
        clickListener = handler;
        linkColor = colorResId;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Null handler means taps are ignored.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(linkColor);
    }
}
