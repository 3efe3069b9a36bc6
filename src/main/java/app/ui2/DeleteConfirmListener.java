/*
 * Deletes a playlist once a confirmation dialog reports bundle_key_delete_confirmed as true. A
 * missing key or a false value leaves the playlist untouched. The playlist id comes from the
 * Playlist captured at construction.
 */
package app.ui2;

import android.os.Bundle;

import iptv.model.Playlist;
import app.logging.Logger2;

public final class DeleteConfirmListener implements androidx.fragment.app.FragmentResultListener {
    public final WebBrowserHomeFragment fragment;
    public final Playlist helper;

    public DeleteConfirmListener(WebBrowserHomeFragment fragment, Playlist helper) {
        this.fragment = fragment;
        this.helper = helper;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = WebBrowserHomeFragment.logger;
        if (!bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            return;
        }
        fragment.presenterHolder.getPresenter().deletePlaylist(helper.id);
    }
}
