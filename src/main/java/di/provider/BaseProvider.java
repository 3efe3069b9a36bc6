/*
 * Marker interface that extends javax.inject.Provider and adds no methods.
 */
package di.provider;

import javax.inject.Provider;

public interface BaseProvider<T> extends Provider<T> {
}
