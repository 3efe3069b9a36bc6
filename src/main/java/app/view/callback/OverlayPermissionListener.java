/*
 * Extends CastPlayer with callbacks for a named permission being granted or denied.
 */
package app.view.callback;

public interface OverlayPermissionListener extends CastPlayer {
    void onPermissionGranted(String permission);
    void onPermissionDenied(String permission);
}
