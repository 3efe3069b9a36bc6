/*
 * Function that maps a FeedbackTopicInfo to its topicName. Any other argument type throws
 * ClassCastException.
 */
package feedback.ui.listeners;

import com.welvelix.feedback.model.FeedbackTopicInfo;
import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;

import java.util.function.Function;

public final class TopicNameFunction implements Function {
    @Override
    public final Object apply(Object o) {
        FeedbackTopicInfo topicInfo = (FeedbackTopicInfo) o;
        Logger2 logger = AdvancedFeedbackActivity.LOG;
        return topicInfo.topicName;
    }
}
