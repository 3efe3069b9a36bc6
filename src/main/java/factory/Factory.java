package factory;

/**
 * Makes a new T on each call, e.g. a permission handler registered under a permission name.
 */
public interface Factory<T> {
    T get();
}
