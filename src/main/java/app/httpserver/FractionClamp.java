package app.httpserver;

/**
 * Clamps are applied by the static method; the fields are carried alongside it without being read
 * here.
 */
public final class FractionClamp {
    public float value;
    public boolean active;

    // Accepts a fraction or a percentage and clamps it to [0.01, 1]; NaN and non-positive input give 0.
    public static float clamp(float f) {
        if (Float.isNaN(f) || f <= 0f) return 0f;
        // Values above 1 are taken as percentages, so 50 becomes 0.5 and 250 becomes 2.5, which is
        // then capped at 1.
        if (f > 1f) f /= 100f;
        return f > 1f ? 1f : (f < 0.01f ? 0.01f : f);
    }
}
