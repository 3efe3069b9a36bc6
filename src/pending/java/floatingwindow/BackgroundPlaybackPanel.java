/*
 * Connects a video fragment to a background-audio play manager and handles the host activity's
 * orientation. initManager builds the manager from the host's context and keeps it only if the
 * manager's controller exists and is in background mode, linking it with the SpeedMenuHolder when
 * one is set. startManager runs this only when shouldResume is true and a holder exists, then
 * registers callbacks and syncs state. An EventBus subscriber re-syncs state on each play-info
 * update while a manager exists.
 */
package floatingwindow;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.logging.Logger2;
import app.player.fullscreen.BackgroundAudioPlayManager;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import app.player.fullscreen.SpeedMenuHolder;

import org.greenrobot.eventbus.ThreadMode;

import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

public final class BackgroundPlaybackPanel {
    public static final Logger2 logger;

    public final VideoViewFragment<?> host;

    /**
     * Same object as host, stored without the wildcard type.
     */
    public final VideoViewFragment hostRef;

    public final ViewGroup container;

    @Nullable
    public BackgroundAudioPlayManager manager;

    @Nullable
    public SpeedMenuHolder controller;

    @Nullable
    public View panelView;

    public boolean wasPlaying;

    /**
     * restoreOrientation treats 0 as nothing saved and skips the request then.
     */
    public int savedOrientation;

    /**
     * startManager does nothing unless this is true.
     */
    public boolean shouldResume;
    public BackgroundPlaybackPanel(VideoViewFragment<?> host, ViewGroup container) {
        this.host = host;
        this.container = container;
        this.hostRef = host;
    }

    public final boolean initManager() {
        Context ctx = this.host.getContext();
        if (ctx == null) {
            logger.error("initManager: context is null", null);

            return false;
        }
        // A null context, checked above, aborts before any manager is created.
        this.manager = new BackgroundAudioPlayManager(ctx);

        VideoPlayerController controller = this.manager.controller;
        if (controller == null || !controller.isBackground) {

            logger.debug("initManager: Controller not ready yet, will retry");
            // A manager whose controller is not ready is dropped, so a later call builds a new one
            // instead of reusing it.
            this.manager = null;

            return false;
        }

        // The link runs both ways: the manager gets the holder as widgets, and the holder gets the
        // manager as playerHolder. The favourite button is then refreshed.
        if (this.controller != null) {
            this.manager.widgets = this.controller;

            this.controller.playerHolder = this.manager;
            this.controller.updateFavoriteButton();
        }
        logger.debug("initManager: Manager initialized");

        return true;
    }

    public final void restoreOrientation() {
        Activity act = this.host.getActivity();
        if (act != null && this.savedOrientation != 0) {
            act.setRequestedOrientation(this.savedOrientation);
            logger.debug("restoreOrientation: " + this.savedOrientation);
        }
    }

    public final void startManager() {
        // An existing manager makes startManager return without registering again, so callbacks
        // are registered once per manager.
        if (this.manager != null) {

            return;
        }

        if (!this.shouldResume || this.controller == null || !initManager()) {

            return;
        }

        if (this.manager != null) {
            this.manager.registerCallback();
            this.manager.syncCurrentVideoState();
        }
    }

    public final void setPortraitOrientation() {
        // This method does not write savedOrientation, so restoreOrientation only undoes it if
        // that field was set separately.
        Activity act = this.host.getActivity();
        if (act != null) {
            act.setRequestedOrientation(1);
            logger.debug("setPortraitOrientation: PORTRAIT");
        }
    }

    static {
        logger = new Logger2("BackgroundPlaybackPanel");
    }

    /**
     * Events are delivered on the main thread only after this object is registered with EventBus;
     * while manager is null, updates are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundAudioPlayInfoUpdate(BackgroundAudioPlayInfoUpdateEvent event) {
        if (this.manager != null)
            this.manager.syncCurrentVideoState();
    }
}
