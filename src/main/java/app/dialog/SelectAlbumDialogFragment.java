/*
 * Album picker dialog. onCreate takes the album list from PendingObjectStore and reads the lock
 * flag, the selected id and a default album name from the arguments. onCreateView checks whether
 * the default name is already an album, then builds the list adapter. The adapter gets a flag for
 * offering the default name as an extra entry, plus a SelectAlbumHolder that links it back here.
 * The view also sets up a create-album panel with a name field. With no albums, the create panel
 * opens at once. The chosen album reaches the parent through sendSelectedAlbumResult under
 * "select_album_dialog_fragment".
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

import app.download.list.AlbumSelectAdapter;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import app.ui2.ActionRunnable;
import app.util2.DensityUtils;
import app.util2.PendingObjectStore;
import com.welvelix.common.ThreadPoolExecutors;

import oneplayer.local.web.video.player.downloader.vault.R;

public class SelectAlbumDialogFragment extends BaseDialogFragment<Presenter> {
    public RecyclerView albumRecyclerView;
    public AlbumSelectAdapter albumAdapter;
    /**
     * Null when the fragment has no arguments or nothing was stored under the data key. Either
     * case counts as "no albums" in onCreateView.
     */
    public ArrayList<AlbumWithCoverTask> albums;

    public RelativeLayout selectAlbumLayout;

    public EditText albumNameEdit;
    public RelativeLayout createAlbumLayout;
    public TextView createButton;

    public boolean isLocked;
    /**
     * Set in onCreateView: true when some album's name equals defaultAlbumName.
     */
    public boolean albumExists;

    /**
     * From the arguments. AlbumSelectCallback overwrites it with a newly typed name.
     */
    public String defaultAlbumName;

    /**
     * From the arguments, defaulting to 0 when the key is missing, and passed on to the adapter.
     */
    public long selectedTaskId;

    public int getPreferredHeight() {
        // Converts 56 dp to pixels with DensityUtils.
        return DensityUtils.dpToPx(56.0F);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_add_into_album, container);
        selectAlbumLayout = root.findViewById(R.id.rl_select_album);
        // Reset on every view creation, so a recreated view recomputes it from the current list.
        albumExists = false;
        if (albums != null) {
            for (AlbumWithCoverTask albumWithCoverTask : albums) {
                // equals with a null defaultAlbumName is false, so with no default name
                // albumExists stays false.
                if (albumWithCoverTask.album.name.equals(defaultAlbumName)) {
                    albumExists = true;
                    break;
                }
            }
        }


        albumRecyclerView = root.findViewById(R.id.rv_album);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (albums == null || albums.size() == 0) {
            albumRecyclerView.setVisibility(View.GONE);
        } else {
            albumRecyclerView.setVisibility(View.VISIBLE);


            // The extra entry is offered only when a default name exists and no album has it.
            // Default "Trip" with albums "A" and "B" gives true; a null default gives false.
            boolean showOtherAlbum = false;
            if (defaultAlbumName != null) {
                showOtherAlbum = !albumExists;
            }

            albumAdapter = new AlbumSelectAdapter(getContext(), albums, selectedTaskId, defaultAlbumName, showOtherAlbum);
            // The holder gives AlbumSelectCallback access to this fragment's albums, its adapter
            // and sendSelectedAlbumResult.
            albumAdapter.holder = new SelectAlbumHolder(this);

            albumRecyclerView.setAdapter(albumAdapter);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new ActionRunnable(this, 1));
        }

        createAlbumLayout = root.findViewById(R.id.rl_create_album);
        ImageView createAlbumButton = root.findViewById(R.id.img_add_album);
        createAlbumButton.setOnClickListener(view -> showCreateAlbumInput());
        ImageView backButton = root.findViewById(R.id.img_back);
        // Back returns to the album list: the typed name is cleared and the keyboard hidden.
        backButton.setOnClickListener(view -> {
            selectAlbumLayout.setVisibility(View.VISIBLE);
            createAlbumLayout.setVisibility(View.GONE);
            albumNameEdit.setText("");
            InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(albumNameEdit.getWindowToken(), 0);
            }
        });

        createButton = root.findViewById(R.id.tv_create);
        createButton.setOnClickListener(new UrlSubmitClickListener(this));

        albumNameEdit = root.findViewById(R.id.et_album_name);
        albumNameEdit.addTextChangedListener(nameWatcher);
        // Keyboard editor actions in the name field are handled by SearchEditorActionListener.
        albumNameEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Must come after albumNameEdit is assigned, because showCreateAlbumInput focuses that
        // field. With no albums the list is hidden and the create panel opens at once.
        if (albums == null || albums.size() == 0) {
            showCreateAlbumInput();
        }

        return root;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // ADJUST_RESIZE lets the dialog shrink so the name field stays above the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments nothing is read. albums stays null, so the view opens straight into
        // the create panel.
        if (bundle == null) {
            return;
        }
        // The album list travels through PendingObjectStore, not through the bundle, so the caller
        // must store it under this key before the fragment is created.
        albums = (ArrayList<AlbumWithCoverTask>) PendingObjectStore.getInstance().take("SelectAlbumDialogFragment://data");
        isLocked = bundle.getBoolean("is_locked");
        selectedTaskId = bundle.getLong("args_selected_album_with_cover_task");

        // Null when the key is absent, which turns off the extra default-name entry.
        defaultAlbumName = bundle.getString("default_album_name_to_create");


    }

    /**
     * Swaps the list panel for the create panel and focuses the name field. Call it only after
     * onCreateView has assigned these views.
     */
    public void showCreateAlbumInput() {
        selectAlbumLayout.setVisibility(View.GONE);
        createAlbumLayout.setVisibility(View.VISIBLE);
        albumNameEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // 1 is InputMethodManager.SHOW_IMPLICIT.
            inputMethodManager.showSoftInput(albumNameEdit, 1);
        }
    }



    /**
     * Sends the choice to the parent fragment manager. AlbumSelectCallback passes id 0 for a name
     * typed as a new album.
     */
    public void sendSelectedAlbumResult(long showAlbumId, @NonNull String albumName) {
        Bundle bundle = new Bundle();
        bundle.putLong("args_selected_album_id", showAlbumId);
        bundle.putString("args_selected_album_name", albumName);

        getParentFragmentManager().setFragmentResult("select_album_dialog_fragment", bundle);
    }

    /**
     * Only recolours the create button and does not disable it. For example "  " gives the
     * disabled colour and " a " gives primary_color.
     */
    private final class AlbumNameWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            String content = String.valueOf(editable);
            if (content.trim().equals("")) {
                createButton.setTextColor(requireContext().getColor(R.color.primary_color_for_button_disabled));
            } else {
                createButton.setTextColor(requireContext().getColor(R.color.primary_color));
            }
        }
    }

    /**
     * Created with the fragment, so it already exists when onCreateView attaches it to the name
     * field.
     */
    public final AlbumNameWatcher nameWatcher = new AlbumNameWatcher();
}
