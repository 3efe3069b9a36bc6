/*
 * Handles the choose-location action in a downloaded file's details dialog. If the dialog's parent
 * is a DownloadedListFragment, it closes the dialog and asks that parent to show its location
 * chooser. If the dialog sits in the download video player activity, it closes the dialog and
 * builds the chooser itself, with the task's current location and a dismiss callback. The two
 * checks are independent, so a dialog that matches both runs both paths.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;

import com.selsarel.main.ui.fragment.dialogfragment.ChooseDownloadLocationDialogFragment;
import app.download.player.PlaybackChoiceListener;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;

public final class ChooseLocationClickListener implements View.OnClickListener {
    public final FileDetailsFragment fragment;
    public final DownloadTaskData taskData;

    public ChooseLocationClickListener(FileDetailsFragment fileDetailsFragment, DownloadTaskData downloadTaskData) {
        this.fragment = fileDetailsFragment;
        this.taskData = downloadTaskData;
    }

    public final void onClick(View view) {
        FileDetailsFragment fileDetailsFragment = this.fragment;
        DownloadTaskData downloadTaskData = this.taskData;
        if (fileDetailsFragment.getParentFragment() instanceof DownloadedListFragment) {
            fileDetailsFragment.dismissAllowingStateLoss();
            ((DownloadedListFragment) fileDetailsFragment.getParentFragment()).showChooseDownloadLocationDialog(downloadTaskData);
        }
        if (fileDetailsFragment.getActivity() instanceof DownloadTaskVideoPlayerActivity) {
            fileDetailsFragment.dismissAllowingStateLoss();
            DownloadTaskVideoPlayerActivity downloadTaskVideoPlayerActivity = (DownloadTaskVideoPlayerActivity) fileDetailsFragment.getActivity();
            downloadTaskVideoPlayerActivity.getClass();
            String localPath = downloadTaskData.localPath;
            ChooseDownloadLocationDialogFragment chooseDownloadLocationDialogFragment = new ChooseDownloadLocationDialogFragment();
            Bundle bundle = new Bundle();
            // -1 marks an unknown location when the task has no local path. A path starting with
            // /storage/emulated/0 gives 0 and any other path gives 1; for example,
            // /storage/emulated/0/Movies/a.mp4 gives 0. The same value goes into the arguments and
            // to the dismiss callback.
            int i = -1;
            if (localPath != null) {
                if (localPath.startsWith("/storage/emulated/0")) {
                    i = 0;
                    bundle.putInt("download_location", 0);
                } else {
                    i = 1;
                    bundle.putInt("download_location", 1);
                }
            } else {
                bundle.putInt("download_location", -1);
            }
            bundle.putBoolean("choose_for_specified_file", true);
            chooseDownloadLocationDialogFragment.setArguments(bundle);
            // On dismiss, PlaybackChoiceListener.onSelect receives the player activity, the
            // starting location value and the task.
            chooseDownloadLocationDialogFragment.setOnDismissListener(new PlaybackChoiceListener(downloadTaskVideoPlayerActivity, i, downloadTaskData)::onSelect);
            downloadTaskVideoPlayerActivity.showDialogFragment(chooseDownloadLocationDialogFragment, "ChooseDownloadLocationDialogFragment");
        }
    }
}
