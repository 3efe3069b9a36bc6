/*
 * Shows the device's music folders in a list, lets the user select folders in edit mode, and runs
 * the action chosen from a folder's options menu on all of that folder's tracks. Once the view
 * exists, the bound presenter is asked to load all folders and answers through onAllFoldersLoaded,
 * which fills the adapter. A chosen option comes back through onAudioOptionClicked. That asks the
 * presenter for the folder's tracks, and onTracksLoaded then acts on them according to the option
 * name. Deleting goes through a confirmation sheet whose answer arrives through a fragment result
 * listener, and onAudiosDeleted reloads the list afterwards.
 */
package com.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.MusicFragment;
import com.music.R;
import com.music.adapters.MUFolderAdapter;
import com.music.components.activities.AudioListActivity;
import com.music.contracts.MUFolderContract;
import com.music.fragments.bottomsheet.AddToPlaylistBottomSheetFragment;
import com.music.fragments.bottomsheet.AudioOptionsBottomSheetFragment;
import com.music.fragments.bottomsheet.DeleteConfirmationBottomSheetFragment;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.models.MUFolder;
import com.music.models.MUItem;
import com.music.models.MUTrack;
import com.music.presenters.MUFolderPresenter;
import com.music.utils.AudioOperationHelper;
import com.welvelix.common.ThLog;
import app.presenter.PresenterBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@PresenterBinding(MUFolderPresenter.class)
public class MUFoldersFragment extends MUBaseFragment<MUFolderContract.P, MUFolderAdapter> implements MUFolderContract.V {

    private static final ThLog gDebug = ThLog.createCommonLogger(MUFoldersFragment.class.getSimpleName());
    /**
     * Size of the last folder list from the presenter, returned by getItemCount; 0 until the first
     * load finishes.
     */
    private int mItemCount = 0;

    public MUFoldersFragment() {
    }

    public static MUFoldersFragment newInstance() {
        Bundle args = new Bundle();
        MUFoldersFragment fragment = new MUFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits for the view because onAllFoldersLoaded changes mLlLoading, mRvContent and
        // mLlEmpty.
        getPresenter().loadAllFolders();
    }

    @Override
    public void initAdapter() {
        mAdapter = new MUFolderAdapter(requireContext());
        mAdapter.setCallback(new MUFolderAdapter.FolderAdapterCallback() {
            @Override
            public void onItemClicked(MUFolder folder, int position) {
                // In edit mode a tap only flips the folder's selection and redraws that one row
                // with the "payload_check" payload. It then reports the selected count against the
                // full list size, so 3 of 10 folders gives (3, 10).
                if (mIsInEditMode) {
                    folder.setSelected(!folder.isSelected());
                    mAdapter.notifyItemChanged(position, "payload_check");
                    onItemClickedInEditMode(mAdapter.getSelectedCount(), mAdapter.getDataList().size());
                    return;
                }

                // The last argument is true only when a parent fragment exists and reports its
                // play bar visible. It casts that parent to MusicFragment.
                AudioListActivity.start(
                        requireActivity(),
                        folder.getTitle(),
                        folder.getBucketId(),
                        AudioListType.FOLDER,
                        getParentFragment() != null && ((MusicFragment)getParentFragment()).isPlayBarVisible());
            }

            @Override
            public void onMoreClicked(String title, String path, int itemPosition) {
                // Folders get six options in this order; there is no rename entry.
                List<AudioOption> listOptions = new ArrayList<>();
                listOptions.add(AudioOption.PLAY_NEXT);
                listOptions.add(AudioOption.ADD_TO_QUEUE);
                listOptions.add(AudioOption.ADD_TO_FAVORITES);
                listOptions.add(AudioOption.ADD_TO_PLAYLIST);
                listOptions.add(AudioOption.SHARE);
                listOptions.add(AudioOption.DELETE);

                // The cast holds because listOptions was created as an ArrayList. itemPosition
                // goes to the sheet, and onAudioOptionClicked later uses its position as a direct
                // index into the adapter's list.
                AudioOptionsBottomSheetFragment bottomSheetFragment = AudioOptionsBottomSheetFragment.newInstance(
                        (ArrayList<AudioOption>) listOptions,
                        0L,
                        null,
                        title,
                        path,
                        AudioListType.FOLDER,
                        itemPosition);
                bottomSheetFragment.showSafely(MUFoldersFragment.this, "AudioOptionsBottomSheetFragment");
            }
        });
        mRvContent.setAdapter(mAdapter);
    }

    @Override
    public void reloadData() {
        reloadFolders();
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public void onAllFoldersLoaded(@NonNull List<MUFolder> folderList) {
        gDebug.d("==============> MUFoldersFragment > onAllFoldersLoaded > folderList.size() is: " + folderList.size());
        // The count is stored first, so getItemCount matches the new list even on an empty result.
        mItemCount = folderList.size();

        mLlLoading.setVisibility(View.GONE);
        // On an empty result the adapter is cleared as well, and the list is hidden behind the
        // empty view.
        if (folderList.isEmpty()) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mRvContent.setVisibility(View.GONE);
            mAdapter.setData(folderList);
        } else {
            mRvContent.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
            mAdapter.setData(folderList);
        }
    }

    @Override
    public void onAudioOptionClicked(int position, String optionName) {
        // A null option name means nothing to do, so no tracks are loaded.
        if (optionName == null) {
            return;
        }

        // The position indexes the adapter list with no offset. A position outside the list throws
        // IndexOutOfBoundsException.
        getPresenter().loadTracks(mAdapter.getDataList().get(position), optionName);
    }

    @Override
    public void onTracksLoaded(ArrayList<MUTrack> tracks, String optionName) {
        // The option arrives as an enum constant name, so it is matched against name(). A name
        // matching none of the branches does nothing.
        if (optionName.equals(AudioOption.PLAY_NEXT.name())) {
            AudioOperationHelper.batchPlayNext(requireContext(), tracks);
            Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
        } else if (optionName.equals(AudioOption.ADD_TO_QUEUE.name())) {
            AudioOperationHelper.batchAddToQueue(requireContext(), tracks);
            Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
        } else if (optionName.equals(AudioOption.ADD_TO_FAVORITES.name())) {
            // No toast here; the presenter reports back through onAddedToFav.
            getPresenter().addToFav(tracks);
        } else if (optionName.equals(AudioOption.ADD_TO_PLAYLIST.name())) {
            AddToPlaylistBottomSheetFragment bottomSheetFragment = AddToPlaylistBottomSheetFragment.newInstance(
                    (ArrayList<String>)tracks.stream().map(MUTrack::getPath).collect(Collectors.toList()));
            bottomSheetFragment.showSafely(this, "AddToPlaylistBottomSheetFragment");
        } else if (optionName.equals(AudioOption.SHARE.name())) {
            AudioOperationHelper.shareFileWithinBound(requireContext(), tracks);
        } else if (optionName.equals(AudioOption.DELETE.name())) {
            // The listener is registered on the child fragment manager with this fragment as
            // lifecycle owner. The tracks are deleted only when the result bundle carries
            // "confirmed" as true; a missing key reads as false.
            DeleteConfirmationBottomSheetFragment bottomSheetFragment = DeleteConfirmationBottomSheetFragment.newInstance(requireContext(),
                    null,
                    R.string.delete, R.string.cancel,
                    R.string.sure_to_delete,
                    R.string.sure_to_delete_files_message,
                    true);
            bottomSheetFragment.showSafely(this, "DeleteConfirmationBottomSheetFragment");
            getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, (requestKey, result) -> {
                if (requestKey.equals("result_delete_confirmation")) {
                    boolean confirmed = result.getBoolean("confirmed");
                    if (confirmed) {
                        getPresenter().deleteAudios(tracks);
                    }
                }
            });
        }
    }

    @Override
    public void onAudiosDeleted() {
        // Reloading refreshes the folder list and its counts after files are removed.
        // setDataChanged(true) flags the change to the base class.
        reloadFolders();
        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        setDataChanged(true);
    }

    @Override
    public void onAddedToFav() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    /**
     * Also reached through reloadData. It only asks the presenter; the list changes when
     * onAllFoldersLoaded arrives.
     */
    public void reloadFolders() {
        getPresenter().loadAllFolders();
    }

    /**
     * The result is built from the adapter's current rows.
     */
    public List<MUItem> getAllSelectedFolders() {
        // A new list in adapter order, empty when nothing is selected; changing it does not touch
        // the adapter.
        List<MUItem> selectedItems = new ArrayList<>();
        for (MUFolder folder : mAdapter.getDataList()) {
            if (folder.isSelected()) {
                selectedItems.add(folder);
            }
        }
        return selectedItems;
    }

}
