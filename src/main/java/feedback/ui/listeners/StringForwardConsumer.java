/*
 * Consumer that expects another Consumer and passes it the String captured at construction. An
 * argument of any other type throws ClassCastException.
 */
package feedback.ui.listeners;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;

import java.util.function.Consumer;

public final class StringForwardConsumer implements Consumer {
    public final String value;

    public StringForwardConsumer(String value) {
        this.value = value;
    }

    @Override
    public final void accept(Object listener) {
        final Consumer consumer = (Consumer) listener;
        Logger2 logger = AdvancedFeedbackActivity.LOG;
        consumer.accept(value);
    }
}
