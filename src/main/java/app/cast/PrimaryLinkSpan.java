/*
 * Clickable span that passes clicks to an optional listener and draws its text in a fixed color.
 */
package app.cast;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class PrimaryLinkSpan extends ClickableSpan {
    public final View.OnClickListener clickListener;
    public final int linkColor;

    /**
     * The value goes straight to TextPaint.setColor, so it must be a resolved ARGB color, not a
     * resource id.
     */
    public PrimaryLinkSpan(int colorId, View.OnClickListener clickHandler) {
        clickListener = clickHandler;
        linkColor = colorId;
    }

    @Override
    public void onClick(@NonNull View v) {
        // With no listener, a click on the span does nothing.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(linkColor);
    }
}
