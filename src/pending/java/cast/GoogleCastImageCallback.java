/*
 * Handles the result of a Cast remote media request to load an image. It logs the status code,
 * message, success flag, URL and content type, logs an extra error line on failure, and then
 * reports success or failure to the LoadImageCallback as a Boolean.
 */
package cast;

import com.facebook.appevents.e0_2;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import app.logging.Logger2;

public final class GoogleCastImageCallback implements ResultCallback {
    public final String url;
    public final LoadImageCallback listener;
    public final String contentType;

    public GoogleCastImageCallback(String url, String contentType, LoadImageCallback listener) {
        this.url = url;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public final void onResult(Result result) {
        // The result is cast to RemoteMediaClient.MediaChannelResult, so this callback must be set
        // on a RemoteMediaClient request.
        Status status = ((RemoteMediaClient.MediaChannelResult) result).getStatus();
        Logger2 logger = GoogleCastImageLog.LOG;
        StringBuilder sb = new StringBuilder("==============> GoogleCastImageController > loadImage > statusCode: ");
        sb.append(status.getStatusCode());
        sb.append(", statusMessage: ");
        sb.append(status.getStatusMessage());
        sb.append(", success: ");
        sb.append(status.isSuccess());
        sb.append(", url: ");
        String str = this.url;
        String str2 = this.contentType;
        e0_2.b(sb, str, ", contentType: ", str2, ", fallbackContentType: ");
        // The last logged flag is true only when contentType is exactly
        // "application/octet-stream".
        sb.append("application/octet-stream".equals(str2));
        logger.debug(sb.toString());
        if (!status.isSuccess()) {
            int statusCode = status.getStatusCode();
            String statusMessage = status.getStatusMessage();
            StringBuilder sb2 = new StringBuilder("==============> GoogleCastImageController > loadImage > load failed, statusCode: ");
            sb2.append(statusCode);
            sb2.append(", statusMessage: ");
            sb2.append(statusMessage);
            sb2.append(", url: ");
            sb2.append(str);
            logger.error(sb2.toString(), null);
        }
        // The listener is called after logging, on success and on failure alike.
        this.listener.onComplete(Boolean.valueOf(status.isSuccess()));
    }
}
