package mapping;

/**
 * Maps one double to another.
 */
public interface DoubleMapper {
    double apply(double d);
}
