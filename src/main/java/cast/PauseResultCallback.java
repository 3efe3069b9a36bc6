/*
 * Adapts a Cast result callback to OnComplete for a pause request: it logs the request status and
 * reports only whether it succeeded.
 */
package cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import com.welvelix.thinkcast.core.OnComplete;

public final class PauseResultCallback implements ResultCallback {

    public final OnComplete<Boolean> callback;

    public PauseResultCallback(OnComplete<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) {
        // The cast assumes the result comes from a RemoteMediaClient request; any other Result
        // type throws ClassCastException.
        Status status = ((RemoteMediaClient.MediaChannelResult) result).getStatus();
        ChromecastDevice.LOG.info("==============> GoogleCastDevice > pause > status: " + status);
        callback.onComplete(status.isSuccess());
    }
}
