package app.callbacks2;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Uk;

import com.welvelix.common.AppContext;
import floatingwindow.IptvMenuDialog;
import runnables.IndexedRunnable;
import videoplayer.VideoPlayerController;

/**
 * The int picks the branch. target and argument must match the types that branch casts to.
 */
public final class PostAdRunnable implements Runnable {

    public final int ClubBannerOnClickEnable;
    public final Object target;
    public final Object argument;

    public PostAdRunnable(int i, Object obj, Object obj2) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.ClubBannerOnClickEnable) {
            case 0:
                Uk.a((Uk) this.target, (InMobiAdRequestStatus) this.argument);
                return;
            default:
                IptvMenuDialog menuDialog = (IptvMenuDialog) this.target;
                VideoPlayerController videoPlayerController = (VideoPlayerController) this.argument;
                // The equalizer is disabled first. The follow-up task on the player controller is
                // posted with a delay of 50, so it runs after this call returns.
                menuDialog.equalizerController.setEnabled(false);
                IndexedRunnable delayedTask = new IndexedRunnable(videoPlayerController, 3);
                long Delay = 50;
                AppContext.postDelayed(delayedTask, Delay);
                return;
        }
    }
}
