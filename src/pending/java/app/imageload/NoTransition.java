/*
 * A transition that does nothing and returns false, with one shared instance and a factory that
 * hands out that same instance for every data source.
 */
package app.imageload;

import app.imageload.target.ImageTarget;

import app.imageload.source.DataSource;

public final class NoTransition<R> implements Transition<R> {
    public static final NoTransition<?> noTransition = new NoTransition<>();

    @Override
    public boolean transition(Object resource, ImageTarget adapter) {
        return false;
    }


    public static final class NoTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition createTransition(DataSource dataSource) {
            // The data source is ignored; the shared instance is returned every time.
            return NoTransition.noTransition;
        }
    }

    public static final NoTransitionFactory noTransitionFactory = new NoTransitionFactory();
}
