package app.palette;

/**
 * Target saturation, brightness and weight values used when picking palette colors.
 */
public final class ColorScheme {

    /**
     * Created here so the static block below, which runs after this initializer, can overwrite
     * some of its values.
     */
    public static final ColorScheme defaultScheme = new ColorScheme();

    public static final ColorScheme lightScheme;

    public static final ColorScheme darkScheme;

    public static final ColorScheme warmScheme;
    public static final ColorScheme coolScheme;
    public static final ColorScheme mutedScheme;

    static {
        // Each scheme keeps the constructor values for any index not set here. For example,
        // default ends with brightnesses {0.55, 0.74, 1.0} and saturations {0.35, 1.0, 1.0}.
        defaultScheme.brightnesses[0] = 0.55f;
        defaultScheme.brightnesses[1] = 0.74f;
        defaultScheme.saturations[0] = 0.35f;
        defaultScheme.saturations[1] = 1f;

        lightScheme = new ColorScheme();
        lightScheme.brightnesses[0] = 0.3f;
        lightScheme.brightnesses[1] = 0.5f;
        lightScheme.brightnesses[2] = 0.7f;
        lightScheme.saturations[0] = 0.35f;
        lightScheme.saturations[1] = 1f;

        // This gives brightnesses {0.0, 0.26, 0.45}, because index 0 keeps the constructor's 0.0.
        darkScheme = new ColorScheme();
        darkScheme.brightnesses[1] = 0.26f;
        darkScheme.brightnesses[2] = 0.45f;
        darkScheme.saturations[0] = 0.35f;
        darkScheme.saturations[1] = 1f;

        // This gives saturations {0.0, 0.3, 0.4}, so every saturation target here is at or below
        // 0.4.
        warmScheme = new ColorScheme();
        warmScheme.brightnesses[0] = 0.55f;
        warmScheme.brightnesses[1] = 0.74f;
        warmScheme.saturations[1] = 0.3f;
        warmScheme.saturations[2] = 0.4f;

        coolScheme = new ColorScheme();
        coolScheme.brightnesses[0] = 0.3f;
        coolScheme.brightnesses[1] = 0.5f;
        coolScheme.brightnesses[2] = 0.7f;
        coolScheme.saturations[1] = 0.3f;
        coolScheme.saturations[2] = 0.4f;

        mutedScheme = new ColorScheme();
        mutedScheme.brightnesses[1] = 0.26f;
        mutedScheme.brightnesses[2] = 0.45f;
        mutedScheme.saturations[1] = 0.3f;
        mutedScheme.saturations[2] = 0.4f;
    }

    /**
     * A set of target saturation values. The saturations are set in the array in the order of
     * low saturation (index 0), medium saturation (index 1) and high saturation (index 2).
     */
    public final float[] saturations;
    /**
     * A set of target brightness values. The brightness is set in the array in the order of
     * low brightness (index 0), medium brightness (index 1) and high brightness (index 2).
     */
    public final float[] brightnesses;
    /**
     * A set of weights for the three target values.
     */
    public final float[] weights;

    public ColorScheme() {
        // The arrays are final but their elements are writable, so changing a shared static scheme
        // affects every user of it.
        saturations = new float[3];
        brightnesses = new float[3];
        weights = new float[3];

        saturations[0] = 0.0f;
        saturations[1] = 0.5f;
        saturations[2] = 1.0f;

        brightnesses[0] = 0.0f;
        brightnesses[1] = 0.5f;
        brightnesses[2] = 1.0f;

        // The weights sum to 1.0, and the medium target counts a little over twice as much as each
        // outer one.
        weights[0] = 0.24f;
        weights[1] = 0.52f;
        weights[2] = 0.24f;
    }
}
