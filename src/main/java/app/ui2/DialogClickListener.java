/*
 * Dispatches clicks by the action code given at construction, casting target to the type each
 * branch needs. Code 0 shows an interstitial ad from the cast tab before a follow-up task, and 1
 * opens the license upgrade screen from the remove-ads dialog. Any other code toggles video
 * playback from the bookmark sheet. A mismatched code and target fails with ClassCastException.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.RemoveAdsDialog;
import com.velvotra.director.InterstitialAdController;
import app.media.helper.RunnableCallback;
import app.news.MiscUiTask;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlayProgressListener;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.player.fullscreen.VideoPlayManagerImpl.PlaybackActions;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import videoplayer.VideoPlayerController;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

public final class DialogClickListener implements View.OnClickListener {
    public final Object target;
    public final int action;

    public DialogClickListener(Object t, int i) {
        action = i;
        target = t;
    }

    @Override
    public final void onClick(View v) {

        switch (action) {
            case 0: {
                CastTabFragment self = (CastTabFragment) target;
                FragmentActivity activity = self.requireActivity();
                MiscUiTask task = new MiscUiTask(self, 1);
                // The follow-up MiscUiTask is not run here. It is wrapped in a RunnableCallback
                // and handed to the interstitial controller, which decides when it runs.
                InterstitialAdController.getInstance().showInterstitial(activity, "I_PreviewImage",
                        new RunnableCallback(task));
                return;
            }
            case 1: {
                RemoveAdsDialog self = (RemoveAdsDialog) target;
                FragmentActivity activity = self.getActivity();
                Intent intent = new Intent(activity, AppLicenseUpgradeActivity.class);
                if (activity != null) {
                    activity.startActivity(intent);
                }
                // The dialog is dismissed even when there is no activity to start the upgrade
                // screen from.
                self.dismiss();
                return;
            }
            default: {
                BookmarkSheetView self = (BookmarkSheetView) target;
                BookmarkSheetView.BookmarkSheetCallback callback = self.sheetCallback;
                if (callback != null) {
                    // The callback is cast to PlayProgressListener. It supplies the controller
                    // whose playbackState chooses between pausing and resuming.
                    FullScreenVideoWidgetController controller = ((PlayProgressListener) callback).controller;
                    VideoPlayState state = controller.playbackState;
                    // Playing pauses through the manager and may show the paused dialog, while
                    // Pause resumes through the player controller. Any other state, or a null
                    // playerCallbacks, leaves playback unchanged.
                    if (state == VideoPlayState.Playing) {
                        PlaybackActions manager = controller.playerCallbacks;
                        if (manager != null) {
                            VideoPlayManagerImpl playbackManager = manager.manager;
                            playbackManager.pausePlayback(true);
                            FullScreenVideoWidgetController view = playbackManager.view;
                            view.maybeShowPausedDialog();
                        }
                    } else if (state == VideoPlayState.Pause) {
                        PlaybackActions manager = controller.playerCallbacks;
                        if (manager != null) {
                            VideoPlayerController videoController = manager.manager.controller;
                            if (videoController != null) {
                                videoController.playOrPause(true, true);
                            }
                        }
                    }
                }
            }
        }

    }
}
