/*
 * Picks the init and load timeouts for a mediator name and returns each as a Kotlin Duration in
 * its inline long form, so callers must read the value as a Duration and not as raw seconds. Both
 * methods match the same three names and fall back to 60 seconds.
 */
package com.moloco.sdk.internal.mediators;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import org.jetbrains.annotations.Nullable;

public final class MediatorTimeouts {
    // MAX, AdMob and LevelPlay get a shorter timeout; any other mediator gets 60 seconds.
    public static final long getInitTimeout(@Nullable String mediatorName) {
        if (mediatorName != null) {
            // The hash code narrows the candidates and equals confirms the match, so a different
            // name with a colliding hash still falls through to the 60-second default. Matching is
            // case-sensitive: "admob" gets 60 seconds.
            int hashCode = mediatorName.hashCode();
            if (hashCode != 76100) {
                if (hashCode != 63085501) {
                    if (hashCode == 347625656 && mediatorName.equals("LevelPlay")) {
                        return DurationKt.toDuration(8, DurationUnit.SECONDS);
                    }
                } else if (mediatorName.equals("AdMob")) {
                    return DurationKt.toDuration(8, DurationUnit.SECONDS);
                }
            } else if (mediatorName.equals("MAX")) {
                return DurationKt.toDuration(8, DurationUnit.SECONDS);
            }
        }
        return DurationKt.toDuration(60, DurationUnit.SECONDS);
    }

    /**
     * Uses the same dispatch as getInitTimeout with a longer short value: getLoadTimeout("MAX")
     * gives 26 seconds, while getLoadTimeout(null) gives 60.
     */
    public static final long getLoadTimeout(@Nullable String mediatorName) {
        if (mediatorName != null) {
            int hashCode = mediatorName.hashCode();
            if (hashCode != 76100) {
                if (hashCode != 63085501) {
                    if (hashCode == 347625656 && mediatorName.equals("LevelPlay")) {
                        return DurationKt.toDuration(26, DurationUnit.SECONDS);
                    }
                } else if (mediatorName.equals("AdMob")) {
                    return DurationKt.toDuration(26, DurationUnit.SECONDS);
                }
            } else if (mediatorName.equals("MAX")) {
                return DurationKt.toDuration(26, DurationUnit.SECONDS);
            }
        }
        return DurationKt.toDuration(60, DurationUnit.SECONDS);
    }
}
