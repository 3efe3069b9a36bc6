/*
 * Holds one AppInitDelegate reference, set once at construction.
 */
package app.handler;

public final class ManagerHolder {
    public final AppInitDelegate manager;

    public ManagerHolder(AppInitDelegate delegate) {
        this.manager = delegate;
    }
}
