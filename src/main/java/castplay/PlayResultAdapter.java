package castplay;

import app.player2.ResultCallback2;

import callbacks.BooleanResultCallback;

/**
 * Hands the yes/no outcome of a cast play request on to the callback that started it, as a
 * Boolean.
 */
public final class PlayResultAdapter implements BooleanResultCallback {
    public final ResultCallback2<Boolean> callback;

    public PlayResultAdapter(ResultCallback2<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success) {
        callback.onResult(success);
    }
}
