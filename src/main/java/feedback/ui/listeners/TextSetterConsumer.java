/*
 * Consumer that writes a String into the advanced feedback activity's contact field. A null
 * argument clears the field, and a non-String argument throws ClassCastException.
 */
package feedback.ui.listeners;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import java.util.function.Consumer;

public final class TextSetterConsumer implements Consumer {
    public final AdvancedFeedbackActivity activity;

    public TextSetterConsumer(AdvancedFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object text) {
        activity.contactEditText.setText((String) text);
    }
}
