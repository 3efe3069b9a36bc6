/*
 * Wraps a target and an argument so that, when run, it disables the menu dialog's equalizer
 * controller and then posts a delayed call to the video player controller.
 */
package app.callbacks2;

import com.welvelix.common.AppContext;
import floatingwindow.IptvMenuDialog;
import videoplayer.VideoPlayerController;

public final class PostAdRunnable implements Runnable {

    public final int ClubBannerOnClickEnable;
    public final Object target;
    public final Object argument;

    public PostAdRunnable(int i, Object target, Object argument) {
        this.ClubBannerOnClickEnable = i;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // This switch has only a default branch, so every code value takes the same path. The
        // target must be an IptvMenuDialog and the argument a VideoPlayerController, or the casts
        // throw ClassCastException.
        switch (this.ClubBannerOnClickEnable) {
            default:
                IptvMenuDialog menuDialog = (IptvMenuDialog) this.target;
                VideoPlayerController videoPlayerController = (VideoPlayerController) this.argument;
                menuDialog.equalizerController.setEnabled(false);
                // The follow-up resumes the playback paused before the switch, as the equalizer
                // sheet does.
                Runnable delayedTask = () -> videoPlayerController.playOrPause(false, false);
                // The follow-up is posted through AppContext rather than called inline, so it runs
                // after this method returns.
                long Delay = 50;
                AppContext.postDelayed(delayedTask, Delay);
                return;
        }
    }
}
