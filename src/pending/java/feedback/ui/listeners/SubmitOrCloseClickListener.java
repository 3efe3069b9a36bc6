package feedback.ui.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.datastore.preferences.protobuf.x0_2;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.feedback.model.FeedbackParam;
import com.welvelix.feedback.ui.activity.FeedbackActivity;
import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import feedback.contract.FeedbackPresenter;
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
                Logger2 logger2 = FeedbackActivity.LOGGER;
                FeedbackPresenter presenter = feedbackActivity.presenterDelegate.getPresenter();
                String[] strArr = new String[1];
                strArr[0] = feedbackActivity.feedbackTopic;

                String content = x0_2.e(feedbackActivity.contentEditText);
                String contact = x0_2.e(feedbackActivity.contactEditText);
                boolean isChecked = feedbackActivity.optionCheckBox.isChecked();
                int rating = (int) feedbackActivity.ratingBar.getRating();
                ArrayList<String> arrayList = feedbackActivity.attachmentUris;
                FeedbackParam feedbackParam = feedbackActivity.feedbackParam;
                String source = feedbackParam == null ? null : feedbackParam.source;
                String extraInfo = feedbackParam == null ? null : feedbackParam.extraInfo;
                Bundle bundle = feedbackParam != null ? feedbackParam.extras : null;

                FeedbackData feedbackData = new FeedbackData(strArr);
                feedbackData.content = content;
                feedbackData.attachments = arrayList;
                feedbackData.contact = contact;
                feedbackData.optionChecked = isChecked;
                feedbackData.source = source;
                feedbackData.rating = rating;
                feedbackData.extraInfo = extraInfo;
                feedbackData.extras = bundle;
                presenter.sendFeedback(feedbackData);
                feedbackActivity.onUserAction();
                return;
            default:
                CastHelpActivity castHelpActivity = (CastHelpActivity) this.activity;
                Logger2 logger = CastHelpActivity.LOGGER;
                castHelpActivity.finish();
        }
    }
}
