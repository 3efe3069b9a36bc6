/*
 * Watches the receiver after a successful load, as registered by CastController.handleLoadResult.
 * A media error, or a status showing idle with an error reason, ends the check with false through
 * finishReceiverCheck. It shares the answered flag with the other check paths, so only one of them
 * delivers the result.
 */
package cast;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.concurrent.atomic.AtomicBoolean;

import app.player2.ResultCallback2;

public final class MediaClientCallback extends RemoteMediaClient.Callback {

    public final CastController controller;
    public final String tag;
    public final RemoteMediaClient client;
    public final String url;
    public final String contentType;
    /**
     * The generation of the load being checked. finishReceiverCheck compares it with the
     * controller's current one.
     */
    public final int generation;
    public final AtomicBoolean answered;
    public final ResultCallback2<Boolean> callback;

    public MediaClientCallback(CastController controller, String tag, RemoteMediaClient client, String url, String contentType, int generation, AtomicBoolean answered, ResultCallback2<Boolean> callback) {
        this.controller = controller;
        this.tag = tag;
        this.client = client;
        this.url = url;
        this.contentType = contentType;
        this.generation = generation;
        this.answered = answered;
        this.callback = callback;
    }

    @Override
    public void onMediaError(@NonNull MediaError mediaError) {
        // handleMediaError runs first, so the unsupported-file flag is set before the callback can
        // see false.
        controller.handleMediaError(tag + ":onMediaError", mediaError, url, contentType);
        CastController.LOG.error("==============> GoogleCastController > " + tag + " > receiver media error, mediaError: " + CastController.describeMediaError(mediaError) + ", url: " + url + ", contentType: " + contentType + ", receiverState: " + CastController.describeClient(client), null);
        controller.finishReceiverCheck(false, tag, "mediaError", generation, client, this, answered, callback);
    }

    /**
     * Every status update is logged, but only the idle-with-error combination ends the check.
     */
    @Override
    public void onStatusUpdated() {
        CastController.logReceiverEvent(tag, "onStatusUpdated", client, url, contentType);

        boolean failed;
        try {
            int playerState = client.getPlayerState();
            int idleReason = client.getIdleReason();
            failed = playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_ERROR;
        } catch (RuntimeException e) {
            CastController.LOG.error(null, e);
            // When the state cannot be read, nothing is decided, and another path such as the
            // delayed task gives the answer.
            return;
        }
        // This callback never reports success. Non-error statuses leave the check open.
        if (!failed) return;

        controller.finishReceiverCheck(false, tag, "idleError", generation, client, this, answered, callback);
    }
}
