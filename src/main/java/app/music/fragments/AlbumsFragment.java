/*
 * Shows the album list and carries out the actions chosen for albums. The presenter is asked to
 * load albums when the view is created, on a base-class refresh and after a deletion. showAlbums
 * takes a loaded list and sets the count, the empty or list view, and the adapter items. Row taps
 * go through AlbumItemListener. Actions on a set of albums arrive as strings in
 * onBottomSheetAction, where DELETE waits for a confirmation result handled by
 * AlbumDeleteResultListener. After a deletion the shared pendingRefresh flag makes the music
 * fragments reload on their next resume.
 */
package app.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.presenters.MUAlbumsPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.audio2.PlaybackLauncher;
import app.audio2.TrackSharer;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.DeleteConfirmationFragment;
import app.listeners.ItemPathMapper;
import app.music.list.AlbumListAdapter;
import app.presenter.PresenterBinding;
import cache.LongCacheKey;
import app.audio.view.RefreshView;
import app.audio.view.ItemListView;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * A MVP-based fragment responsible for displaying a list of music albums through {@link AlbumListAdapter}.
 * <p>
 * This fragment extends {@link BaseMusicFragment}, reusing lifecycle handling, layout inflation, and base UI components,
 * while implementing {@link ItemListView} to bridge interaction with {@link RefreshView}.
 * </p>
 * <p>
 * It handles album list display and user interactions (click/options/delete).
 * </p>
 *
 * @see BaseMusicFragment
 * @see RefreshView
 * @see ItemListView
 * @see AlbumListAdapter
 */
@PresenterBinding(MUAlbumsPresenter.class)
public class AlbumsFragment
        extends BaseMusicFragment<RefreshView, AlbumListAdapter>
        implements ItemListView {
    public static final Logger2 LOG = new Logger2("MUAlbumsFragment");
    /**
     * The count is zero until the first list is shown, and showAlbums is its only writer.
     * getItemCount therefore reports the size of the last list shown, not the live adapter size.
     */
    public int albumCount = 0;

    @Override
    public int getItemCount() {
        return albumCount;
    }

    @Override
    public void setupAdapter() {
        // The base onViewCreated calls this after binding recyclerView, so recyclerView is
        // non-null here. Right after this returns, the base class also sets adapter.listener,
        // beside listener3 set here.
        adapter = new AlbumListAdapter(requireContext());
        adapter.listener3 = new AlbumItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOptionSelected(int menuItemId, String description) {
        // A null description means nothing was chosen, so the call returns early. Otherwise
        // menuItemId is used directly as an index into adapter.items and must be a current
        // position; for example, 2 picks the third album row.
        if (description == null) return;

        final LongCacheKey info = adapter.items.get(menuItemId);
        presenterHolder.getPresenter().performOption(info, description);
    }

    @Override
    public void refreshData() {
        // The base onResume calls this when the shared refresh version has moved past the one this
        // fragment last loaded.
        final RefreshView presenter = presenterHolder.getPresenter();
        presenter.loadAlbums();
    }

    @Override
    public void onItemsDeleted() {
        final RefreshView presenter = presenterHolder.getPresenter();
        // The list reloads at once here. Setting pendingRefresh also makes every music fragment,
        // this one included, reload on its next onResume, because that resume turns the flag into
        // a new refresh version.
        presenter.loadAlbums();

        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        BaseMusicFragment.pendingRefresh = true;
    }

    @Override
    public void onBottomSheetAction(String action, final ArrayList albums) {
        // An action string that matches no case does nothing. The list passed in holds the albums
        // the action applies to and is handed on as it is.
        switch (action) {
            // ---- PLAY_NEXT ----
            case "PLAY_NEXT":
                // This case differs from ADD_TO_QUEUE only in the boolean passed (true here, false
                // there) and in the toast text.
                PlaybackLauncher.enqueue(requireContext(), albums, true);
                Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
                break;

            // ---- ADD_TO_QUEUE ----
            case "ADD_TO_QUEUE":
                PlaybackLauncher.enqueue(requireContext(), albums, false);
                Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                break;

            // ---- ADD_TO_FAVORITES ----
            case "ADD_TO_FAVORITES":
                final RefreshView pre1 = presenterHolder.getPresenter();
                // No toast is shown here; a confirmation toast comes only from onAddedToFavorites
                // when that is called.
                pre1.addToFavorites(albums);

                break;

            // ---- ADD_TO_PLAYLIST ----
            case "ADD_TO_PLAYLIST":
                // Each selected item is mapped to its file path by ItemPathMapper before the playlist
                // picker is shown.
                final List<String> addToPlaylistSongsPath = (List<String>) albums.stream()
                                                                .map(new ItemPathMapper())
                                                                .collect(Collectors.toList());
                final AddToPlaylistFragment addToPlaylistFragment = AddToPlaylistFragment.newInstance((ArrayList<String>) addToPlaylistSongsPath);
                addToPlaylistFragment.showSafely(this, "AddToPlaylistBottomSheetFragment");
                break;

            // ---- SHARE ----
            case "SHARE":
                TrackSharer.shareTracks(requireContext(), albums);
                break;

            // ---- DELETE ----
            case "DELETE":
                // The dialog is shown, then a listener is registered under
                // "result_delete_confirmation". Registering again under that key replaces any
                // earlier listener, so a confirmation acts on the albums from the latest DELETE
                // request.
                final DeleteConfirmationFragment deleteConfirmationFragment = DeleteConfirmationFragment.newInstance(requireContext(), null, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true);
                deleteConfirmationFragment.showSafely(this, "DeleteConfirmationBottomSheetFragment");
                getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, new AlbumDeleteResultListener(this, albums));
                break;
        }
    }

    @Override
    public void onAddedToFavorites() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call must run first. It binds loadingView, emptyView and recyclerView and
        // creates the adapter, all of which showAlbums uses.
        super.onViewCreated(view, savedInstanceState);

        final RefreshView presenter = presenterHolder.getPresenter();
        presenter.loadAlbums();
    }

    @Override
    public void showAlbums(@NonNull ArrayList albumList) {
        LOG.debug("==============> MUAlbumsFragment > onAllAlbumsLoaded > albumList.size() is: " + albumList.size());
        
        // For example, a list of 12 albums sets the count to 12 and shows the list. A list of 0
        // sets it to 0 and shows the empty view.
        albumCount = albumList.size();
        
        // The loading view is hidden for every result. On an empty list the adapter is cleared
        // as well and hidden.
        loadingView.setVisibility(View.GONE);
        if (albumList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The adapter gets the list in both branches, including the empty one, so its items
            // follow every result.
            adapter.setItems(albumList);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(albumList);
        }
    }
}
