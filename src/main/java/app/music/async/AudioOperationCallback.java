/*
 * Passes a delete result from VideoUriUtils back to the audio operation presenter. When
 * onItemDeleted fires, it posts a DeleteCompletedNotifier carrying the refresh and notify flags
 * fixed at construction.
 */
package app.music.async;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.util2.VideoUriUtils;

import com.music.presenters.AudioOperationBasePresenter;

public final class AudioOperationCallback implements VideoUriUtils.RenameListener {

    public final AudioOperationBasePresenter presenter;
    public final boolean refresh;
    public final boolean notify;

    public AudioOperationCallback(AudioOperationBasePresenter audioOperationBasePresenter, boolean shouldRefresh, boolean shouldNotify) {
        presenter = audioOperationBasePresenter;
        refresh = shouldRefresh;
        notify = shouldNotify;
    }

    @Override
    public final void onItemDeleted(VideoUriUtils.RenameResult result) {
        Logger2 logger2 = AudioOperationBasePresenter.LOG;
        // The RenameResult is not read, so the same two flags are posted whatever the outcome was.
        AppContext.post(new DeleteCompletedNotifier(presenter, refresh, notify));
    }
}
