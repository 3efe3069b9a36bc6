/*
 * Click listener whose type picks the action. Type 0 validates and submits the advanced feedback
 * form; any other value forwards an edit-toolbar click from the video action bar. Validation runs
 * in a fixed order and stops at the first failure: content of at least 10 characters after
 * trimming, then at least one selected topic, then a contact. A missing contact does not block
 * submission: the user is asked, and answering no submits anyway.
 */
package feedback.ui.listeners;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

import app.ui.MultiActionClickListener;

import com.welvelix.thvideoplayer.model.VideoActionButtonListener;


import playerui.ActionBarListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SubmitClickListener implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int type;

    public SubmitClickListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                AdvancedFeedbackActivity advancedFeedbackActivity = (AdvancedFeedbackActivity) target;
                String content = advancedFeedbackActivity.contentEditText.getText().toString().trim();
                // Example: "  short  " trims to 5 characters, so the toast is shown with 10 filled
                // into its message.
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    Toast.makeText(advancedFeedbackActivity, advancedFeedbackActivity.getString(R.string.toast_too_less_feedback_content, Integer.valueOf(10)), Toast.LENGTH_LONG).show();
                } else if (advancedFeedbackActivity.topicAdapter.selectedTopics.isEmpty()) {
                    Toast.makeText(advancedFeedbackActivity, advancedFeedbackActivity.getString(R.string.toast_no_feedback_type_selected), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(advancedFeedbackActivity.contactEditText.getText())) {
                    ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(advancedFeedbackActivity);
                    builder.setMessage(R.string.request_contact_mail);
                    // Yes is handled by type 1 of the imported app.ui MultiActionClickListener.
                    // The single-type import takes precedence over the same-named class in this
                    // package.
                    builder.setPositiveButton(R.string.yes, new MultiActionClickListener(advancedFeedbackActivity, 1));
                    // No submits the feedback without a contact.
                    builder.setNegativeButton(R.string.no, (dialog, which) -> advancedFeedbackActivity.submitFeedback());
                    builder.create().show();
                } else {
                    advancedFeedbackActivity.submitFeedback();
                }
                return;
            default:
                // If the listener has any other type, or is null, the instanceof test fails and
                // the click does nothing.
                ActionBarListener videoPlayerComponentsListener = ((VideoActionBarView) target).actionListener;
                // The action bar's listener also takes the action buttons; the edit button opens
                // the custom toolbar screen.
                if (videoPlayerComponentsListener instanceof VideoActionButtonListener) {
                    ((VideoActionButtonListener) videoPlayerComponentsListener).onEditToolbarButtonClicked();
                }
                return;
        }
    }
}
