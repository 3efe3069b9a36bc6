/*
 * Opens an attached image in an external viewer when clicked, then tells the feedback activity
 * that a user action happened.
 */
package feedback.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvelix.feedback.ui.activity.FeedbackActivity;

import app.logging.Logger2;

public final class ImageViewClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final Uri imageUri;

    public ImageViewClickListener(FeedbackActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger2 = FeedbackActivity.LOG;
        Uri uri = imageUri;
        // With a null uri the click does nothing, and onUserAction is not called either.
        if (uri != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(uri, "image/*");
            // Gives the receiving app temporary read access to the content URI; a viewer in
            // another app relies on this grant to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FeedbackActivity feedbackActivity = activity;
            feedbackActivity.startActivity(intent);
            feedbackActivity.onUserAction();
        }
    }
}
