package app.util2;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

public final class ScanResultListener implements MediaScannerConnection.OnScanCompletedListener {

    public final CountDownLatch latch;
    public final mediaScanUtils.mediaScanner result;

    public ScanResultListener(CountDownLatch latch, mediaScanUtils.mediaScanner result) {
        this.latch = latch;
        this.result = result;
    }

    /**
     * The result is recorded before the latch is released, so a waiter wakes with this path stored.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        mediaScanUtils.mediaScanner mediaScanner = this.result;
        mediaScanner.results.put(path, uri);
        if (uri != null) {
            // Only scans that produced a URI are counted; failed scans still get a null entry in
            // results.
            mediaScanner.count++;
        }
        this.latch.countDown();
    }
}
