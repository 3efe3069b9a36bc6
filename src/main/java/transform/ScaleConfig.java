package transform;

/**
 * An inner transformer whose results are kept within [min, max].
 */
public final class ScaleConfig {
    public final DoubleTransformer transformer;
    public final double min;
    public final double max;

    public ScaleConfig(DoubleTransformer transformer, double min, double max) {
        this.transformer = transformer;
        this.min = min;
        this.max = max;
    }
}
