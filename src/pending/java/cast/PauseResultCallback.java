package cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import cast.controller.PauseCallback;

public final class PauseResultCallback implements ResultCallback {

    public final PauseCallback callback;

    public PauseResultCallback(PauseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) {
        // The cast holds only for results from RemoteMediaClient requests; any other Result type
        // throws ClassCastException.
        Status status = ((RemoteMediaClient.MediaChannelResult) result).getStatus();
        ChromecastDevice.LOG.info("==============> GoogleCastDevice > pause > status: " + status);
        callback.onResult(status.isSuccess());
    }
}
