/*
 * Ties a speed-scale callback to the audio play-speed bottom sheet it serves; it keeps the sheet
 * but overrides no callback methods.
 */
package floatingwindow;

import com.welvelix.thvideoplayer.ui.view.AudioPlaySpeedBottomSheetView;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedScaleView;

public final class PlaySpeedListener implements PlaySpeedScaleView.SpeedCallback {
    public final AudioPlaySpeedBottomSheetView view;

    public PlaySpeedListener(AudioPlaySpeedBottomSheetView view) {
        this.view = view;
    }

}
