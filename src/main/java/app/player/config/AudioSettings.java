/*
 * Keeps one process-wide, mutable registry of callback and provider objects in the static holder,
 * which other code fills in and player code reads. It also offers a helper that tears down a video
 * controller playing in the background. The helper reads the controller from ControllerHolder's
 * singleton and acts only when that controller is flagged as background. It then destroys it,
 * takes it from the holder and logs each outcome.
 */
package app.player.config;

import app.logging.Logger2;
import app.handler.AnalyticsCallbacks;
import app.handler.AppInitDelegate;
import app.handler.DispatcherHolder;
import app.handler.LanguageProvider;
import app.handler.Preconditions;
import app.handler.ResumeAllListener;
import app.handler.VideoThumbnailLoader;
import app.media.helper.CastCapability;

import background.BackgroundIntentFactory;

import com.welvelix.thvideoplayer.common.CastFailedFeedbackActionProvider;
import com.welvelix.thvideoplayer.common.OpenSubtitleUserAgentProvider;


import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

public final class AudioSettings {
    /**
     * Shared by all callers and not reassigned in this class; its public fields start null and are
     * set from outside, so each reader must allow for a missing entry.
     */
    public static PlaybackComponents holder = new PlaybackComponents();

    /**
     * Plain holder with public, non-final fields and no behavior; any field may still be null when
     * read.
     */
    public static final class PlaybackComponents {
        public AnalyticsCallbacks audioCallback;
        // (A bufferListener field of a BufferListener type that exists nowhere, set and read by nothing: dropped.)
        public CastFailedFeedbackActionProvider playerCallback;
        public AppInitDelegate.PlayerLaunchHandler speedChangeListener;
        public AppInitDelegate.CallbackHolder seekListener;
        public AppInitDelegate.EmptyHolderB speedOptionListener;
        public BackgroundIntentFactory repeatController;
        public ResumeAllListener errorListener;
        public Preconditions videoCallback;
        public AppInitDelegate.EmptyHolderA speedChoice;
        public DispatcherHolder volumeListener;
        public VideoThumbnailLoader stateListener;
        /** Cast support; readers null-check it, then use CastCapability.instance. */
        public CastCapability castModule;
        /** The app's language for the online subtitle search; readers null-check it. */
        public LanguageProvider languageProvider;
        /** User-Agent for online subtitle requests; OpenSubtitleController takes null. */
        public OpenSubtitleUserAgentProvider userAgentProvider;
    }

    public static void stopBackgroundVideoPlayback() {
        ControllerHolder holder = ControllerHolder.getInstance();
        Logger2 LOGGER = ControllerHolder.LOGGER;
        VideoPlayerController videoPlayerController = holder.controller;
        // Nothing happens when no controller is held or the held one is not in background mode.
        if (videoPlayerController != null && videoPlayerController.isBackground) {
            LOGGER.debug("stopBackgroundVideoPlaybackIfEnabled: Stopping and destroying video background playback");
            try {
                videoPlayerController.destroy();
                // Reached only after destroy() returns normally; the debug line below is written
                // only when the returned value is the same instance that was destroyed.
                VideoPlayerController takeController = holder.takeController();
                if (takeController != null && takeController == videoPlayerController) {
                    LOGGER.debug("stopBackgroundVideoPlaybackIfEnabled: Controller removed from Holder");
                }
            } catch (Exception exception) {
                LOGGER.error("stopBackgroundVideoPlaybackIfEnabled: Error", exception);
                try {
                    // Called again here so takeController() still runs when destroy() or the first
                    // takeController() throws; a failure of this call is only logged.
                    holder.takeController();
                } catch (Exception exception2) {
                    LOGGER.error("stopBackgroundVideoPlaybackIfEnabled: Error removing from Holder", exception2);
                }
            }
        }
    }
}
