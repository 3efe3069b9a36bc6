/*
 * Click listener whose type picks the action. Type 0 gathers the simple feedback form into a
 * FeedbackData and hands it to the presenter's sendFeedback, then reports a user action. Any other
 * value finishes a CastHelpActivity. The activity field has the shared base type and is cast per
 * type, so a mismatched pair throws ClassCastException.
 */
package feedback.ui.listeners;

import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.feedback.model.FeedbackParam;
import com.welvelix.feedback.ui.activity.FeedbackActivity;
import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import android.net.Uri;

import com.welvelix.feedback.ui.presenter.BaseFeedbackPresenter;
import com.welvelix.feedback.model.FeedbackData;
import app.logging.Logger2;

import java.util.ArrayList;

public final class SubmitOrCloseClickListener implements View.OnClickListener {

    public final ThemedBaseActivity activity;
    public final int type;

    public SubmitOrCloseClickListener(ThemedBaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                FeedbackActivity feedbackActivity = (FeedbackActivity) activity;
                Logger2 logger2 = FeedbackActivity.LOG;
                BaseFeedbackPresenter presenter = feedbackActivity.getPresenter();
                String[] strArr = new String[1];
                // If feedbackTopic is null, an empty topic array is sent instead of one holding
                // null. For example, a topic of Bug gives a one-element array.
                strArr[0] = feedbackActivity.feedbackTopic;

                String content = feedbackActivity.contentEditText.getText().toString().trim();
                String contact = feedbackActivity.contactEditText.getText().toString().trim();
                boolean isChecked = feedbackActivity.optionCheckBox.isChecked();
                // The cast truncates the float rating toward zero, so 3.5 stars becomes 3.
                int rating = (int) feedbackActivity.ratingBar.getRating();
                // The attachment list is copied into a new ArrayList, so later changes to the
                // activity's list do not alter the data being sent.
                ArrayList<Uri> arrayList = new ArrayList<>(feedbackActivity.attachmentUris);
                FeedbackParam feedbackParam = feedbackActivity.feedbackParam;
                // Without a FeedbackParam, the source, reason tag and extras are all sent as null.
                String source = feedbackParam == null ? null : feedbackParam.source;
                String extraInfo = feedbackParam == null ? null : feedbackParam.extraInfo;
                Bundle bundle = feedbackParam != null ? feedbackParam.extras : null;

                FeedbackData feedbackData = new FeedbackData.Builder(feedbackActivity.feedbackTopic == null ? new String[0] : strArr)
                        .setContent(content)
                        .setAttachFileUris(arrayList)
                        .setContactMethod(contact)
                        .setUploadLogs(isChecked)
                        .setSource(source)
                        .setRate(rating)
                        .setReasonTag(extraInfo)
                        .setExtra(bundle)
                        .build();
                presenter.sendFeedback(feedbackData);
                feedbackActivity.onUserAction();
                return;
            default:
                CastHelpActivity castHelpActivity = (CastHelpActivity) this.activity;
                castHelpActivity.finish();
        }
    }
}
