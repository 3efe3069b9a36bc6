package app.ui.listeners;

import android.os.Handler;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.DialogFragment;

import com.selsarel.main.ui.activity.SearchActivity;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result of the system delete request of the search screen. Both outcomes post their follow-up
 * after 300 ms, so a progress dialog shown just before can be found by tag.
 */
public final class SearchResultHandler implements ActivityResultCallback<ActivityResult> {
    public final SearchActivity activity;

    public SearchResultHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        SearchActivity activity = this.activity;
        if (activityResult.getResultCode() == -1) {
            // The delete was confirmed: the progress dialog is shown, then completed.
            activity.showDeleteProgress();
            new Handler().postDelayed(() -> activity.onDeleteFinished(activity.pendingDeleteCount), 300L);
        } else {
            // Refused: a progress dialog still showing is closed.
            new Handler().postDelayed(() -> {
                DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }, 300L);
        }
    }
}
