package transform;

/**
 * Maps one double value to another.
 */
public interface DoubleTransformer {
    double transform(double v);
}
