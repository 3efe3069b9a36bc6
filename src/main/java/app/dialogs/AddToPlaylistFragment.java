/*
 * Shows a sheet where the user picks a playlist for a list of audio paths. The paths arrive
 * through arguments and are read in onCreate. onViewCreated wires the playlist list, the add
 * button and the create-playlist icon, then asks the presenter to load playlists. The overridden
 * callbacks fill the list, report a successful add to the parent, close the name dialog and
 * reload, or warn about a duplicate name. The name dialog's result comes back under the
 * "text_input" key on the child fragment manager.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.BasePresenterActivity;

import com.music.presenters.bottomsheet.AddToPlaylistPresenter;

import callbacks.PlaylistNameListener;

import app.ui.listeners.MultiActionClickListener4;
import app.ui.listeners.BackButtonClickListener;

import app.music.list.AddToPlaylistAdapter;

import contracts.AddToPlaylistPresenterContract;
import contracts.BottomSheetHost;

import ui.dialog.input.TextInputDialog;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.presenter.PresenterBinding;

@PresenterBinding(AddToPlaylistPresenter.class)
public class AddToPlaylistFragment extends BasePresenterActivity<AddToPlaylistPresenterContract> implements BottomSheetHost {

    public RecyclerView playlistsView;
    public Button addButton;
    public ImageView createPlaylistButton;

    /**
     * Paths passed to newInstance; stays null when the fragment was created without arguments.
     */
    public ArrayList<String> audioPaths;

    /**
     * Created anew in every onViewCreated, so after a view is recreated the list is empty until
     * playlists are loaded again.
     */
    public AddToPlaylistAdapter playlistAdapter;

    @NonNull
    public static AddToPlaylistFragment newInstance(@NonNull ArrayList<String> audioPaths) {
        Bundle args = new Bundle();
        args.putStringArrayList("audio_path_list", audioPaths);

        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Guard for a fragment built without newInstance; audioPaths then keeps its null default.
        if (args != null) {
            audioPaths = args.getStringArrayList("audio_path_list");
        }
        // A name dialog shown before recreation delivers its result to the recreated sheet.
        getChildFragmentManager().setFragmentResultListener("text_input", this, new PlaylistNameListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_to_playlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playlistsView = view.findViewById(R.id.rv_playlists);

        addButton = view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(new MultiActionClickListener4(this, 4));

        createPlaylistButton = view.findViewById(R.id.iv_create_new_playlist);
        createPlaylistButton.setOnClickListener(new BackButtonClickListener(this, 1));

        // The adapter must exist before loadPlaylists below, because showPlaylists writes straight
        // into playlistAdapter.
        playlistAdapter = new AddToPlaylistAdapter(requireContext());
        // The list reaches back through the listener: add button state and the create dialog.
        playlistAdapter.listener = new SongSelectionListener(this);

        playlistsView.setLayoutManager(new LinearLayoutManager(requireContext()));
        playlistsView.setAdapter(playlistAdapter);

        // Runs last, once the list, buttons and adapter are all in place.
        presenterHolder.getPresenter().loadPlaylists();
    }

    public void showCreatePlaylistDialog() {
        // The title and hint come from string resources, the two text arguments are empty and the
        // last is 0L; the values are passed as they stand.
        TextInputDialog dialog = TextInputDialog.newInstance(
                getString(R.string.give_your_playlist_a_name),
                "",
                getString(R.string.enter_name),
                "",
                0L
        );
        // The tag is the one dismissCreateDialog uses to find this dialog again.
        dialog.showSafely(this, "TextInputDialogFragment");

        // Registering again under the same key and owner replaces the listener set in onCreate
        // rather than adding a second one.
        getChildFragmentManager().setFragmentResultListener("text_input", this, new PlaylistNameListener(this));
    }

    @Override
    public void showPlaylists(ArrayList items) {
        // The whole list is swapped and redrawn, so each call must carry every playlist, not only
        // changes.
        playlistAdapter.items = items;
        playlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAddSuccess() {
        Toast.makeText(requireContext(), R.string.mu_add_success, Toast.LENGTH_SHORT).show();

        // The parent fragment manager must listen on "add_to_playlist" to learn that the add
        // finished; the sheet closes right after posting.
        Bundle bundle = new Bundle();
        bundle.putString("event_type", "add_success");
        getParentFragmentManager().setFragmentResult("add_to_playlist", bundle);

        dismiss();
    }

    @Override
    public void dismissCreateDialog() {
        // Null when the dialog was never shown or is already gone; in that case only the reload
        // runs.
        TextInputDialog dialog = (TextInputDialog) getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");
        if (dialog != null) {
            dialog.dismiss();
        }

        // Reloading makes a newly created playlist appear in the list.
        presenterHolder.getPresenter().loadPlaylists();
    }

    @Override
    public void showAlreadyExists() {
        // Only a toast; the name dialog is left open so the user can try another name.
        Toast.makeText(requireContext(), R.string.playlist_already_exists, Toast.LENGTH_SHORT).show();
    }
}
