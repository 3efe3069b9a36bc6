/*
 * Keeps a single ForYou callback in a final field.
 */
package app.explore.ui;

public final class ListenerHolder {
    public final ForYouAdapter2.ForYouCallback inner;

    public ListenerHolder(final ForYouAdapter2.ForYouCallback inner) {
        this.inner = inner;
    }
}
