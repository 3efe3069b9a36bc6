/*
 * Applies user drags of the bass-boost seek bar to the shared EqualizerManager that the owning
 * IptvMenuDialog holds. Only changes made by the user act. The label is updated first, then the
 * strength is clamped, set on the BassBoost effect and saved through saveSettings. Calls to
 * setProgress from code pass through untouched.
 */
package floatingwindow;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import app.logging.Logger2;
import audio.EqualizerManager;

public final class BassBoostSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final IptvMenuDialog owner;

    public BassBoostSeekListener(IptvMenuDialog owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && owner.equalizerController != null) {
            owner.bassBoostValueText.setText(progress + "%");
            EqualizerManager controller = owner.equalizerController;
            // The progress is cast to short before clamping, and the clamp then keeps it within
            // 0..1000, so a progress of 1200 becomes a strength of 1000.
            short strength = (short) progress;
            Logger2 logger = controller.logger;
            // When no BassBoost exists, the label has already changed, but nothing is applied or
            // saved.
            if (controller.bassBoost == null) {
                logger.warn("BassBoost not initialized", null);
                return;
            }
            try {
                // Giới hạn cường độ trong khoảng 0..1000
                short clampedStrength = (short) Math.max(0, Math.min(1000, strength));
                controller.bassBoost.setStrength(clampedStrength);
                controller.saveSettings();
                logger.debug("BassBoost strength set to: " + (int) clampedStrength);
            } catch (Exception e) {
                logger.error("Failed to set BassBoost strength", e);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
