/*
 * A clickable text span that forwards clicks to an OptionsClickHandler and draws its text in a
 * fixed colour. After each click it collapses the selection in its own SpannableString to position
 * 0.
 */
package app.ui3;

import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import selredor.OptionsClickHandler;

public final class LinkSpan extends ClickableSpan {
    public final OptionsClickHandler listener;
    public final SpannableString text;
    public final int color;

    public LinkSpan(OptionsClickHandler optionsClickListener, SpannableString spannableString, int color) {
        this.listener = optionsClickListener;
        this.text = spannableString;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View view) {
        this.listener.onClick(view);
        // Moving the selection to index 0 leaves no highlighted range on the span after the click.
        Selection.setSelection(this.text, 0);
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Runs after super so this colour replaces the link colour the base class applies, while
        // its other styling stays.
        textPaint.setColor(this.color);
    }
}
