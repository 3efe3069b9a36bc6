/*
 * Pairs a browser home fragment with one playlist so both can be passed around as a single value.
 */
package app.ui2;

import iptv.model.Playlist;

public final class ComponentPair {
    public final WebBrowserHomeFragment controller;
    public final Playlist data;

    public ComponentPair(WebBrowserHomeFragment controller, Playlist data) {
        this.controller = controller;
        this.data = data;
    }
}
