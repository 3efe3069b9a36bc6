/*
 * Passes its stored RotatedBitmap to the owning ZoomImageView's applyImage when run, so the call
 * can be posted for later.
 */
package app.zoom;

public final class DelayedApplyRunnable implements Runnable {
    public final ZoomImageView owner;
    public final RotatedBitmap image;

    public DelayedApplyRunnable(ZoomImageView owner, RotatedBitmap bitmap) {
        this.owner = owner;
        this.image = bitmap;
    }

    @Override
    public final void run() {
        this.owner.applyImage(this.image);
    }
}
