/*
 * Captures this class's class loader once, for PresenterHolder to use when reading restored
 * bundles.
 */
package app.mvp;

public final class ClassLoaderHolder {
    public static final ClassLoader classLoader;

    static {
        classLoader = ClassLoaderHolder.class.getClassLoader();
    }
}
