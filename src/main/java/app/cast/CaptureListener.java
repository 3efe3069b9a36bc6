/*
 * Logs the result of a PixelCopy request through the shared MediaItemFactory logger: result 0 is
 * logged as a success, any other code as an error that includes the code.
 */
package app.cast;

import android.view.PixelCopy;

import app.logging.Logger2;

public final class CaptureListener implements PixelCopy.OnPixelCopyFinishedListener {
    @Override
    public final void onPixelCopyFinished(int result) {
        Logger2 logger = MediaItemFactory.LOGGER;
        if (result == 0) {
            logger.debug("Capture successful");
        } else {
            logger.error("Capture failed: " + result, null);
        }
    }
}
