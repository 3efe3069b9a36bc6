/*
 * Exposes a version string, which is what VersionComparator orders implementations by.
 */
package app.core2;

public interface Titled {
    String getVersion();
}
