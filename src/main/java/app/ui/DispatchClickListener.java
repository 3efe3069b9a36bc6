package app.ui;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.welvelix.feedback.ui.activity.FeedbackActivity;

import app.logging.Logger2;

/**
 * Removes one feedback attachment (FeedbackActivity's remove button).
 */
public final class DispatchClickListener implements View.OnClickListener {
  public final KeyEvent.Callback target;

  public final Object extra;

  public final int action;

  public DispatchClickListener(KeyEvent.Callback title, Object value, int type) {
    this.action = type;
    this.target = title;
    this.extra = value;
  }

  @Override public final void onClick(View v) {
    switch (action) {
      // (Action 0 was the common TitleBar's search-clear lambda merged here; nothing in the tree
      // creates it, and TitleBar clears its own field: dropped.)
       default:
        final FeedbackActivity activity = (FeedbackActivity) target;
        final View attachmentView = (View) extra;
        Logger2 feedbackLog = FeedbackActivity.LOG;
        // The clicked remove button carries the attachment's Uri as its tag
        Uri uri = (Uri) v.getTag();
        // A button with no Uri tag does nothing, so the list and the container stay in step.
        if (uri != null) {
          activity.attachmentUris.remove(uri);
          activity.attachmentsContainer.removeView(attachmentView);
          activity.updateAttachmentViews();
          activity.updateSubmitButton();
        }
        break;
    }
  }
}
