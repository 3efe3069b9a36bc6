/*
 * Handles the result of an activity launched from VaultEntryFragment. When the result is OK and it
 * carries an "open_url" extra, the URL is passed to MainActivity.openBrowserUrl with both flags
 * false.
 */
package app.ui2;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final VaultEntryFragment owner;

    public ActivityResultHandler(VaultEntryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        VaultEntryFragment owner = this.owner;
        VaultEntryFragment.logger.debug("onResult");
        // -1 is Activity.RESULT_OK. Any other result code takes no action beyond the debug log.
        if (activityResult.getResultCode() == -1) {
            Intent data = activityResult.getData();
            FragmentActivity activity = owner.getActivity();
            // Data is null when the activity finished without an intent. The host may also be an
            // activity other than MainActivity, so both checks guard the cast.
            if (data != null && activity instanceof MainActivity) {
                String openUrl = data.getStringExtra("open_url");
                if (openUrl != null) {
                    ((MainActivity) activity).openBrowserUrl(openUrl, false, false);
                }
            }
        } else {
            owner.getActivity();
        }
    }
}
