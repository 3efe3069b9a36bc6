/*
 * Link span that runs a ClickDispatcher on click and then places the selection of its
 * SpannableString at the start, collapsing it. The link text is drawn in the color given at
 * construction.
 */
package app.cast;

import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.iptv.ui.ClickDispatcher;

public final class SelectableLinkSpan extends ClickableSpan {
    public final ClickDispatcher linkAction;
    public final SpannableString linkText;
    public final int linkColor;

    public SelectableLinkSpan(ClickDispatcher spanned, SpannableString spannableString, int color) {
        this.linkAction = spanned;
        this.linkText = spannableString;
        linkColor = color;
    }

    @Override
    public void onClick(@NonNull View view) {
        // linkAction is not checked for null, so the span must be built with a dispatcher.
        linkAction.onClick(view);
        // Runs after the action and collapses the selection to offset 0, so the tapped link does
        // not stay selected.
        Selection.setSelection(linkText, 0);
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(linkColor);
    }
}
