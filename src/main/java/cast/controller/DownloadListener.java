/*
 * Adapts a thinkcast OnComplete<Boolean> to the app's ResultCallback2 by passing the Boolean on
 * unchanged.
 */
package cast.controller;

import androidx.annotation.Nullable;

import app.player2.ResultCallback2;
import com.welvelix.thinkcast.core.OnComplete;

/**
 * Forwards the device's stop result to the stopPlay caller, if any.
 */
public final class DownloadListener implements OnComplete<Boolean> {
    @Nullable
    public final ResultCallback2<Boolean> callback;

    public DownloadListener(@Nullable ResultCallback2<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Boolean success) {
        // With a null callback the caller wanted no answer, and the result is dropped.
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
