/*
 * One click listener serves four screens and branches on the variant number given at construction.
 * Variant 0 advances the player's repeat mode, 1 closes the email verification activity, and 2
 * opens file details for a download and then closes its sheet. Other values ask the remote play
 * view's listener to stop. Each branch casts the target to the type its variant expects.
 */
package app.player.fullscreen;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.VerifyEmailActivity;
import com.welvelix.thvideoplayer.ui.view.VideoRemotePlayView;

import app.logging.Logger2;
import app.ui2.DownloadedListFragment;
import app.ui2.FileDetailsFragment;
import app.ui2.MoreSingleFragment;
import videoplayer.VideoPlayerController;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher(Object object, int variant) {
        this.kind = variant;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SpeedMenuHolder holder = (SpeedMenuHolder) target;
                VideoPlayerController controller = holder.getPlayer();
                // With no player, the mode does not change and the button is not refreshed.
                if (controller == null) {
                    return;
                }

                // Cycles repeat list -> repeat single -> random -> repeat list
                VideoPlayRepeatMode mode = controller.playMode;
                // RepeatSingle is the default because it is the step after RepeatList.
                // RepeatSingle moves to RANDOM, and every other mode, RANDOM included, goes back
                // to RepeatList.
                VideoPlayRepeatMode nextMode = VideoPlayRepeatMode.RepeatSingle;
                if (mode != VideoPlayRepeatMode.RepeatList) {
                    if (mode == VideoPlayRepeatMode.RepeatSingle) {
                        nextMode = VideoPlayRepeatMode.RANDOM;
                    } else {
                        nextMode = VideoPlayRepeatMode.RepeatList;
                    }
                }
                controller.setPlayMode(nextMode);
                // The refresh runs after setPlayMode, so the button reflects the mode just set.
                holder.updatePlayModeButton();
                return;
            }
            case 1: {
                Activity activity = (VerifyEmailActivity) target;
                Logger2 logger = VerifyEmailActivity.logger;
                activity.finish();
                return;
            }
            case 2: {
                MoreSingleFragment moreSingleFragment = (MoreSingleFragment) target;
                // The details dialog is shown through the parent list fragment because this sheet
                // is dismissed right after. A parent of another type fails the cast, and a null
                // parent or a lost context skips the details.
                DownloadedListFragment downloadedListFragment = (DownloadedListFragment) moreSingleFragment.getParentFragment();
                if (downloadedListFragment != null && moreSingleFragment.getContext() != null) {
                    FileDetailsFragment fileDetailsFragment = FileDetailsFragment.newInstance(moreSingleFragment.downloadTask);
                    downloadedListFragment.showDialogFragmentSafely(fileDetailsFragment, "FileDetailsDialogFragment");
                }
                // The sheet is dismissed in every case, whether or not the details were shown.
                moreSingleFragment.dismiss();
                return;
            }
            default: {
                VideoRemotePlayView videoRemotePlayView = (VideoRemotePlayView) target;
                int i = VideoRemotePlayView.INITIAL_STATE;
                // Stop and switch-device buttons both end the remote playback through the listener.
                if (videoRemotePlayView.actionListener != null) {
                    videoRemotePlayView.actionListener.onStopClicked();
                }
                return;
            }
        }
    }
}
