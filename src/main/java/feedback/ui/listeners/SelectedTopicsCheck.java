/*
 * Function that takes the feedback TopicAdapter and returns Boolean true when at least one topic
 * is selected, and false when its selection map is empty.
 */
package feedback.ui.listeners;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;

import java.util.function.Function;

public final class SelectedTopicsCheck implements Function {
    @Override
    public final Object apply(Object o) {
        AdvancedFeedbackActivity.TopicAdapter holder = (AdvancedFeedbackActivity.TopicAdapter) o;
        Logger2 logger = AdvancedFeedbackActivity.LOG;
        return !holder.selectedTopics.isEmpty();
    }
}
