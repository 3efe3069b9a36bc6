/*
 * Shows a more-options sheet with add-to-playlist, delete and, only for some playlists, remove
 * rows. onCreate reads "in_playlist" and "playlist_name" from arguments that the caller must set,
 * since there is no factory here. onViewCreated attaches a listener to each row and decides
 * whether the remove row is visible.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.BasePresenterActivity;
import app.mvp.base.Presenter;

import app.ui.listeners.DialogClickListener2;

import app.ui2.ActionClickListener6;

import selredor.OptionsClickHandler;

import oneplayer.local.web.video.player.downloader.vault.R;

public class MoreOptionsFragment extends BasePresenterActivity<Presenter> {

    /**
     * Defaults used when there are no arguments, which leaves the remove row hidden.
     */
    public boolean inPlaylist = false;
    public String playlistName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            inPlaylist = args.getBoolean("in_playlist");
            playlistName = args.getString("playlist_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mu_fragment_more_options, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout addToPlaylist = view.findViewById(R.id.ll_add_to_playlist);
        LinearLayout delete = view.findViewById(R.id.ll_delete);

        addToPlaylist.setOnClickListener(new OptionsClickHandler(this, 3));
        delete.setOnClickListener(new ActionClickListener6(this, 2));

        // Names are compared with localized strings. A user playlist that shares one of those
        // names hides the row too, while a null name with inPlaylist true shows it.
        LinearLayout llRemove = view.findViewById(R.id.ll_remove);
        // Built-in playlists cannot have items removed from them.
        if (inPlaylist && !getString(R.string.mu_my_favorites).equals(playlistName)
                && !getString(R.string.mu_most_played).equals(playlistName) && !getString(R.string.mu_newly_added).equals(playlistName)) {
            llRemove.setVisibility(View.VISIBLE);
            llRemove.setOnClickListener(new DialogClickListener2(this, 3));
        } else {
            // Hidden rather than left as is, so the row never shows outside a removable playlist.
            llRemove.setVisibility(View.GONE);
        }
    }

}
