package callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;

/**
 * Answer to the system's delete request for the current video: once the user allows it, the
 * entry is dropped from the player's list.
 */
public final class DeleteResultCallback implements ActivityResultCallback<ActivityResult> {
    public final LocalVideoPlayerActivity activity;

    public DeleteResultCallback(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A refused or cancelled request leaves the list as it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.onItemRemoved(activity.getCurrentVideoIndex());
        }
    }
}
