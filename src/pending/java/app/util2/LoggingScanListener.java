/*
 * Wraps a media-scan completion listener: each completed scan is logged with its path and uri,
 * then passed on to the wrapped listener if one was given, since it may be null.
 */
package app.util2;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class LoggingScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public final MediaScannerConnection.OnScanCompletedListener delegate;

    public LoggingScanListener(MediaScannerConnection.OnScanCompletedListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        mediaScanUtils.LOG.debug("onScanCompleted: { path : " + path + ", uri : " + uri + " }");
        MediaScannerConnection.OnScanCompletedListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onScanCompleted(path, uri);
        }
    }
}
