/*
 * Contract for picking a Transition from an image's data source.
 */
package app.imageload;

import app.imageload.source.DataSource;

public interface TransitionFactory<R> {
    Transition createTransition(DataSource dataSource);
}
