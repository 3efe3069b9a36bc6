/*
 * Function that takes an Editable and returns Boolean true when its length is at least 10. The
 * text is not trimmed, so ten spaces pass.
 */
package feedback.ui.listeners;

import android.text.Editable;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;

import java.util.function.Function;

public final class ContentLengthCheck implements Function {
    @Override
    public final Object apply(Object o) {
        CharSequence charSequence = (Editable) o;
        Logger2 logger = AdvancedFeedbackActivity.LOG;
        return charSequence.length() >= 10;
    }
}
