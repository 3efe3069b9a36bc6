package function;

/**
 * Turns one value into another, e.g. a playlist file into its text.
 */
public interface Mapper {
    Object apply(Object input);
}
