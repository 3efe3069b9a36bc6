package cast;

import app.player2.ResultCallback2;
import cast.controller.LocalImageCallback;

/**
 * Puts the device into Image mode only after a successful load, then passes the result through
 * either way.
 */
public final class ImageLoadCallback implements ResultCallback2<Boolean> {

    public final ChromecastDevice owner;
    public final LocalImageCallback callback;

    public ImageLoadCallback(ChromecastDevice owner, LocalImageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean isSuccess) {
        // Unboxing the result here throws NullPointerException if the result is null.
        if (isSuccess) {
            owner.loadMode = ChromecastDevice.LoadMode.Image;
        }
        callback.onResult(isSuccess);
    }
}
