/*
 * Forwards a load result to the wrapped callback, setting the device's loadMode to Default first
 * when the result is true. A false result leaves loadMode as it was.
 */
package cast;

import app.player2.ResultCallback2;

public final class LoadDefaultCallback implements ResultCallback2<Boolean> {

    public final ChromecastDevice device;
    public final ResultCallback2<Boolean> callback;

    public LoadDefaultCallback(ChromecastDevice device, ResultCallback2<Boolean> callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean isSuccess) {
        if (isSuccess) {
            device.loadMode = ChromecastDevice.LoadMode.Default;
        }
        callback.onResult(isSuccess);
    }
}
