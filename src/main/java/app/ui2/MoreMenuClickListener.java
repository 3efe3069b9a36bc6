/*
 * Handles the play entry in a downloading task's more menu. It logs a "play_online_video" event
 * and asks the parent list fragment to preview the task, then closes the dialog.
 */
package app.ui2;

import android.view.View;

import analytics.EventTracker;
import com.selsarel.main.business.download.model.DownloadTaskData;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final DownloadingListFragment.DownloadingMoreDialogFragment dialog;

    public MoreMenuClickListener(
            DownloadingListFragment.DownloadingMoreDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadingListFragment.DownloadingMoreDialogFragment dialog = this.dialog;
        DownloadTaskData taskData = dialog.taskData;
        // The parent is cast to DownloadingListFragment. Without a parent, nothing is logged or
        // previewed, but the dialog is still dismissed.
        DownloadingListFragment parent = (DownloadingListFragment) dialog.getParentFragment();
        if (parent != null) {
            String url = taskData.url;
            String guideUrl = "file:///android_asset/guide/assets/guide.mp4";
            // "yes" is sent only when the task URL is exactly the bundled guide video asset path.
            // Any other URL sends "no".
            String sample = url.equals(guideUrl) ? "yes" : "no";
            EventTracker.getInstance().trackEvent("play_online_video", new com.welvelix.common.track.EasyTracker.EventParamBuilder()
                    .add("source", "more")
                    .add("sample", sample).build());
            // The preview is requested after the event is logged and before the dialog closes.
            DownloadingListFragment.previewImage(parent, taskData);
        }
        dialog.dismiss();
    }
}
