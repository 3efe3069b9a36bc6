package app.ui2;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import contract.WebBrowserHomeCallback;

/**
 * Result of OnlineIptvPlaylistActivity: when a playlist was added (RESULT_OK), the home page's
 * IPTV playlists are loaded again.
 */
public final class IptvPlaylistResultCallback implements ActivityResultCallback<ActivityResult> {
    public final WebBrowserHomeFragment fragment;

    public IptvPlaylistResultCallback(WebBrowserHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && fragment.getContext() != null) {
            fragment.presenterHolder.getPresenter().loadIptvPlaylists();
        }
    }
}
