/*
 * Registers a callback on the floating player host by wrapping it in a ListenerWrapper first.
 */
package app.adutil;

import app.listeners.ListenerWrapper;

import app.player.IptvFloatingPlayerHost;

public final class AdRequestHelper {

    public static void registerListener(ListenerWrapper.Callback listener, IptvFloatingPlayerHost playerHost) {
        // A new wrapper is made on each call, so registering the same callback twice adds two
        // listeners.
        playerHost.addListener(new ListenerWrapper(listener));
    }
}
