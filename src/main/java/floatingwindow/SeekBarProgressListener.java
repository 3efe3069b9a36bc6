/*
 * Applies the virtualizer seek bar in the IPTV menu dialog: user moves only, with an equalizer
 * controller present, update the percent label, set the Virtualizer strength and save the
 * equalizer settings.
 */
package floatingwindow;

import android.widget.SeekBar;

import app.logging.Logger2;
import audio.EqualizerManager;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final IptvMenuDialog owner;
    public SeekBarProgressListener(IptvMenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || owner.equalizerController == null) {
            return;
        }
        owner.virtualizerValueText.setText(progress + "%");
        EqualizerManager equalizer = owner.equalizerController;
        // Narrowed to short, then kept within 0 to 1000, so progress 1200 applies 1000; the label
        // still shows the raw progress.
        short strength = (short) progress;
        Logger2 logger = equalizer.logger;
        if (equalizer.virtualizer == null) {
            logger.warn("Virtualizer not initialized", null);
            return;
        }
        try {
            // 设置虚拟环绕强度 (范围 0-1000)
            short clamped = (short) Math.max(0, Math.min(1000, strength));
            if (equalizer.virtualizer.getStrengthSupported()) {
                equalizer.virtualizer.setStrength(clamped);
            }
            // Settings are saved even when getStrengthSupported is false and nothing was set.
            equalizer.saveSettings();
            logger.debug("Virtualizer strength set to: " + (int) clamped);
        } catch (Exception e) {
            logger.error("Failed to set Virtualizer strength", e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
