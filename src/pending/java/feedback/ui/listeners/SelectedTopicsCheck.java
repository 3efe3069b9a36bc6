package feedback.ui.listeners;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import java.util.function.Function;

public final class SelectedTopicsCheck implements Function {
    @Override
    public final Object apply(Object o) {
        AdvancedFeedbackActivity.TopicAdapter holder = (AdvancedFeedbackActivity.TopicAdapter) o;
        int i = AdvancedFeedbackActivity.INIT_MARKER;
        return !holder.selectedTopics.isEmpty();
    }
}
