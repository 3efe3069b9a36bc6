/*
 * Resumes playback on a Roku channel in the background for RokuDevice.resume. It seeks to position
 * when that is above 0, then sends play. The combined outcome reaches the callback on the main UI
 * thread through PostBooleanToSeekListener.
 */
package roku;

public final class RokuSeekPlayTask implements Runnable {
    public final RokuDevice device;
    public final long position;
    public final com.welvelix.thinkcast.core.OnComplete<Boolean> callback;
    public RokuSeekPlayTask(final RokuDevice device, final long position, final com.welvelix.thinkcast.core.OnComplete<Boolean> callback) {
        this.device = device;
        this.position = position;
        this.callback = callback;
    }
    @Override
    public void run() {
        boolean sent = true;
        final RokuChannelClient client = device.client;
        // A position of 0 or less skips the seek and only sends play.
        if (position > 0L) {
            sent = client.sendControl(position, "seek") && sent;
        }
        // If the seek fails, play is not sent and false is reported.
        if (sent) {
            sent = client.sendControl(-1L, "play");
        }
        com.welvelix.common.AppContext.runOnMainUiThread(new PostBooleanToSeekListener(callback, sent));
    }
}
