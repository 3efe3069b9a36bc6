/*
 * Packs the state that CastController.finishReceiverCheck needs for one receiver check so the
 * check can be ended later: the load's generation, the client and check callback being watched,
 * the shared answered flag and the caller's callback.
 */
package cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.concurrent.atomic.AtomicBoolean;

import app.player2.ResultCallback2;

/**
 * Ends the receiver check after a load: no media error seen within the wait counts as success.
 */
public final class DownloadListener implements Runnable {
    public final CastController controller;
    public final String eventTag;
    public final int generation;
    public final RemoteMediaClient client;
    public final MediaClientCallback checkCallback;
    public final AtomicBoolean answered;
    public final ResultCallback2<Boolean> callback;

    public DownloadListener(CastController controller, String eventTag, int generation, RemoteMediaClient client,
                            MediaClientCallback checkCallback, AtomicBoolean answered, ResultCallback2<Boolean> callback) {
        this.controller = controller;
        this.eventTag = eventTag;
        this.generation = generation;
        this.client = client;
        this.checkCallback = checkCallback;
        this.answered = answered;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Success is passed as true, with the load's event tag and the fixed reason
        // noErrorAfterLoad.
        controller.finishReceiverCheck(true, eventTag, "noErrorAfterLoad", generation, client, checkCallback, answered, callback);
    }
}
