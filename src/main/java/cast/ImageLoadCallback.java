/*
 * Wraps an OnComplete so that a successful load first sets the owner's loadMode to Image. Every
 * result, success or not, is then forwarded unchanged.
 */
package cast;

import app.player2.ResultCallback2;
import com.welvelix.thinkcast.core.OnComplete;

public final class ImageLoadCallback implements ResultCallback2<Boolean> {

    public final ChromecastDevice owner;
    public final OnComplete<Boolean> callback;

    public ImageLoadCallback(ChromecastDevice owner, OnComplete<Boolean> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean isSuccess) {
        // A null Boolean would throw when unboxed here, so callers must pass true or false.
        if (isSuccess) {
            owner.loadMode = ChromecastDevice.LoadMode.Image;
        }
        callback.onComplete(isSuccess);
    }
}
