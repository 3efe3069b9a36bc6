package audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

import com.welvelix.thvideoplayer.model.EqualizerPreset;
import com.welvelix.thvideoplayer.model.ReverbMode;
import com.welvelix.thvideoplayer.business.equalizer.AudioEffectChecker;

import analytics.EventTracker;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import app.player.config.EqualizerSettings;

/**
 * EqualizerManager - Central singleton for Android AudioEffects management
 * <p>
 * Manages Android's AudioEffect API, providing equalization, reverb, bass boost, and virtualizer
 * functionality for media playback.
 *
 * <h3>Lifecycle</h3>
 * <pre>
 * 1. getInstance(context)           - Singleton creation
 * 2. initialize(audioSessionId)     - Bind to media playback session, restores saved preferences
 * 3. [Adjust EQ/Reverb during playback]
 * 4. saveSettings()                 - Persist changes (auto-called by applyPreset and setEnabled)
 * 5. release()                      - Cleanup resources
 * </pre>
 *
 * <h3>Thread Safety</h3>
 * - Singleton: Thread-safe via double-checked locking
 */
public final class EqualizerManager {

    public static volatile EqualizerManager instance;
    public final Context context;
    public final Logger2 logger = new Logger2("EqualizerManager");
    public Equalizer equalizer;
    public PresetReverb reverb;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;
    /**
     * Starts at 5 to match the preset tables; initialize() replaces it with the device's band
     * count, or 0 when there is no equalizer.
     */
    public short bandCount = 5;
    public EqualizerPreset currentPreset = EqualizerPreset.NORMAL;
    public ReverbMode reverbPreset = ReverbMode.NONE;
    public final ArrayList bandFrequencies;
    /**
     * Each preset holds five band levels. Only as many as the device has bands are applied, and
     * extra device bands keep their current level.
     */
    public final HashMap presetBands;
    public boolean enabled = false;

    public EqualizerManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.bandFrequencies = new ArrayList();
        this.presetBands = new HashMap();
        this.presetBands.put(EqualizerPreset.NORMAL, new short[]{0, 0, 0, 0, 0});
        this.presetBands.put(EqualizerPreset.CLASSICAL, new short[]{500, (short) -200, (short) -200, 400, 700});
        this.presetBands.put(EqualizerPreset.DANCE, new short[]{800, 600, 200, 400, 600});
        this.presetBands.put(EqualizerPreset.FLAT, new short[]{(short) -100, (short) -100, (short) -100, (short) -100, (short) -100});
        this.presetBands.put(EqualizerPreset.FOLK, new short[]{200, 300, 500, 400, 300});
        this.presetBands.put(EqualizerPreset.HEAVY_METAL, new short[]{700, 500, 100, 600, 800});
        this.presetBands.put(EqualizerPreset.POP, new short[]{300, 400, 300, 200, 400});
        this.presetBands.put(EqualizerPreset.JAZZ, new short[]{600, 300, 200, 400, 500});
        this.presetBands.put(EqualizerPreset.ROCK, new short[]{600, 400, 200, 500, 700});
    }

    /**
     * Returns the singleton instance of EqualizerManager
     */
    public static EqualizerManager getInstance(Context context) {
        // The volatile field and the second check inside the lock stop two threads from each
        // building an instance. Later context arguments are ignored.
        if (instance == null) {
            synchronized (EqualizerManager.class) {
                if (instance == null) {
                    instance = new EqualizerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Applies a predefined equalizer preset to the frequency bands.
     *
     * <p>Maps preset configurations (NORMAL, ROCK, POP, JAZZ, etc.) to corresponding
     * frequency band levels. Clamps values to the hardware's supported range before
     * applying. Automatically saves as last applied preset.
     *
     * @param preset The equalizer preset to apply
     */
    public final void applyPreset(@NonNull EqualizerPreset preset) {
        if (equalizer == null) {
            logger.warn("Equalizer not initialized", null);
            return;
        }
        try {
            short[] presetLevels = (short[]) presetBands.get(preset);
            if (presetLevels == null) {
                logger.warn("No configuration found for preset: " + preset, null);
                return;
            }
            // For example, a device with 3 bands gets only the first three preset levels.
            int bandsToApply = Math.min(presetLevels.length, bandCount);
            for (short band = 0; band < bandsToApply; band++) {
                // Clamp level to supported range
                short level = presetLevels[band];
                short[] range = equalizer.getBandLevelRange();
                // For example, with a range of -500 to 500 a level of 700 becomes 500 and -200
                // stays -200.
                level = (short) Math.max(range[0], Math.min(range[1], level));
                equalizer.setBandLevel(band, level);
            }
            currentPreset = preset;
            // This persists every setting, not only the preset, and may report analytics events.
            saveSettings();
            logger.info("Applied preset: " + preset.getDisplayName());
        } catch (Exception e) {
            logger.error("Failed to apply preset: " + preset, e);
        }
    }

    /**
     * Gets the virtualizer's current strength, or 0 when unavailable
     */
    public final short getVirtualizerStrength() {
        if (virtualizer == null) {
            return 0;
        }
        try {
            // Reports 0 when the device cannot set a strength, so saved strength becomes 0 too.
            if (!virtualizer.getStrengthSupported()) {
                return 0;
            }
            return virtualizer.getRoundedStrength();
        } catch (Exception e) {
            logger.error("Failed to get Virtualizer strength", e);
            return 0;
        }
    }

    /**
     * Initializes all audio effects for the specified audio session.
     *
     * <p><strong>Process:</strong>
     * <ol>
     *   <li>Release the previous equalizer, bass boost and virtualizer</li>
     *   <li>Check device support for each effect (EQ, Reverb, Bass Boost, Virtualizer)</li>
     *   <li>If supported, create it with a fallback:
     *     <ul>
     *       <li>EQ, Bass Boost, Virtualizer: try the provided session ID, then the global mix (session 0)</li>
     *       <li>Reverb (only when not yet created): try the global mix, then the provided session ID</li>
     *     </ul>
     *   </li>
     *   <li>Query equalizer band frequencies</li>
     *   <li>Restore saved settings from preferences</li>
     *   <li>Apply enabled state</li>
     * </ol>
     *
     * @param audioSessionId The audio session ID of the player
     */
    public final void initialize(int audioSessionId) {
        try {
            // The reverb is not released here, so an existing reverb is kept across sessions.
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
            if (bassBoost != null) {
                bassBoost.release();
                bassBoost = null;
            }
            if (virtualizer != null) {
                virtualizer.release();
                virtualizer = null;
            }
            // Try to initialize Equalizer with compatibility checks
            if (AudioEffectChecker.isEqualizerSupported()) {
                // Build list of sessions to try
                int[] sessions = new int[2];
                // A positive id is tried first and the global mix (0) second. For example, 42
                // gives {42, 0}, while -1 gives {0, 0}, so session 0 is tried twice.
                sessions[0] = (audioSessionId > 0) ? audioSessionId : 0;
                sessions[1] = (sessions[0] == 0 && audioSessionId > 0) ? audioSessionId : 0;
                equalizer = null;
                for (int session : sessions) {
                    if (session < 0) {
                        continue;
                    }
                    try {
                        equalizer = new Equalizer(0, session);
                        break;
                    } catch (Exception e) {
                        logger.error("Equalizer create failed with session " + session, e);
                    }
                }
            } else {
                logger.warn("Equalizer effect not supported on this device", null);
                equalizer = null;
            }
            // Initialize PresetReverb with compatibility checks
            if (AudioEffectChecker.isPresetReverbSupported()) {
                // A reverb already made for an earlier session is reused.
                if (reverb == null) {
                    // Build prioritized list of session IDs to try
                    int[] sessions = new int[2];
                    sessions[0] = 0; // Global mix
                    // -1 marks "no session id"; the loop skips negative entries.
                    sessions[1] = (audioSessionId > 0) ? audioSessionId : -1;

                    // Left null if every attempt throws; the later steps and setReverbPreset check
                    // for that.
                    reverb = null;
                    for (int session : sessions) {
                        if (session < 0) continue;
                        try {
                            reverb = new PresetReverb(0, session);
                            break;
                        } catch (Exception e) {
                            logger.error("PresetReverb create failed with session " + session, e);
                        }
                    }
                }
            } else {
                logger.warn("PresetReverb effect not supported on this device", null);
                reverb = null;
            }
            // Initialize BassBoost with compatibility checks
            if (AudioEffectChecker.isBassBoostSupported()) {
                // Build list of sessions to try
                int[] sessions = new int[2];
                // The same order as the equalizer: the given session, then the global mix.
                sessions[0] = (audioSessionId > 0) ? audioSessionId : 0;
                sessions[1] = (sessions[0] == 0 && audioSessionId > 0) ? audioSessionId : 0;
                bassBoost = null;
                for (int session : sessions) {
                    if (session < 0) {
                        continue;
                    }
                    try {
                        bassBoost = new BassBoost(0, session);
                        break;
                    } catch (Exception e) {
                        logger.error("BassBoost create failed with session " + session, e);
                    }
                }
            } else {
                logger.warn("BassBoost effect not supported on this device", null);
                bassBoost = null;
            }
            // Initialize Virtualizer with compatibility checks
            if (AudioEffectChecker.isVirtualizerSupported()) {
                // Build list of sessions to try
                int[] sessions = new int[2];
                // The same order as the equalizer: the given session, then the global mix.
                sessions[0] = (audioSessionId > 0) ? audioSessionId : 0;
                sessions[1] = (sessions[0] == 0 && audioSessionId > 0) ? audioSessionId : 0;
                virtualizer = null;
                for (int session : sessions) {
                    if (session < 0) {
                        continue;
                    }
                    try {
                        virtualizer = new Virtualizer(0, session);
                        break;
                    } catch (Exception e) {
                        logger.error("Virtualizer create failed with session " + session, e);
                    }
                }
            } else {
                logger.warn("Virtualizer effect not supported on this device", null);
                virtualizer = null;
            }
            // Get band count and frequencies (only if equalizer is available)
            if (equalizer != null) {
                try {
                    bandCount = equalizer.getNumberOfBands();
                    bandFrequencies.clear();
                    for (short i = 0; i < bandCount; i++) {
                        // Center frequencies come in milliHertz, so dividing gives Hz. For
                        // example, 60000 becomes 60.
                        final int freq = equalizer.getCenterFreq(i) / 1000;
                        bandFrequencies.add(freq);
                    }
                } catch (Exception e) {
                    logger.error("Failed to query equalizer bands", e);
                    // Fallback to no bands if equalizer query fails
                    bandCount = 0;
                    bandFrequencies.clear();
                }
            } else {
                bandCount = 0;
                bandFrequencies.clear();
            }
            // Restore saved settings and apply (only if equalizer available)
            restoreSettings();
            if (equalizer != null) {
                // This applies the enabled flag restoreSettings just loaded. restoreSettings does
                // not reach that point when it failed partway.
                equalizer.setEnabled(enabled);
            }
            logger.info("Equalizer initialized with " + bandCount + " bands");
        } catch (Exception e) {
            logger.error("Failed to initialize equalizer", e);
        }
    }

    /**
     * Releases all equalizer resources
     */
    public final void release() {
        try {
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
            if (reverb != null) {
                reverb.release();
                reverb = null;
            }
            if (bassBoost != null) {
                bassBoost.release();
                bassBoost = null;
            }
            if (virtualizer != null) {
                virtualizer.release();
                virtualizer = null;
            }
            // With 0 bands, a later saveSettings or applyPreset touches no band.
            bandCount = 0;
            bandFrequencies.clear();
            logger.info("Equalizer released");
        } catch (Exception e) {
            logger.error("Failed to release equalizer", e);
        }
    }

    /**
     * Restores all audio effect settings from persistent storage.
     *
     * <p>Loads saved preferences for each effect:
     * <ul>
     *   <li><strong>Bass Boost:</strong> Enabled state, strength</li>
     *   <li><strong>Virtualizer:</strong> Enabled state, strength</li>
     *   <li><strong>Equalizer:</strong> Enabled state, preset selection, per-band levels</li>
     *   <li><strong>Reverb:</strong> Preset mode</li>
     * </ul>
     *
     * <p>If all saved per-band levels are zero, the saved preset is applied instead.
     *
     * <p><strong>Fallback:</strong> Missing or invalid preferences use safe defaults (disabled,
     * no strength, NORMAL preset, NONE reverb).
     *
     * <p>Called from initialize() to restore the user's previous settings.
     */
    public final void restoreSettings() {
        // Equalizer state is restored only when the equalizer exists; bass boost, virtualizer and
        // reverb are restored without it.
        if (equalizer == null && bassBoost == null && virtualizer == null && reverb == null) return;
        try {
            // Restore Bass Boost (only if available)
            if (bassBoost != null) {
                SharedPreferences enabledPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                boolean bassEnabled = enabledPrefs != null && enabledPrefs.getBoolean("bass_boost_enabled", false);
                SharedPreferences strengthPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                // Saved strengths are stored as int and narrowed to short.
                short bassStrength = (short) (strengthPrefs == null ? 0 : strengthPrefs.getInt("bass_boost_strength", 0));
                bassBoost.setEnabled(bassEnabled);
                bassBoost.setStrength(bassStrength);
            }
            // Restore Virtualizer (only if available)
            if (virtualizer != null) {
                SharedPreferences enabledPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                boolean virtEnabled = enabledPrefs != null && enabledPrefs.getBoolean("virtualizer_enabled", false);
                SharedPreferences strengthPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                short virtStrength = (short) (strengthPrefs == null ? 0 : strengthPrefs.getInt("virtualizer_strength", 0));
                virtualizer.setEnabled(virtEnabled);
                if (virtualizer.getStrengthSupported()) {
                    virtualizer.setStrength(virtStrength);
                }
            }
            if (equalizer != null) {
                // Restore enabled state
                enabled = EqualizerSettings.isEqualizerEnabled(context);
                equalizer.setEnabled(enabled);
                // Restore preset
                SharedPreferences presetPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                final String presetName = presetPrefs != null ? presetPrefs.getString("equalizer_preset", "NORMAL") : "NORMAL";
                try {
                    // An unknown or renamed preset name throws IllegalArgumentException and falls back
                    // to NORMAL.
                    currentPreset = EqualizerPreset.valueOf(presetName);
                } catch (IllegalArgumentException e) {
                    currentPreset = EqualizerPreset.NORMAL;
                }
                // Restore band levels or apply preset if no custom levels set
                boolean hasCustomLevels = false;
                for (short i = 0; i < bandCount; i++) {
                    final String key = "equalizer_band_" + i;
                    SharedPreferences bandPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                    short level = (short) (bandPrefs == null ? 0 : bandPrefs.getInt(key, 0));
                    // A single nonzero band counts as custom levels and stops the preset from being
                    // reapplied.
                    if (level != 0) hasCustomLevels = true;
                    equalizer.setBandLevel(i, level);
                }
                // If bands are all zero, reapply the preset
                if (!hasCustomLevels) {
                    // applyPreset saves settings, so restoring can rewrite preferences right away;
                    // the saved reverb mode is read first so that save keeps it.
                    if (reverb != null) {
                        try {
                            reverbPreset = ReverbMode.valueOf(presetPrefs != null ? presetPrefs.getString("reverb_mode", ReverbMode.NONE.name()) : ReverbMode.NONE.name());
                        } catch (IllegalArgumentException e) {
                            reverbPreset = ReverbMode.NONE;
                        }
                    }
                    applyPreset(currentPreset);
                }
            }
            // Restore reverb (only apply if reverb instance exists)
            if (reverb != null) {
                // The default is a localized string. If it is not an enum constant name, valueOf
                // throws and NONE is used.
                final String noneText = context.getString(R.string.th_video_player_none);
                SharedPreferences reverbPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                final String reverbModeStr = reverbPrefs != null ? reverbPrefs.getString("reverb_mode", noneText) : noneText;
                try {
                    reverbPreset = ReverbMode.valueOf(reverbModeStr);
                    setReverbPreset(reverbPreset);
                } catch (IllegalArgumentException e) {
                    reverbPreset = ReverbMode.NONE;
                    setReverbPreset(reverbPreset);
                }
            }
        } catch (Exception e) {
            logger.error("Failed to restore equalizer settings", e);
        }
    }

    /**
     * Persists all current audio effect settings to storage.
     *
     * <p>Saves current state of all effects to {@link SharedPreferences}:
     * <ul>
     *   <li><strong>Equalizer:</strong> Enabled state, preset name, per-band levels</li>
     *   <li><strong>Bass Boost:</strong> Enabled state, current strength value</li>
     *   <li><strong>Virtualizer:</strong> Enabled state, current strength value</li>
     *   <li><strong>Reverb:</strong> Selected preset mode</li>
     * </ul>
     * Also reports an analytics event for each enabled bass boost, virtualizer or reverb.
     *
     * <p><strong>When Called:</strong> By applyPreset() and setEnabled().
     *
     * <p>Uses {@link SharedPreferences#edit()} with {@code apply()} for asynchronous writes
     * to avoid blocking the UI thread.
     */
    public final void saveSettings() {
        // Equalizer state is saved only when the equalizer exists; bass boost, virtualizer and
        // reverb state are saved without it.
        if (equalizer == null && bassBoost == null && virtualizer == null && reverb == null) return;
        try {
            if (equalizer != null) {
                SharedPreferences enabledPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor enabledEditor = enabledPrefs == null ? null : enabledPrefs.edit();
                if (enabledEditor != null) {
                    enabledEditor.putBoolean("equalizer_enabled", enabled);
                    enabledEditor.apply();
                }
                final String presetName = currentPreset.name();
                SharedPreferences presetPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor presetEditor = presetPrefs == null ? null : presetPrefs.edit();
                if (presetEditor != null) {
                    presetEditor.putString("equalizer_preset", presetName);
                    presetEditor.apply();
                }
                // One key per band, "equalizer_band_0" upward, matching the keys read in
                // restoreSettings.
                for (short i = 0; i < bandCount; i++) {
                    final short level = equalizer.getBandLevel(i);
                    final String key = "equalizer_band_" + i;
                    SharedPreferences bandPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor bandEditor = bandPrefs == null ? null : bandPrefs.edit();
                    if (bandEditor != null) {
                        bandEditor.putInt(key, level);
                        bandEditor.apply();
                    }
                }
            }
            if (bassBoost != null) {
                boolean bassEnabled = bassBoost.getEnabled();
                SharedPreferences bassEnabledPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor bassEnabledEditor = bassEnabledPrefs == null ? null : bassEnabledPrefs.edit();
                if (bassEnabledEditor != null) {
                    bassEnabledEditor.putBoolean("bass_boost_enabled", bassEnabled);
                    bassEnabledEditor.apply();
                }
                short strength = 0;
                if (bassBoost != null) {
                    try {
                        strength = bassBoost.getRoundedStrength();
                    } catch (Exception e) {
                        logger.error("Failed to get BassBoost strength", e);
                    }
                }
                SharedPreferences bassStrengthPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor bassStrengthEditor = bassStrengthPrefs == null ? null : bassStrengthPrefs.edit();
                if (bassStrengthEditor != null) {
                    bassStrengthEditor.putInt("bass_boost_strength", strength);
                    bassStrengthEditor.apply();
                }
                // This fires on every save while bass boost is on, not only when it is switched
                // on.
                if (bassBoost.getEnabled()) {
                    EventTracker.getInstance().trackEvent("enable_bass_boost", null);
                }
            }
            if (virtualizer != null) {
                boolean virtEnabled = virtualizer.getEnabled();
                SharedPreferences virtEnabledPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor virtEnabledEditor = virtEnabledPrefs == null ? null : virtEnabledPrefs.edit();
                if (virtEnabledEditor != null) {
                    virtEnabledEditor.putBoolean("virtualizer_enabled", virtEnabled);
                    virtEnabledEditor.apply();
                }

				// This fires on every save while the virtualizer is on.
				if (this.virtualizer.getEnabled()) {
					EventTracker.getInstance().trackEvent("enable_virtualizer", null);
				}
                short strength = getVirtualizerStrength();
                SharedPreferences virtStrengthPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor virtStrengthEditor = virtStrengthPrefs == null ? null : virtStrengthPrefs.edit();
                if (virtStrengthEditor != null) {
                    virtStrengthEditor.putInt("virtualizer_strength", strength);
                    virtStrengthEditor.apply();
                }
            }
            final String reverbName = reverbPreset.name();
            SharedPreferences reverbPrefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor reverbEditor = reverbPrefs == null ? null : reverbPrefs.edit();
            if (reverbEditor != null) {
                reverbEditor.putString("reverb_mode", reverbName);
                reverbEditor.apply();
            }
            // This fires on every save while any reverb preset is selected.
            if (this.reverbPreset != ReverbMode.NONE) {
                EventTracker.getInstance().trackEvent("enable_reverb", null);
            }
        } catch (Exception e) {
            logger.error("Failed to save equalizer settings", e);
        }
    }

    /**
     * Enables or disables the equalizer.
     *
     * <p>If disabling, first resets the equalizer to {@link EqualizerPreset#NORMAL}.
     *
     * <p>Persists state via {@link #saveSettings()}.
     *
     * @param isEnabled {@code true} to enable the equalizer, {@code false} to disable it
     */
    public final void setEnabled(boolean isEnabled) {
        if (equalizer == null) {
            logger.warn("Equalizer not initialized", null);
            return;
        }
        try {
            // If disabling equalizer, reset to Normal preset
            if (!isEnabled) {
                // Resetting first means the NORMAL levels are what gets saved with the disabled
                // state.
                applyPreset(EqualizerPreset.NORMAL);
            }
            equalizer.setEnabled(isEnabled);
            this.enabled = isEnabled;
            saveSettings();
            logger.info("Equalizer " + (isEnabled ? "enabled" : "disabled"));
        } catch (Exception e) {
            logger.error("Failed to set equalizer enabled state", e);
        }
    }

    /**
     * Sets the reverb mode.
     *
     * <p><strong>Behavior:</strong>
     * <ul>
     *   <li><strong>NONE:</strong> Disables PresetReverb effect (dry signal)</li>
     *   <li><strong>Other modes:</strong> Applies the selected preset and enables the effect</li>
     * </ul>
     *
     * <p>Persists the selection to {@link SharedPreferences} using
     * {@link SharedPreferences#edit()}.
     *
     * @param preset The reverb mode to activate
     */
    public final void setReverbPreset(@NonNull ReverbMode preset) {
        if (reverb == null) {
            logger.warn("PresetReverb not initialized", null);
            return;
        }
        try {
            if (preset == ReverbMode.NONE) {
                reverb.setEnabled(false);
                logger.info("Reverb disabled");
            } else {
                reverb.setPreset(preset.getPresetValue());
                reverb.setEnabled(true);
                logger.info("Reverb set to: " + preset.getDisplayName());
            }
            // The field is updated only after the effect calls succeed. If they throw, the earlier
            // preset stays recorded.
            reverbPreset = preset;
            final String reverbName = preset.name();
            SharedPreferences prefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
            if (editor != null) {
                editor.putString("reverb_mode", reverbName);
                editor.apply();
            }
        } catch (Exception e) {
            logger.error("Failed to set reverb mode: " + preset, e);
        }
    }
}
