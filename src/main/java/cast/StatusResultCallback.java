/*
 * Adapts a Cast result callback to a PauseCallback by passing on only whether the
 * MediaChannelResult status succeeded.
 */
package cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import cast.controller.PauseCallback;

public final class StatusResultCallback implements ResultCallback {

    public final PauseCallback callback;

    public StatusResultCallback(PauseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) {
        // The cast assumes a RemoteMediaClient result; any other Result type throws
        // ClassCastException.
        callback.onResult(((RemoteMediaClient.MediaChannelResult) result).getStatus().isSuccess());
    }
}
