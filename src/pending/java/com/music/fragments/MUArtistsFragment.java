/*
 * Lists artists and runs per-artist actions on every track the presenter loads for the chosen
 * artist. The presenter's artist load is shown through onAllArtistsLoaded. An item tap either
 * toggles selection in edit mode or opens the artist's track list. The option picked in the "more"
 * sheet returns through the base class's result listener as onAudioOptionClicked. That call asks
 * the presenter for the artist's tracks, and onTracksLoaded dispatches them to play, queue,
 * favourites, playlist, share or delete. A completed delete reloads this list and marks the shared
 * data as changed for the sibling fragments.
 */
package com.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.MusicFragment;
import com.music.R;
import com.music.adapters.MUArtistAdapter;
import com.music.components.activities.AudioListActivity;
import com.music.contracts.MUArtistsContract;
import com.music.fragments.bottomsheet.AddToPlaylistBottomSheetFragment;
import com.music.fragments.bottomsheet.AudioOptionsBottomSheetFragment;
import com.music.fragments.bottomsheet.DeleteConfirmationBottomSheetFragment;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.models.MUArtist;
import com.music.models.MUItem;
import com.music.models.MUTrack;
import com.music.presenters.MUArtistsPresenter;
import com.music.utils.AudioOperationHelper;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;
import app.presenter.PresenterBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@PresenterBinding(MUArtistsPresenter.class)
public class MUArtistsFragment extends MUBaseFragment<MUArtistsContract.P, MUArtistAdapter> implements MUArtistsContract.V {
    private static final ThLog gDebug = ThLog.createCommonLogger("MUArtistsFragment");
    /**
     * Artist count from the last load, reported by getItemCount; it is 0 before any result.
     */
    private int mItemCount = 0;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static MUArtistsFragment newInstance() {
        final Bundle args = new Bundle();
        final MUArtistsFragment fragment = new MUArtistsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super must run first, because it creates the views and mAdapter that onAllArtistsLoaded
        // writes into.
        super.onViewCreated(view, savedInstanceState);
        getPresenter().loadAllArtists();
    }

    @Override
    public void initAdapter() {
        mAdapter = new MUArtistAdapter(requireContext());
        //添加Adapter的回调
        mAdapter.setCallback(new MUArtistAdapter.ArtistAdapterCallback() {
            @Override
            public void onItemClicked(MUArtist item, int position) {
                // When in edit mode, a tap flips the item's selection, rebinds only that row with
                // the "payload_check" payload, and reports the selected and total counts to the
                // parent.
                if (mIsInEditMode) {
                    item.setSelected(!item.isSelected());
                    mAdapter.notifyItemChanged(position, "payload_check");
                    onItemClickedInEditMode(mAdapter.getSelectedCount(), mAdapter.getDataList().size());
                } else {
                    // An artist whose title equals the raw unknown marker is opened under the
                    // localized "unknown" string; any other title is passed as is. The last
                    // argument is false when there is no parent fragment.
                    AudioListActivity.start(requireActivity(), MusicUtils.getUnknownRawString().equals(item.getTitle()) ? getString(R.string.unknown) : item.getTitle(), item.getArtistId(), AudioListType.ARTIST, getParentFragment() != null && ((MusicFragment) getParentFragment()).isPlayBarVisible());
                }
            }

            @Override
            public void onMoreClicked(String title, String viewId, int position) {
                // All artists are offered the same six options, in this fixed order.
                final ArrayList<AudioOption> options = new ArrayList<>();
                options.add(AudioOption.PLAY_NEXT);
                options.add(AudioOption.ADD_TO_QUEUE);
                options.add(AudioOption.ADD_TO_FAVORITES);
                options.add(AudioOption.ADD_TO_PLAYLIST);
                options.add(AudioOption.SHARE);
                options.add(AudioOption.DELETE);
                // Unlike albums, no id is sent here: 0L goes in its place, together with the
                // title. The artist is found again only by position, which comes back as the index
                // in onAudioOptionClicked.
                AudioOptionsBottomSheetFragment.newInstance(options,0L, null, title, viewId,  AudioListType.ARTIST, position).showSafely(MUArtistsFragment.this, "AudioOptionsBottomSheetFragment");
            }
        });
        mRvContent.setAdapter(mAdapter);
    }

    @Override
    public void reloadData() {
        reloadArtists();
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }
    
    @Override
    public void onAllArtistsLoaded(@NonNull List<MUArtist> artistList) {
        gDebug.d("==============> MUArtistsFragment > onAllArtistsLoaded > artistList.size() is: " + artistList.size());
        mItemCount = artistList.size();
        // The loading view is hidden whatever the result; an empty list shows the empty view and
        // hides the RecyclerView, and otherwise the reverse. The adapter receives the list in both
        // cases.
        mLlLoading.setVisibility(View.GONE);
        if (artistList.isEmpty()) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mRvContent.setVisibility(View.GONE);
            mAdapter.setData(artistList);
        } else {
            mRvContent.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
            mAdapter.setData(artistList);
        }
    }

    @Override
    public void onAudioOptionClicked(int index_in_list, String clicked_option) {
        // A null option means there is no action to run, so no tracks are loaded.
        if (clicked_option == null){
            return;
        }
        // The artist is looked up by position in the adapter's current list, so the index must
        // still be in range; otherwise get throws IndexOutOfBoundsException.
        getPresenter().loadTracks(mAdapter.getDataList().get(index_in_list), clicked_option);
    }

    @Override
    public void onTracksLoaded(ArrayList<MUTrack> track_list, String clicked_option) {
        // Options are matched by AudioOption name strings, and an unmatched string falls through
        // every branch with no effect.
        if (clicked_option.equals(AudioOption.PLAY_NEXT.name())) {
            AudioOperationHelper.batchPlayNext(requireContext(), track_list);
            Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
        } else if (clicked_option.equals(AudioOption.ADD_TO_QUEUE.name())) {
            AudioOperationHelper.batchAddToQueue(requireContext(), track_list);
            Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
        } else if (clicked_option.equals(AudioOption.ADD_TO_FAVORITES.name())) {
            // No toast here; onAddedToFav shows it.
            getPresenter().addToFav(track_list);
        } else if (clicked_option.equals(AudioOption.ADD_TO_PLAYLIST.name())) {
            // Maps each track to its file path, keeping track order, for the playlist sheet.
            final ArrayList<String> paths_list = track_list.stream().map(MUTrack::getPath).collect(Collectors.toCollection(ArrayList::new));
            AddToPlaylistBottomSheetFragment.newInstance(paths_list)
                    .showSafely(this, "AddToPlaylistBottomSheetFragment");
        } else if (clicked_option.equals(AudioOption.SHARE.name())) {
            AudioOperationHelper.shareFileWithinBound(requireContext(), track_list);
        } else if (clicked_option.equals(AudioOption.DELETE.name())){
            // The delete runs only after confirmation. This shows the sheet and then registers a
            // listener on the child fragment manager for "result_delete_confirmation". Only a
            // result whose "confirmed" flag is true deletes the track_list captured by the lambda.
            DeleteConfirmationBottomSheetFragment.newInstance(requireContext(), null, R.string.delete, R.string.cancel,
                    R.string.sure_to_delete, R.string.sure_to_delete_files_message, true).showSafely(this, "DeleteConfirmationBottomSheetFragment");
            //Set listener
            this.getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, (requestKey, result) -> {
                if (requestKey.equals("result_delete_confirmation")){
                    if (result.getBoolean("confirmed")){
                        getPresenter().deleteAudios(track_list);
                    }
                }
            });
        }
    }

    @Override
    public void onAddedToFav() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAudiosDeleted() {
        // Reloads this list, shows the toast, and raises the shared data version so the other list
        // fragments reload on their next onResume.
        reloadArtists();
        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        this.setDataChanged(true);
    }

    public void reloadArtists() {
        getPresenter().loadAllArtists();
    }

    /**
     * Returns the selected artists in adapter order, or an empty list if none is selected.
     */
    public List<MUItem> getAllSelectedArtists(){
        List<MUItem> selectedArtists = new ArrayList<>();
        for (MUArtist artist: mAdapter.getDataList()){
            if (artist.isSelected()){
                selectedArtists.add(artist);
            }
        }
        return selectedArtists;
    }


}
