/*
 * Handler callback that, for message code 2184, has the main thread pass its LocalVideoPlayer's
 * current position to a SubtitleRenderer's updateForPosition. Nothing is posted unless the
 * renderer has a player, has autoUpdate set and is not suspended.
 */
package app.tasks;

import android.os.Handler;
import android.os.Message;

import com.welvelix.common.AppContext;
import app.player.fullscreen.LocalVideoPlayer;
import app.player.fullscreen.PlaybackMarker;

public final class UpdateMessageCallback implements Handler.Callback {
    public final SubtitleRenderer owner;

    public UpdateMessageCallback(SubtitleRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        SubtitleRenderer owner = this.owner;
        if (msg.what == 2184) {
            try {
                if (owner.videoPlayer != null && owner.autoUpdate && !owner.suspended) {
                    // The player is read on the main thread, where the renderer also gets its
                    // position from the play manager.
                    AppContext.post(() -> {
                        PlaybackMarker player = owner.videoPlayer;
                        // Only a LocalVideoPlayer supplies a position; any other player type leads
                        // to no update.
                        if (player instanceof LocalVideoPlayer) {
                            owner.updateForPosition(((LocalVideoPlayer) player).getPosition2());
                        }
                    });
                }
            } catch (Exception e) {
                // On an exception the same message is re-sent after 100 ms so the updates resume;
                // this is the only place in this callback that schedules it.
                SubtitleRenderer.LOG.error("Exception in subtitle update handler", e);
                Handler handler = owner.updateHandler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2184, 100);
                }
            }
        }
        // Every message is reported as handled, including codes other than 2184, which are
        // otherwise ignored.
        return true;
    }
}
