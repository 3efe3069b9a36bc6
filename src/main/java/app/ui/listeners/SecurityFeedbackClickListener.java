/*
 * Handles four unrelated clicks chosen by id, each casting target to the type its case expects, so
 * id and target must be built to match. Case 0 flips a security setup screen between its two
 * types. Case 1 finishes a feedback screen. Case 2 sends a download task's URL onward from a
 * detail dialog, and any other id forwards a player bar close.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui2.DownloadTaskDetailDialogFragment;
import app.ui2.DownloadedListFragment;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.SetSecurityActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

public final class SecurityFeedbackClickListener implements View.OnClickListener {
    public final Object target;
    // 0 switches the security type, 1 closes feedback, 2 opens the task URL, any other value forwards a player bar click
    public final int id;

    public SecurityFeedbackClickListener(Object target, int i) {
        this.id = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        Object targetObject = this.target;
        boolean wasTypeOne = false;
        switch (i) {
            case 0:
                SetSecurityActivity setSecurityActivity = (SetSecurityActivity) targetObject;
                if (setSecurityActivity.securityType == 1) {
                    wasTypeOne = true;
                }
                // Toggles between 1 and 2: 1 becomes 2, and 2 or any other value becomes 1.
                setSecurityActivity.securityType = wasTypeOne ? 2 : 1;
                setSecurityActivity.updateViews();
                return;
            case 1:
                ((VDFeedbackActivity) targetObject).finish();
                return;
            case 2:
                DownloadTaskDetailDialogFragment downloadTaskDetailDialogFragment = (DownloadTaskDetailDialogFragment) targetObject;
                Activity activity = downloadTaskDetailDialogFragment.getActivity();
                Bundle bundle = new Bundle();
                String url = downloadTaskDetailDialogFragment.taskData.url;
                // The same URL goes out under two keys: this bundle key for the photo view
                // activity, and "open_url" for the vault and album activities.
                bundle.putString("fragment_result_bundle_key_start_open_browser", url);
                // The photo view activity is checked first, whatever the dialog's parent fragment
                // is.
                if (activity instanceof DownloadTaskPhotoViewActivity) {
                    DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity = (DownloadTaskPhotoViewActivity) activity;
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // RESULT_OK with the bundle as extras lets the activity that started the photo
                    // view read the URL.
                    downloadTaskPhotoViewActivity.setResult(Activity.RESULT_OK, intent);
                    downloadTaskPhotoViewActivity.finish();
                } else if (downloadTaskDetailDialogFragment.getParentFragment() instanceof DownloadedListFragment) {
                    if (activity instanceof VaultActivity) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("open_url", url);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                    } else if (activity instanceof AlbumActivity) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("open_url", url);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                    } else if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openBrowserUrl(url, false, false);
                    }
                }
                // These last steps run in every branch, even when no activity matched and nothing
                // was opened.
                Fragment parentFragment = downloadTaskDetailDialogFragment.getParentFragment();
                if (parentFragment instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) parentFragment).setEditMode(false);
                }
                // Dismissal allows state loss because the host activity may already have been
                // finished above.
                downloadTaskDetailDialogFragment.dismissAllowingStateLoss();
                return;
            default:
                // The bar's close button.
                VideoPlayerBarView.PlayerBarActionListener playerBarListener = ((VideoPlayerBarView) targetObject).playerBarActionListener;
                // With no listener set, the click is ignored.
                if (playerBarListener != null) {
                    playerBarListener.onClose();
                    return;
                }
                return;
        }
    }
}
