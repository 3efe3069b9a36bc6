/*
 * Adapts a Runnable into a media scan completion listener and runs it once per completed scan.
 */
package app.download.callback;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final Runnable callback;

    public MediaScanListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The scanned path and uri are ignored; callback must be non-null.
        callback.run();
    }
}
