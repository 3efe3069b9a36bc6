/*
 * Seeks the device's current remote client to a fixed position. The client is read when run()
 * executes rather than when the task is built, so a client replaced in between is the one used.
 * Nothing happens when there is no controller or client.
 */
package cast;

import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class SeekTask implements Runnable {

    public final ChromecastDevice device;
    public final long position;

    public SeekTask(ChromecastDevice device, long position) {
        this.device = device;
        this.position = position;
    }

    @Override
    public void run() {
        RemoteMediaClient client = device.controller == null ? null : device.controller.remoteMediaClient;
        if (client != null) {
            // MediaSeekOptions takes the position in milliseconds.
            MediaSeekOptions options = new MediaSeekOptions.Builder().setPosition(position).build();
            client.seek(options);
        }
    }
}
