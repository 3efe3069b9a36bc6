/*
 * Pairs a browser home fragment with a playlist and holds no behavior.
 */
package app.ui2;

import iptv.model.Playlist;

public final class FragmentDeps {
    public final WebBrowserHomeFragment fragment;
    public final Playlist helper;

    public FragmentDeps(WebBrowserHomeFragment fragment, Playlist helper) {
        this.fragment = fragment;
        this.helper = helper;
    }
}
