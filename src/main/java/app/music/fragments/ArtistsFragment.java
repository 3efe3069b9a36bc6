/*
 * Shows the artist list and carries out the actions chosen for artists. The presenter loads
 * artists when the view is created, on a base-class refresh and after a deletion. showArtists
 * takes a loaded list and updates the count, the visible view and the adapter. Row taps are
 * handled by ArtistItemListener. Actions on several artists arrive as strings in
 * onBottomSheetAction, and DELETE defers the presenter call to ArtistDeleteResultListener until
 * the user confirms. A deletion sets pendingRefresh so the music fragments reload on their next
 * resume.
 */
package app.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.presenters.MUArtistsPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.audio2.PlaybackLauncher;
import app.audio2.TrackSharer;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.DeleteConfirmationFragment;
import app.listeners.ItemPathMapper;
import app.music.list.ArtistListAdapter;
import app.presenter.PresenterBinding;
import cache.ItemRecordA;
import app.audio.view.SongGroupView;
import app.audio.view.ItemAddView;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * A MVP-based fragment responsible for displaying a list of music artists through {@link ArtistListAdapter}.
 * <p>
 * This fragment extends {@link BaseMusicFragment}, reusing lifecycle handling, layout inflation, and base UI components,
 * while implementing {@link ItemAddView} to bridge interaction with {@link SongGroupView}.
 * </p>
 * <p>
 * It handles artist list display and user interactions (click/options/delete).
 * </p>
 *
 * @see BaseMusicFragment
 * @see SongGroupView
 * @see ItemAddView
 * @see ArtistListAdapter
 */
@PresenterBinding(MUArtistsPresenter.class)
public class ArtistsFragment
        extends BaseMusicFragment<SongGroupView, ArtistListAdapter>
        implements ItemAddView {
    public static final Logger2 LOG = new Logger2("MUArtistsFragment");
    /**
     * The count starts at zero and only showArtists changes it. getItemCount returns the size of
     * the last list shown rather than the live adapter size.
     */
    public int artistCount = 0;
    
    @Override
    public int getItemCount() {
        return artistCount;
    }

    @Override
    public void setupAdapter() {
        // recyclerView is already bound by the base onViewCreated before this runs. After this
        // returns, the base class adds its SelectionListener as adapter.listener, separate from
        // listener4 set here.
        adapter = new ArtistListAdapter(requireContext());
        adapter.listener4 = new ArtistItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOptionSelected(int menuItemId, String description) {
        // A null description returns before any lookup. Otherwise menuItemId indexes adapter.items
        // directly, so it must be a current position; for example, 0 selects the first artist row.
        if (description == null) return;

        final ItemRecordA info = adapter.items.get(menuItemId);
        presenterHolder.getPresenter().performOption(info, description);
    }

    @Override
    public void refreshData() {
        // The base onResume calls this once per new refresh version that this fragment has not
        // loaded yet.
        final SongGroupView presenter = presenterHolder.getPresenter();
        presenter.loadArtists();
    }

    @Override
    public void onItemsDeleted() {
        final SongGroupView presenter = presenterHolder.getPresenter();
        // The presenter reloads the list immediately. pendingRefresh also causes a further reload
        // of each music fragment, this one included, on its next onResume.
        presenter.loadArtists();

        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        BaseMusicFragment.pendingRefresh = true;
    }

    @Override
    public void onAddedToFavorites() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBottomSheetAction(String action, final ArrayList artistNameList) {
        // Unmatched action strings fall through without effect. The same list of artists is passed
        // to whichever handler runs.
        switch (action) {
            // ---- PLAY_NEXT ----
            case "PLAY_NEXT":
                // This case and ADD_TO_QUEUE differ only in the boolean passed (true here, false
                // there) and in their toast text.
                PlaybackLauncher.enqueue(requireContext(), artistNameList, true);
                Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
                break;

            // ---- ADD_TO_QUEUE ----
            case "ADD_TO_QUEUE":
                PlaybackLauncher.enqueue(requireContext(), artistNameList, false);
                Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                break;

            // ---- ADD_TO_FAVORITES ----
            case "ADD_TO_FAVORITES":
                final SongGroupView pre1 = presenterHolder.getPresenter();
                // No toast is shown here; the favorites toast comes only from onAddedToFavorites.
                pre1.addToFavorites(artistNameList);

                break;

            // ---- ADD_TO_PLAYLIST ----
            case "ADD_TO_PLAYLIST":
                // Each artist item is mapped through ItemPathMapper, and the collected list goes
                // to the playlist picker. The list passed in is left as it is.
                final List<String> addToPlaylistSongsPath = (List<String>) artistNameList.stream()
                                                                        .map(new ItemPathMapper())
                                                                        .collect(Collectors.toList());
                final AddToPlaylistFragment addToPlaylistFragment = AddToPlaylistFragment.newInstance((ArrayList<String>) addToPlaylistSongsPath);
                addToPlaylistFragment.showSafely(this, "AddToPlaylistBottomSheetFragment");
                break;

            // ---- SHARE ----
            case "SHARE":
                TrackSharer.shareTracks(requireContext(), artistNameList);
                break;

            // ---- DELETE ----
            case "DELETE":
                // After the dialog is shown, a listener is registered under
                // "result_delete_confirmation". It replaces any earlier listener under that key,
                // so a confirmation deletes the artists from the most recent DELETE request.
                final DeleteConfirmationFragment deleteConfirmationFragment = DeleteConfirmationFragment.newInstance(requireContext(), null, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true);
                deleteConfirmationFragment.showSafely(this, "DeleteConfirmationBottomSheetFragment");
                getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, new ArtistDeleteResultListener(this, artistNameList));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call has to come first, because it binds the views and creates the adapter that
        // showArtists writes to.
        super.onViewCreated(view, savedInstanceState);

        final SongGroupView presenter = presenterHolder.getPresenter();
        presenter.loadArtists();
    }

    @Override
    public void showArtists(@NonNull ArrayList artistList) {
        LOG.debug("==============> MUArtistsFragment > onAllArtistsLoaded > artistList.size() is: " + artistList.size());
        
        // For example, 5 artists give a count of 5 and a visible list. An empty result gives 0 and
        // the empty view.
        artistCount = artistList.size();
        
        // The loading view is hidden for every result. On an empty list the adapter is cleared
        // as well and hidden.
        loadingView.setVisibility(View.GONE);
        if (artistList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The empty list is still passed to the adapter, so the adapter is updated on every
            // result.
            adapter.setItems(artistList);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(artistList);
        }
    }
}
