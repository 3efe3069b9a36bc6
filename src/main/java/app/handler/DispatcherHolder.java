/*
 * Holds one AppInitDelegate reference, set once at construction.
 */
package app.handler;

public final class DispatcherHolder {
    public final AppInitDelegate dispatcher;

    public DispatcherHolder(AppInitDelegate delegate) {
        this.dispatcher = delegate;
    }
}
