package app.ui2;

import playlist.Playlist;

/**
 * Pairs a home fragment with one playlist; a plain holder.
 */
public final class FragmentDeps {
    public final WebBrowserHomeFragment fragment;
    public final Playlist helper;

    public FragmentDeps(WebBrowserHomeFragment fragment, Playlist helper) {
        this.fragment = fragment;
        this.helper = helper;
    }
}
