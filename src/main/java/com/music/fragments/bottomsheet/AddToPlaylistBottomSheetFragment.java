/*
 * Bottom sheet that lists the existing playlists and adds a fixed list of audio paths to the ones
 * the user selects. The view asks its bound presenter to load playlists, add the paths or create a
 * playlist, and the V callbacks update the sheet. Creating a playlist goes through a child
 * text-input dialog whose answer arrives under the "text_input" key; after creation that dialog is
 * dismissed and the list is reloaded. A successful add is reported to the parent fragment manager
 * and closes the sheet.
 */
package com.music.fragments.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.adapters.AddToPlaylistAdapter;
import com.music.contracts.bottomsheet.AddToPlaylistContract;
import com.music.fragments.dialog.TextInputDialogFragment;
import com.music.models.MUPlaylist;
import com.music.presenters.bottomsheet.AddToPlaylistPresenter;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(AddToPlaylistPresenter.class)
public class AddToPlaylistBottomSheetFragment extends PresentableBottomSheetDialogFragment<AddToPlaylistContract.P>
        implements AddToPlaylistContract.V {

    public static final String TAG = "AddToPlaylistBottomSheetFragment";
    /**
     * Request key of the result set on the parent fragment manager after a successful add; the
     * bundle maps BUNDLE_KEY_EVENT_TYPE to EVENT_TYPE_ADD_SUCCESS.
     */
    public static final String FRAGMENT_RESULT_ADD_TO_PLAYLIST = "add_to_playlist";
    public static final String EVENT_TYPE_ADD_SUCCESS = "add_success";

    public static final String ARG_KEY_AUDIO_PATH_LIST = "audio_path_list";

    public static final String BUNDLE_KEY_EVENT_TYPE = "event_type";

    private RecyclerView mRvPlaylists;
    private Button mBtnAdd;
    private ImageView mIvCreate;

    private AddToPlaylistAdapter mAdapter;

    /**
     * Paths passed through newInstance; stays null if the fragment has no arguments.
     */
    private ArrayList<String> mAudioPathList;

    public static AddToPlaylistBottomSheetFragment newInstance(ArrayList<String> audioPathList) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_KEY_AUDIO_PATH_LIST, audioPathList);
        AddToPlaylistBottomSheetFragment fragment = new AddToPlaylistBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mAudioPathList = arguments.getStringArrayList(ARG_KEY_AUDIO_PATH_LIST);
        }
        // A name dialog shown before recreation delivers its result to the recreated sheet.
        registerTextInputListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_to_playlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // mAdapter is read only when the button is clicked, by which time it has been assigned
        // below.
        mBtnAdd.setOnClickListener(v -> getPresenter().addToPlaylists(mAudioPathList, mAdapter.getAllSelectedNames()));
        mIvCreate.setOnClickListener(v -> onCreateNewClicked());

        mAdapter = new AddToPlaylistAdapter(requireContext());
        mAdapter.setCallback(new AddToPlaylistAdapter.AddToPlaylistCallback() {
            @Override
            public void onItemClicked(int selectedCount) {
                // Add is enabled only while at least one playlist is selected; a count of 0
                // disables it.
                mBtnAdd.setEnabled(selectedCount != 0);
            }

            @Override
            public void onCreateNewClicked() {
                AddToPlaylistBottomSheetFragment.this.onCreateNewClicked();
            }
        });

        mRvPlaylists.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRvPlaylists.setAdapter(mAdapter);
        // Requested after the adapter is attached, so onAllPlaylistsLoaded finds mAdapter set.
        getPresenter().loadAllPlaylists();
    }

    private void onCreateNewClicked() {
        TextInputDialogFragment.newInstance(getString(R.string.give_your_playlist_a_name), "", getString(R.string.enter_name), "")
                .showSafely(this, "TextInputDialogFragment");
        // Registering again replaces the listener for the same key, so repeated clicks still leave
        // a single listener.
        registerTextInputListener();
    }

    private void registerTextInputListener() {
        getChildFragmentManager().setFragmentResultListener("text_input", this, (requestKey, result) -> {
            if (requestKey.equals("text_input")) {
                // A missing "user_input" value yields null, and then no playlist is created.
                final String text = result.getString("user_input", null);
                if (text != null) {
                    getPresenter().createNewPlaylist(text);
                }
            }
        });
    }

    private void initView(View view) {
        mRvPlaylists = view.findViewById(R.id.rv_playlists);
        mBtnAdd = view.findViewById(R.id.btn_add);
        mIvCreate = view.findViewById(R.id.iv_create_new_playlist);
    }

    @Override
    public void onAllPlaylistsLoaded(List<MUPlaylist> allPlaylists) {
        mAdapter.setData(allPlaylists);
    }

    @Override
    public void onAdded() {
        Toast.makeText(requireContext(), R.string.mu_add_success, Toast.LENGTH_SHORT).show();
        final Bundle result = new Bundle();
        result.putString(BUNDLE_KEY_EVENT_TYPE, EVENT_TYPE_ADD_SUCCESS);
        // Parents listening on FRAGMENT_RESULT_ADD_TO_PLAYLIST receive the event type; the sheet
        // then closes.
        getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_ADD_TO_PLAYLIST, result);
        dismiss();
    }

    @Override
    public void onPlaylistExists() {
        // Only a toast is shown; nothing is dismissed and the list is not reloaded.
        Toast.makeText(requireContext(), R.string.playlist_already_exists, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNewPlaylistCreated() {
        // The name dialog is looked up by the tag used in onCreateNewClicked; when it is no longer
        // shown the lookup is null and only the reload runs.
        final DialogFragment fragment = (TextInputDialogFragment) getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");
        if (fragment != null) {
            fragment.dismiss();
        }
        // Reloading refreshes the adapter through onAllPlaylistsLoaded.
        getPresenter().loadAllPlaylists();
    }


}
