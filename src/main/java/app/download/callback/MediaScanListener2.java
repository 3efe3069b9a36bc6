package app.download.callback;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.logging.Logger2;

/**
 * Used as the completion callback of a media scan; the path and uri it receives are ignored.
 */
public final class MediaScanListener2 implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // Only reads the shared logger; the scan result itself is not used.
        Logger2 log = VaultFileShareHelper.logger;
    }
}
