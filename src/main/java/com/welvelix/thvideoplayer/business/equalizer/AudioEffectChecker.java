/*
 * Reports whether the device offers each of six audio effect types by scanning the platform's list
 * of available effect descriptors for a matching type UUID. Every public check delegates to one
 * helper, which queries afresh on each call and keeps no state.
 */
package com.welvelix.thvideoplayer.business.equalizer;

import android.media.audiofx.AudioEffect;

import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class AudioEffectChecker {

    public static boolean isPresetReverbSupported() {
        return isEffectTypeSupported(AudioEffect.EFFECT_TYPE_PRESET_REVERB);
    }

    public static boolean isBassBoostSupported() {
        return isEffectTypeSupported(AudioEffect.EFFECT_TYPE_BASS_BOOST);
    }

    public static boolean isVirtualizerSupported() {
        return isEffectTypeSupported(AudioEffect.EFFECT_TYPE_VIRTUALIZER);
    }

    public static boolean isEqualizerSupported() {
        return isEffectTypeSupported(AudioEffect.EFFECT_TYPE_EQUALIZER);
    }

    public static boolean isLoudnessEnhancerSupported() {
        return isEffectTypeSupported(AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER);
    }

    public static boolean isEnvironmentalReverbSupported() {
        return isEffectTypeSupported(AudioEffect.EFFECT_TYPE_ENV_REVERB);
    }

    private static boolean isEffectTypeSupported(UUID effectType) {
        try {
            // A null descriptor array counts as unsupported, as does any throwable raised by the
            // query or the loop below.
            AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
            if (effects == null) {
                return false;
            }

            for (AudioEffect.Descriptor effect : effects) {
                // Matches on the descriptor's effect type rather than its implementation UUID, so
                // any implementation of that type is enough; null entries are skipped.
                if (effect != null && effectType.equals(effect.type)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            // Querying effects failed; treat the effect as unsupported
        }
        return false;
    }
}
