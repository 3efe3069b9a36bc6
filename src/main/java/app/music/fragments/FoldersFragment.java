/*
 * Shows the folder list and carries out the actions chosen for folders. The presenter loads
 * folders when the view is created, on a base-class refresh and after a deletion. showFolders
 * takes a loaded list and updates the count, the visible view and the adapter. Row taps go through
 * FolderItemListener. Actions on several folders arrive as strings in onBottomSheetAction, where
 * DELETE hands the presenter call to FolderDeleteResultListener, which runs it only on a confirmed
 * result. Deleting sets pendingRefresh so the music fragments reload on their next resume.
 */
package app.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.presenters.MUFolderPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.audio2.PlaybackLauncher;
import app.audio2.TrackSharer;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.DeleteConfirmationFragment;
import app.listeners.ItemPathMapper;
import app.music.list.FolderAdapter;
import app.presenter.PresenterBinding;
import cache.ItemRecordB;
import app.audio.view.ItemDeleteView;
import app.audio.view.FavoritesView;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * A MVP-based fragment responsible for displaying a list of music folders through {@link FolderAdapter}.
 * <p>
 * This fragment extends {@link BaseMusicFragment}, reusing lifecycle handling, layout inflation, and base UI components,
 * while implementing {@link FavoritesView} to bridge interaction with {@link ItemDeleteView}.
 * </p>
 * <p>
 * It handles folder list display and user interactions (click/options/delete).
 * </p>
 *
 * @see BaseMusicFragment
 * @see ItemDeleteView
 * @see FavoritesView
 * @see FolderAdapter
 */
@PresenterBinding(MUFolderPresenter.class)
public class FoldersFragment
        extends BaseMusicFragment<ItemDeleteView, FolderAdapter>
        implements FavoritesView {
    public static final Logger2 LOG = new Logger2("MUFoldersFragment");
    /**
     * The count is zero before the first result and is written only in showFolders. getItemCount
     * reflects the last shown list, not the live adapter size.
     */
    public int folderCount = 0;

    @Override
    public int getItemCount() {
        return folderCount;
    }

    @Override
    public void setupAdapter() {
        // The base onViewCreated has bound recyclerView before calling this. Once this returns,
        // the base class sets its own SelectionListener on the adapter, separate from the folder
        // listener set here.
        adapter = new FolderAdapter(requireContext());
        adapter.listener = new FolderItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOptionSelected(int menuItemId, String description) {
        // A null description returns at once. Otherwise menuItemId is a direct index into
        // adapter.items and must be in range; for example, 4 picks the fifth folder row.
        if (description == null) return;

        final ItemRecordB info = adapter.items.get(menuItemId);
        presenterHolder.getPresenter().performOption(info, description);
    }

    @Override
    public void refreshData() {
        // The base onResume calls this only when the shared refresh version differs from the one
        // this fragment last loaded.
        final ItemDeleteView presenter = presenterHolder.getPresenter();
        presenter.loadFolders();
    }

    @Override
    public void onItemsDeleted() {
        final ItemDeleteView presenter = presenterHolder.getPresenter();
        // The list reloads right away. The pendingRefresh flag adds one more reload for each music
        // fragment, this one included, on its next onResume.
        presenter.loadFolders();

        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        BaseMusicFragment.pendingRefresh = true;
    }

    @Override
    public void onAddedToFavorites() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBottomSheetAction(String action, final ArrayList folders) {
        // An action string with no matching case is ignored. The list of folders reaches the
        // chosen handler as it is.
        switch (action) {
            // ---- PLAY_NEXT ----
            case "PLAY_NEXT":
                // This case differs from ADD_TO_QUEUE only by the boolean passed (true here, false
                // there) and by the toast text.
                PlaybackLauncher.enqueue(requireContext(), folders, true);
                Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
                break;

            // ---- ADD_TO_QUEUE ----
            case "ADD_TO_QUEUE":
                PlaybackLauncher.enqueue(requireContext(), folders, false);
                Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                break;

            // ---- ADD_TO_FAVORITES ----
            case "ADD_TO_FAVORITES":
                final ItemDeleteView pre1 = presenterHolder.getPresenter();
                // No toast is shown here; the favorites toast comes only from onAddedToFavorites.
                pre1.addToFavorites(folders);

                break;

            // ---- ADD_TO_PLAYLIST ----
            case "ADD_TO_PLAYLIST":
                // ItemPathMapper maps each folder item, and the collected list feeds the playlist
                // picker without changing the list passed in.
                final List<String> addToPlaylistSongsPath = (List<String>) folders.stream()
                                                                 .map(new ItemPathMapper())
                                                                 .collect(Collectors.toList());
                final AddToPlaylistFragment addToPlaylistFragment = AddToPlaylistFragment.newInstance((ArrayList<String>) addToPlaylistSongsPath);
                addToPlaylistFragment.showSafely(this, "AddToPlaylistBottomSheetFragment");
                break;

            // ---- SHARE ----
            case "SHARE":
                TrackSharer.shareTracks(requireContext(), folders);
                break;

            // ---- DELETE ----
            case "DELETE":
                // The confirmation listener is registered right after the dialog is shown. Because
                // registering under "result_delete_confirmation" replaces an earlier listener,
                // only the folders of the latest DELETE request are acted on.
                final DeleteConfirmationFragment deleteConfirmationFragment = DeleteConfirmationFragment.newInstance(requireContext(), null, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true);
                deleteConfirmationFragment.showSafely(this, "DeleteConfirmationBottomSheetFragment");
                getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, new FolderDeleteResultListener(this, folders));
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
        // The base call runs first so that the views and adapter used by showFolders exist.
        super.onViewCreated(view, savedInstanceState);

        final ItemDeleteView presenter = presenterHolder.getPresenter();
        presenter.loadFolders();
    }

    @Override
    public void showFolders(@NonNull ArrayList folderList) {
        LOG.debug("==============> MUFoldersFragment > onAllFoldersLoaded > folderList.size() is: " + folderList.size());
        
        // For example, 3 folders set the count to 3 and show the list. No folders set it to 0 and
        // show the empty view.
        folderCount = folderList.size();
        
        // The loading view is hidden for every result. On an empty list the adapter is cleared
        // as well and hidden.
        loadingView.setVisibility(View.GONE);
        if (folderList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Both branches hand the list to the adapter, so the empty result also reaches it.
            adapter.setItems(folderList);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(folderList);
        }
    }
}
