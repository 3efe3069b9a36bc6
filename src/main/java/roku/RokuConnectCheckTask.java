/*
 * Loads a media URL onto a Roku channel in the background for RokuDevice.loadUrl. It connects
 * first. It then derives a title and a MIME type from the URL and asks the client to load the
 * media. The boolean outcome is posted to the main UI thread through PostBooleanToScanListener.
 */
package roku;

import android.content.Context;

public final class RokuConnectCheckTask implements Runnable {
    public final RokuDevice device;
    public final Context context;
    public final String mediaUrl;
    public final cast.media.ResultCallback2 callback;
    public RokuConnectCheckTask(final RokuDevice device, final Context context, final String mediaUrl, final cast.media.ResultCallback2 callback) {
        this.device = device;
        this.context = context;
        this.mediaUrl = mediaUrl;
        this.callback = callback;
    }
    @Override
    public void run() {
        final boolean success;
        // A failed connect skips loading and reports false.
        if (device.connectWithAppLabel(context)) {
            final RokuChannelClient client = device.client;
            final String currentMediaUrl = mediaUrl;
            final String fileTitle = RokuDevice.getFileNameFromUrl(currentMediaUrl);
            final String currentMediaType = RokuDevice.getMediaType(currentMediaUrl);
            final String mimeType;
            // The MIME lookup follows the URL's extension class; for example "clip.m4a" is audio,
            // "pic.png" is image, and anything unmatched is treated as video.
            if ("audio".equals(currentMediaType)) {
                mimeType = cast.media.MediaUtils.getAudioMimeType(currentMediaUrl);
            } else if ("image".equals(currentMediaType)) {
                mimeType = cast.media.MediaUtils.getImageMimeType(currentMediaUrl);
            } else {
                mimeType = cast.media.MediaUtils.getVideoMimeType(currentMediaUrl);
            }
            success = client.loadMedia(currentMediaUrl, fileTitle, mimeType, RokuDevice.getMediaType(currentMediaUrl));
        } else {
            success = false;
        }
        com.welvelix.common.AppContext.runOnMainUiThread(new PostBooleanToScanListener(callback, success));
    }
}
