/*
 * Draws its text in the color given at construction; a click only reads CastHelpActivity's logger,
 * and the constructor does not store the activity argument.
 */
package app.cast;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import app.logging.Logger2;

import app.iptv.ui.EmptyClickListener;

public final class CastHelpLinkSpan extends ClickableSpan {
    public final int linkColor;

    public CastHelpLinkSpan(EmptyClickListener activity, int color) {
        linkColor = color;
    }

    @Override
    public void onClick(@NonNull View view) {
        Logger2 logger = CastHelpActivity.logger;
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Applied after the default link styling, so the underline stays but the color is
        // replaced.
        textPaint.setColor(linkColor);
    }
}
