/*
 * Loads a URL onto a Roku channel as an image in the background for RokuDevice.loadImageUrl. It
 * connects and derives a title from the URL. It then sends the media with an image MIME type and
 * the type "image", whatever the URL's extension. The boolean outcome reaches the callback on the
 * main UI thread through PostBooleanToSupportListener.
 */
package roku;

import android.content.Context;

public final class RokuMediaSupportTask implements Runnable {
    public final RokuDevice device;
    public final Context context;
    public final String mediaUrl;
    public final com.welvelix.thinkcast.core.OnComplete<Boolean> callback;
    public RokuMediaSupportTask(final RokuDevice device, final Context context, final String mediaUrl, final com.welvelix.thinkcast.core.OnComplete<Boolean> callback) {
        this.device = device;
        this.context = context;
        this.mediaUrl = mediaUrl;
        this.callback = callback;
    }
    @Override
    public void run() {
        final boolean success;
        // If the connection fails, nothing is loaded and false is reported.
        if (device.connectWithAppLabel(context)) {
            final RokuChannelClient client = device.client;
            final String currentMediaUrl = mediaUrl;
            final String fileTitle = RokuDevice.getFileNameFromUrl(currentMediaUrl);
            final String currentMediaType = cast.media.MediaUtils.getImageMimeType(currentMediaUrl);
            success = client.loadMedia(currentMediaUrl, fileTitle, currentMediaType, "image");
        } else {
            success = false;
        }
        com.welvelix.common.AppContext.runOnMainUiThread(new PostBooleanToSupportListener(callback, success));
    }
}
