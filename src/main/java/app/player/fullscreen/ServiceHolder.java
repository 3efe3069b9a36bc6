/*
 * Holds a reference to its owning DelegateHolder and nothing else.
 */
package app.player.fullscreen;

public final class ServiceHolder
{
    public final DelegateHolder owner;

    public ServiceHolder( DelegateHolder owner )
    {
        this.owner = owner;
    }
}
