package callbacks;

import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.feedback.model.FeedbackTopicInfo;
import com.welvelix.feedback.ui.view.FeedbackTypeOptionsListView;

/**
 * A feedback type was picked: the submit button of the feedback screen is re-evaluated.
 */
public final class FeedbackOptionSelectedListener implements FeedbackTypeOptionsListView.OptionSelectedListener {
    public final VDFeedbackActivity activity;

    public FeedbackOptionSelectedListener(VDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int index, FeedbackTopicInfo topicInfo) {
        activity.updateSubmitButton();
    }
}
