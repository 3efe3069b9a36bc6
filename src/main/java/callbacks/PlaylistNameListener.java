package callbacks;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import app.dialogs.AddToPlaylistFragment;

/**
 * The name typed in the create-playlist dialog ("text_input" result, key "user_input") becomes a
 * new playlist through the sheet's presenter.
 */
public final class PlaylistNameListener implements FragmentResultListener {
    public final AddToPlaylistFragment fragment;

    public PlaylistNameListener(AddToPlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        String name = result.getString("user_input");
        if (name == null || name.isEmpty()) {
            return;
        }
        fragment.presenterHolder.getPresenter().createPlaylist(name);
    }
}
