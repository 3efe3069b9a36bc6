/*
 * Handles the result of an activity launched from the downloaded album list and forwards any
 * returned "open_url" to the host. MainActivity opens the URL in its browser. VaultActivity
 * instead returns the URL as its own OK result and finishes. The fragment must be a
 * DownloadedAlbumListFragment, or the cast throws ClassCastException.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VaultActivity;

import androidx.activity.result.ActivityResultCallback;
import app.logging.Logger2;

public final class OpenUrlResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Fragment fragment;

    public OpenUrlResultCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult r) {
        DownloadedAlbumListFragment albumListFragment = (DownloadedAlbumListFragment) this.fragment;
        Logger2 logger = DownloadedAlbumListFragment.logger;
        albumListFragment.getClass();
        // Any other result code is ignored.
        if (r.getResultCode() == -1) {
            Intent intent = r.getData();
            Activity activity = albumListFragment.getActivity();
            // Results with no data intent or no "open_url" extra are ignored, and so is any host
            // that is neither activity.
            if (intent != null && activity instanceof MainActivity) {
                String openUrl = intent.getStringExtra("open_url");
                if (openUrl != null) {
                    ((MainActivity) activity).openBrowserUrl(openUrl, false, false);
                }
            } else if (intent != null && activity instanceof VaultActivity) {
                String openUrl2 = intent.getStringExtra("open_url");
                if (openUrl2 != null) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("open_url", openUrl2);
                    // The URL is passed one level up under the same "open_url" key, so the caller
                    // of the vault reads it the same way.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            }
        }
    }
}
