/*
 * Hosts a five-page music library in a ViewPager2 whose pages are the tracks, albums, artists,
 * playlists and folders fragments, with a play bar driven by the shared AudioPlayer and an edit
 * mode for acting on selected items. Batch actions follow one path: a long-click bar button or a
 * bottom sheet result asks the presenter to load the tracks behind the current page's selection,
 * tagged with an OPERATION_ code, and onSelectedTracksLoaded dispatches on that code; deletes
 * finish in onAudiosDeleted. Child pages are looked up by the tag "f" + position that
 * FragmentStateAdapter gives them, so TAB_TITLES, the createFragment switch and the hard-coded
 * tags must stay in the same order. Edit mode, the delete-local-file choice and the current page
 * survive recreation through the saved state bundle, and each edit mode change is reported to the
 * parent as a fragment result.
 */
package com.music;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velvotra.director.InterstitialAdController;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.music.common.MUConfigHost;
import com.music.components.activities.MUSearchActivity;
import com.music.components.activities.MusicPlayActivity;
import com.music.contracts.MusicContract;
import com.music.controllers.AudioPlayer;
import com.music.fragments.MUAlbumsFragment;
import com.music.fragments.MUArtistsFragment;
import com.music.fragments.MUBaseFragment;
import com.music.fragments.MUFoldersFragment;
import com.music.fragments.MUPlaylistsFragment;
import com.music.fragments.MUTracksFragment;
import com.music.fragments.bottomsheet.AddToPlaylistBottomSheetFragment;
import com.music.fragments.bottomsheet.DeleteConfirmationBottomSheetFragment;
import com.music.fragments.bottomsheet.MUMoreOptionsBottomSheetFragment;
import com.music.fragments.bottomsheet.PlayingQueueBottomSheetFragment;
import com.music.fragments.bottomsheet.SortBottomSheetFragment;
import com.music.models.AudioListType;
import com.music.models.MUItem;
import com.music.models.MUPlaylist;
import com.music.models.MUTrack;
import com.music.presenters.MusicPresenter;
import com.music.utils.AudioOperationHelper;
import com.music.utils.MusicUtils;
import com.music.view.EditModeTitleBar;
import com.music.view.LongClickBar;
import com.music.view.PlayBar;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.mvp.view.PresentableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is bound through the annotation and reached with getPresenter(); the
 * MusicContract.V methods below are where its loads and scans report back.
 */
@PresenterBinding(MusicPresenter.class)
public class MusicFragment extends PresentableFragment<MusicContract.P> implements MusicContract.V {

    private static final ThLog gDebug = ThLog.createCommonLogger("MusicFragment");

    /**
     * Request keys for results that child bottom sheets set on the child fragment manager; each
     * listener in initView also checks the key it is handed before reading the bundle.
     */
    private static final String FRAGMENT_RESULT_DELETE_CONFIRMATION = "result_delete_confirmation";
    private static final String FRAGMENT_RESULT_MORE_OPTIONS = "more_options";
    private static final String FRAGMENT_RESULT_SORT = "sort";
    /**
     * Public so a parent can listen on its own fragment manager; the bundle holds
     * BUNDLE_KEY_IS_ENTER_EDIT_MODE, true from enterEditMode and false from exitEditMode.
     */
    public static final String FRAGMENT_RESULT_ENTER_OR_EXIT_EDIT_MODE = "enter_or_exit_edit_mode";
    public static final String BUNDLE_KEY_IS_ENTER_EDIT_MODE = "is_enter_edit_mode";
    /**
     * Tags for showing bottom sheets; the playing queue tag is also used to find that sheet again
     * when the playing track switches.
     */
    private static final String FRAGMENT_TAG_PLAYING_QUEUE = "PlayingQueueBottomSheetFragment";
    private static final String FRAGMENT_TAG_DELETE_CONFIRMATION = "DeleteConfirmationBottomSheetFragment";
    private static final String FRAGMENT_TAG_MORE_OPTIONS = "MUMoreOptionsBottomSheetFragment";
    private static final String FRAGMENT_TAG_ADD_TO_PLAYLIST = "AddToPlaylistBottomSheetFragment";
    private static final String FRAGMENT_TAG_SORT = "SortBottomSheetFragment";
    /**
     * Keys under which onSaveInstanceState writes the three state fields that onViewCreated reads
     * back.
     */
    private static final String SAVE_INSTANCE_KEY_IS_IN_EDIT_MODE = "is_in_edit_mode";
    private static final String SAVE_INSTANCE_KEY_DELETE_LOCAL_FILE = "delete_local_file";
    private static final String SAVE_INSTANCE_KEY_CURR_PAGE_INDEX = "curr_page_index";

    /**
     * Drives the adapter's item count, the offscreen page limit and the number of "f" tags
     * ensureAdapter scans, so it must match the length of TAB_TITLES and the cases in
     * createFragment.
     */
    private static final int TAB_COUNT = 5;
    /**
     * Local codes passed to loadSelectedTracks and handed back in onSelectedTracksLoaded, which
     * switches on them; they are separate from the values in the more options and sort results.
     */
    private static final int OPERATION_PLAY_NEXT = 1;
    private static final int OPERATION_ADD_TO_QUEUE = 2;
    private static final int OPERATION_SHARE = 3;
    private static final int OPERATION_ADD_TO_FAV = 4;
    private static final int OPERATION_ADD_TO_PLAYLIST = 5;
    private static final int OPERATION_DELETE = 6;
    private static final int OPERATION_MORE = 7;

    /**
     * Indexed by page position in the TabLayoutMediator, so entry 0 labels page 0, which
     * createFragment fills with the tracks fragment.
     */
    private static final int[] TAB_TITLES = new int[]{ // Tab 的标题
            R.string.mu_tracks,
            R.string.mu_albums,
            R.string.mu_artists,
            R.string.mu_playlists,
            R.string.mu_folders
    };

    private boolean mIsInEditMode = false; // 是否处于编辑模式
    private boolean mAlsoDeleteLocalFile = false; // 是否同时删除本地文件
    /**
     * Page last reported by onPageSelected; exitEditMode looks up its page with this value instead
     * of the live current item, so when called from onPageSelected it still reaches the page being
     * left.
     */
    private int mCurrPageIndex = 0;
    private ImageView mIvSort;
    private RelativeLayout mRlTitleBar;
    private PlayBar mPlayBar;
    private LongClickBar mLongClickBar;
    private EditModeTitleBar mEditModeTitleBar;
    private ViewPager2 mVP2;
    /**
     * Created once per view in initView; besides paging, its own list of fragments backs
     * getFragmentAt, used by the sort result and the select-all button.
     */
    private VP2Adapter mVP2Adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered per view and removed in onDestroyView, so player events stop reaching this
        // layout's widgets once the view is gone.
        AudioPlayer.getInstance(requireContext()).addCallback(mAudioPlayerCallback);
        initView(view);

        // Read after initView so restored values replace the field defaults; without a bundle edit
        // mode stays off, the delete choice false and the page index 0.
        if (savedInstanceState != null) {
            mIsInEditMode = savedInstanceState.getBoolean(SAVE_INSTANCE_KEY_IS_IN_EDIT_MODE);
            mAlsoDeleteLocalFile = savedInstanceState.getBoolean(SAVE_INSTANCE_KEY_DELETE_LOCAL_FILE);
            mCurrPageIndex = savedInstanceState.getInt(SAVE_INSTANCE_KEY_CURR_PAGE_INDEX);
        }

        // Starts a scan through the presenter each time the view is created, including after
        // recreation.
        getPresenter().scanMusic(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioPlayer.getInstance(requireContext()).removeCallback(mAudioPlayerCallback);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_INSTANCE_KEY_IS_IN_EDIT_MODE, mIsInEditMode);
        outState.putBoolean(SAVE_INSTANCE_KEY_DELETE_LOCAL_FILE, mAlsoDeleteLocalFile);
        outState.putInt(SAVE_INSTANCE_KEY_CURR_PAGE_INDEX, mCurrPageIndex);
    }

    private void initView(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // A null ripple color turns off the tab press ripple; selection is shown only through the
        // title color and weight set below.
        tabLayout.setTabRippleColor(null);
        // Restyles the custom tab view that the mediator inflates: the selected title turns bold
        // in the selected color and the previous one returns to normal weight and the unselected
        // color.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tvTitle = customView.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(requireContext().getColor(R.color.mu_tab_selected));
                    tvTitle.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tvTitle = customView.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(requireContext().getColor(R.color.mu_tab_unselected));
                    tvTitle.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mVP2 = view.findViewById(R.id.vp2);
        mVP2Adapter = new VP2Adapter(this);
        mVP2.setAdapter(mVP2Adapter);
        // With a limit of TAB_COUNT - 1, that is 4, every page stays created beside the visible
        // one, so "f0" to "f4" can be found by tag and createFragment runs for all five pages.
        mVP2.setOffscreenPageLimit(TAB_COUNT - 1);
        mVP2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Leaving a page ends edit mode first, and because mCurrPageIndex is only updated
                // afterwards, exitEditMode clears selection on the old page rather than the new
                // one.
                if (mIsInEditMode) {
                    mIsInEditMode = false;
                    exitEditMode();
                }

                mCurrPageIndex = position;

                // The sort button shows only on page 0, the tracks page; on every other position
                // it is removed from layout.
                if (mIvSort != null) {
                    if (position == 0) {
                        mIvSort.setVisibility(View.VISIBLE);
                    } else {
                        mIvSort.setVisibility(View.GONE);
                    }
                }

                gDebug.d("onPageSelected, position: " + position);

                // Each page switch reloads only the page that became current, through the
                // Javadoc'd reloadData below.
                reloadData();
            }
        });
        // Each tab gets the mu_tab_item layout and its title from TAB_TITLES at the same position;
        // attach() links tab selection and paging both ways.
        new TabLayoutMediator(tabLayout, mVP2, (tab, position) -> {
            tab.setCustomView(R.layout.mu_tab_item);
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                tvTitle.setText(TAB_TITLES[position]);
            }
        }).attach();

        mRlTitleBar = view.findViewById(R.id.rl_title_bar);
        mEditModeTitleBar = view.findViewById(R.id.edit_mode_title_bar);

        mPlayBar = view.findViewById(R.id.play_bar);
        mPlayBar.setCallback(mPlayBarCallback);

        mLongClickBar = view.findViewById(R.id.long_click_bar);
        mLongClickBar.setCallback(mLongClickBarCallback);

        ImageView ivSearch = view.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), MUSearchActivity.class));
            // Passing 0 for both animations opens search with no transition.
            requireActivity().overridePendingTransition(0, 0);
        });

        mIvSort = view.findViewById(R.id.iv_sort);
        mIvSort.setOnClickListener(v -> {
            // The sheet receives this fixed list of option codes in this order; the choice itself
            // comes back through the FRAGMENT_RESULT_SORT listener.
            ArrayList<Integer> operationList = new ArrayList<>();
            operationList.add(2);
            operationList.add(1);
            operationList.add(6);
            operationList.add(5);
            operationList.add(4);
            operationList.add(3);
            operationList.add(8);
            operationList.add(7);
            SortBottomSheetFragment fragment = SortBottomSheetFragment.newInstance(operationList);
            fragment.showSafely(this, FRAGMENT_TAG_SORT);
        });

        // Second step of a delete or remove: a confirmed result records the local-file choice and
        // asks the presenter for the selected tracks with OPERATION_DELETE, which
        // onSelectedTracksLoaded handles; a cancel or missing flag returns early.
        getChildFragmentManager().setFragmentResultListener(FRAGMENT_RESULT_DELETE_CONFIRMATION, this,
                (requestKey, result) -> {
                    if (!requestKey.equals(FRAGMENT_RESULT_DELETE_CONFIRMATION)) {
                        return;
                    }

                    boolean confirmed = result.getBoolean("confirmed");
                    if (!confirmed) {
                        return;
                    }

                    // Defaults to false when the sheet omits the key; the value is only read back
                    // when the deleted items are playlists.
                    mAlsoDeleteLocalFile = result.getBoolean("delete_local_file", false);
                    // The current item number turned into "f" + number matches the tag
                    // FragmentStateAdapter gives the page at that position.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
                    getPresenter().loadSelectedTracks(getSelectedItems(fragment), getItemType(fragment), OPERATION_DELETE);
                });
        // Maps the more options choice to an action: 1 adds to a playlist, 2 opens the remove
        // confirmation, 3 the delete confirmation; any other value does nothing.
        getChildFragmentManager().setFragmentResultListener(FRAGMENT_RESULT_MORE_OPTIONS, this, (requestKey, result) -> {
            if (!requestKey.equals(FRAGMENT_RESULT_MORE_OPTIONS)) {
                return;
            }

            int operationType = result.getInt("operation_type");
            switch (operationType) {
                case 1:
                    addToPlaylist();
                    break;
                case 2:
                    removeAudio();
                    break;
                case 3:
                    deleteAudio();
                    break;
            }
        });
        getChildFragmentManager().setFragmentResultListener(FRAGMENT_RESULT_SORT, this, (requestKey, result) -> {
            if (!requestKey.equals(FRAGMENT_RESULT_SORT)) {
                return;
            }

            // Reads the adapter's own list rather than the fragment manager, so it needs that list
            // to hold an entry at the current position, which createFragment or ensureAdapter
            // provides.
            MUBaseFragment fragment = (MUBaseFragment) mVP2Adapter.getFragmentAt(mVP2.getCurrentItem());
            fragment.reloadData();
        });

        initEditModeTitleBar();
        // Runs after the adapter is set so its fragment list can be rebuilt from pages the
        // fragment manager already holds.
        ensureAdapter();
    }

    /**
     * Pages that the fragment manager restores after recreation are not made through
     * createFragment, so the adapter's list can be short; this collects "f0" to "f4" in tag order
     * and swaps them in, but only when all five exist, leaving a partial list untouched.
     */
    private void ensureAdapter() {
        int actualFragmentCount = mVP2Adapter.getActualFragmentCount();
        if (actualFragmentCount != TAB_COUNT) {
            gDebug.d("ensureAdapter getActualFragmentCount count not right, TAB_COUNT:" + TAB_COUNT + ", getActualFragmentCount:" + actualFragmentCount);
            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < TAB_COUNT; i++) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + i);
                if (fragment != null) {
                    fragments.add(fragment);
                    gDebug.d("ensureAdapter, add fragment, index: " + i);
                } else {
                    gDebug.d("ensureAdapter, fragment not exist, index: " + i);
                }
            }

            if (fragments.size() == TAB_COUNT) {
                gDebug.d("ensureAdapter, setFragments, size: " + fragments.size());
                mVP2Adapter.setFragments(fragments);
            }
        }
    }

    /**
     * A scan that finds nothing skips the reload; any positive count refreshes the current page.
     */
    @Override
    public void onScanCompleted(int count) {
        if (count > 0) {
            reloadData();
        }
    }

    /**
     * Maps a page fragment to the list type the presenter expects; null or any other fragment
     * gives null.
     */
    private AudioListType getItemType(Fragment fragment) {
        if (fragment instanceof MUTracksFragment) {
            return AudioListType.TRACK;
        } else if (fragment instanceof MUAlbumsFragment) {
            return AudioListType.ALBUM;
        } else if (fragment instanceof MUArtistsFragment) {
            return AudioListType.ARTIST;
        } else if (fragment instanceof MUPlaylistsFragment) {
            return AudioListType.PLAYLIST;
        } else if (fragment instanceof MUFoldersFragment) {
            return AudioListType.FOLDER;
        }
        return null;
    }

    /**
     * Returns the current selection of the given page; null or any other fragment gives null,
     * which is passed on to the presenter unchanged.
     */
    private List<MUItem> getSelectedItems(Fragment fragment) {
        if (fragment instanceof MUTracksFragment) {
            return ((MUTracksFragment) fragment).getAllSelectedTracks();
        } else if (fragment instanceof MUAlbumsFragment) {
            return ((MUAlbumsFragment) fragment).getAllSelectedAlbums();
        } else if (fragment instanceof MUArtistsFragment) {
            return ((MUArtistsFragment) fragment).getAllSelectedArtists();
        } else if (fragment instanceof MUPlaylistsFragment) {
            return ((MUPlaylistsFragment) fragment).getAllSelectedPlaylists();
        } else if (fragment instanceof MUFoldersFragment) {
            return ((MUFoldersFragment) fragment).getAllSelectedFolders();
        }
        return null;
    }

    /**
     * Starts the add-to-playlist path: the loaded tracks return with OPERATION_ADD_TO_PLAYLIST and
     * then open the playlist picker sheet.
     */
    public void addToPlaylist() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
        getPresenter().loadSelectedTracks(getSelectedItems(fragment), getItemType(fragment), OPERATION_ADD_TO_PLAYLIST);
    }

    /**
     * Shows the same confirmation sheet and tag as deleteAudio, differing only in its text
     * resources and the final flag; a confirmation from either goes through the delete
     * confirmation listener.
     */
    public void removeAudio() {
        DeleteConfirmationBottomSheetFragment fragment = DeleteConfirmationBottomSheetFragment.newInstance(requireContext(),
                null,
                R.string.mu_remove_from_playlist,
                R.string.cancel,
                R.string.sure_to_remove,
                R.string.sure_to_remove_files_message,
                false);
        fragment.showSafely(this, FRAGMENT_TAG_DELETE_CONFIRMATION);
    }

    public void deleteAudio() {
        DeleteConfirmationBottomSheetFragment fragment = DeleteConfirmationBottomSheetFragment.newInstance(requireContext(),
                null,
                R.string.delete,
                R.string.cancel,
                R.string.sure_to_delete,
                R.string.sure_to_delete_files_message,
                true);
        fragment.showSafely(this, FRAGMENT_TAG_DELETE_CONFIRMATION);
    }

    /**
     * 重新加载数据，不对 VP2 中的所有 Fragment 都生效，只对当前选中的生效
     */
    public void reloadData() {
        // If the page at the current position has not been created yet, the lookup finds nothing
        // and no reload happens.
        String tag = "f" + mVP2.getCurrentItem();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof MUBaseFragment) {
            ((MUBaseFragment) fragment).reloadData();
        }
    }

    /**
     * 强制重新加载所有数据
     */
    public void forceReloadAllData() {
        // Each fixed tag is checked against the type createFragment puts at that position, so a
        // missing page or a different type is skipped and the others still reload.
        Fragment tracksFragment = getChildFragmentManager().findFragmentByTag("f0");
        if (tracksFragment instanceof MUTracksFragment) {
            ((MUTracksFragment) tracksFragment).reloadTracks();
        }

        Fragment albumsFragment = getChildFragmentManager().findFragmentByTag("f1");
        if (albumsFragment instanceof MUAlbumsFragment) {
            ((MUAlbumsFragment) albumsFragment).reloadAlbums();
        }

        Fragment artistsFragment = getChildFragmentManager().findFragmentByTag("f2");
        if (artistsFragment instanceof MUArtistsFragment) {
            ((MUArtistsFragment) artistsFragment).reloadArtists();
        }

        Fragment playlistsFragment = getChildFragmentManager().findFragmentByTag("f3");
        if (playlistsFragment instanceof MUPlaylistsFragment) {
            ((MUPlaylistsFragment) playlistsFragment).reloadPlaylists();
        }

        Fragment foldersFragment = getChildFragmentManager().findFragmentByTag("f4");
        if (foldersFragment instanceof MUFoldersFragment) {
            ((MUFoldersFragment) foldersFragment).reloadFolders();
        }
    }

    @Override
    public void onSelectedTracksLoaded(@Nullable List<MUTrack> tracks, int operation) {
        // A null or empty result shows a hint and leaves edit mode as it is, so the user can still
        // pick items.
        if (tracks == null || tracks.isEmpty()) {
            // 无效
            Toast.makeText(requireContext(), R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (operation) {
            case OPERATION_PLAY_NEXT:
                // The cast needs the presenter to deliver an ArrayList; any other List type would
                // throw here.
                AudioOperationHelper.batchPlayNext(requireContext(), (ArrayList<MUTrack>) tracks);
                exitEditMode();
                break;
            case OPERATION_ADD_TO_QUEUE:
                AudioOperationHelper.batchAddToQueue(requireContext(), (ArrayList<MUTrack>) tracks);
                exitEditMode();
                break;
            case OPERATION_SHARE:
                AudioOperationHelper.shareFileWithinBound(requireContext(), (ArrayList<MUTrack>) tracks);
                exitEditMode();
                break;
            case OPERATION_ADD_TO_FAV: {
                // Favorites are a playlist found by the localized favorites name, which
                // onAddedToPlaylist compares against to decide whether to show its toast.
                List<String> paths = new ArrayList<>();
                for (MUTrack track : tracks) {
                    paths.add(track.getPath());
                }
                getPresenter().addToPlaylist(paths, getString(R.string.mu_my_favorites));
                exitEditMode();
                break;
            }
            case OPERATION_ADD_TO_PLAYLIST: {
                ArrayList<String> paths = new ArrayList<>();
                for (MUTrack track : tracks) {
                    paths.add(track.getPath());
                }
                // The sheet gets only the file paths; edit mode closes right away, while the sheet
                // is still open.
                AddToPlaylistBottomSheetFragment.newInstance(paths).showSafely(this, FRAGMENT_TAG_ADD_TO_PLAYLIST);
                exitEditMode();
                break;
            }
            case OPERATION_DELETE: {
                // Delete reads the selection again from the current page, so it relies on edit
                // mode still being active when the tracks come back.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
                AudioListType audioListType = getItemType(fragment);
                if (audioListType == AudioListType.PLAYLIST) {
                    List<MUItem> selectedItems = getSelectedItems(fragment);
                    List<MUPlaylist> playlists = new ArrayList<>();
                    if (selectedItems != null) {
                        for (MUItem item : selectedItems) {
                            playlists.add((MUPlaylist) item);
                        }
                    }
                    // On the playlists page the selected items are cast to MUPlaylist and deleted
                    // together with their loaded tracks, passing the local-file choice from the
                    // confirmation sheet.
                    getPresenter().deletePlaylists(playlists, tracks, mAlsoDeleteLocalFile);
                } else {
                    getPresenter().deleteAudios(getSelectedItems(fragment), audioListType);
                }
                // Edit mode is not closed here; onAudiosDeleted does that once the presenter
                // reports the deletion.
                break;
            }
            case OPERATION_MORE:
                // The loaded tracks are only checked for being non-empty; the chosen option
                // returns through the FRAGMENT_RESULT_MORE_OPTIONS listener.
                MUMoreOptionsBottomSheetFragment.newInstance(false, "").showSafely(this, FRAGMENT_TAG_MORE_OPTIONS);
                break;
        }
    }

    @Override
    public void onAddedToPlaylist(String playlistName) {
        // Only additions to the favorites playlist produce a toast; other playlist names pass
        // silently.
        if (getString(R.string.mu_my_favorites).equals(playlistName)) {
            Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAudiosDeleted(boolean isDeletingPlayEntry) {
        // Edit mode is closed before the reload so the page refreshes without the old selection.
        exitEditMode();

        reloadData();

        AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
        // After a delete, a non-empty player list is kept, and if the deleted items included the
        // playing entry the shuffle list is rebuilt and playback restarts at the player's current
        // index; an empty or null list stops the player.
        if (audioPlayer.getPlaylist() != null && !audioPlayer.getPlaylist().isEmpty()) {
            if (isDeletingPlayEntry) {
                audioPlayer.setupShuffleList(0, null, 0);
                audioPlayer.play(audioPlayer.getCurrentPlayingIndex());
            }
        } else {
            audioPlayer.stop();
        }

        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
    }

    private void initEditModeTitleBar() {
        mEditModeTitleBar.setListener(new EditModeTitleBar.OnClickListener() {
            @Override
            public void onCloseClicked() {
                exitEditMode();
            }

            @Override
            public void onSelectClicked() {
                // Uses the adapter's list, so this also needs an entry at the current position.
                Fragment fragment = mVP2Adapter.getFragmentAt(mVP2.getCurrentItem());
                if (fragment instanceof MUBaseFragment) {
                    MUBaseFragment baseFragment = (MUBaseFragment) fragment;
                    boolean isPlaylist = baseFragment instanceof MUPlaylistsFragment;
                    // For example, a playlists page with 7 items and 3 selected compares 3 with 7
                    // - 4 = 3, finds them equal and unselects everything; any smaller count
                    // selects all instead.
                    if (baseFragment.getSelectedItemCount() == (isPlaylist ? (baseFragment.getTotalItemCount() - 4) : baseFragment.getTotalItemCount())) { // 歌单页不计入前 4 项
                        baseFragment.unselectAllItems();
                    } else {
                        baseFragment.selectAllItems(isPlaylist);
                    }
                    // Refreshes the title count and icon using the same total, giving 0 of 3 after
                    // the example above.
                    onItemClickedInEditMode(baseFragment.getSelectedItemCount(), isPlaylist ? (baseFragment.getTotalItemCount() - 4) : baseFragment.getTotalItemCount());
                }
            }
        });
    }

    public void onItemClickedInEditMode(int selectedItemCount, int totalItemCount) {
        mEditModeTitleBar.setTitleText(getString(R.string.selected_count, selectedItemCount));
        // The highlighted select icon marks that every counted item is selected; any other count
        // shows the plain icon.
        if (selectedItemCount == totalItemCount) {
            mEditModeTitleBar.setIconResId(R.drawable.mu_icon_select_h);
        } else {
            mEditModeTitleBar.setIconResId(R.drawable.mu_icon_select);
        }
    }

    public void onCurrPlayingTrackRenamed() {
        mPlayBar.setTrack(AudioPlayer.getInstance(requireContext()).getCurrTrack());
    }

    public void onItemLongClicked() {
        enterEditMode();
    }

    public void enterEditMode() {
        // A second long click while already in edit mode changes nothing.
        if (mIsInEditMode) {
            return;
        }

        String tag = "f" + mVP2.getCurrentItem();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        mIsInEditMode = true;
        mRlTitleBar.setVisibility(View.GONE);
        // The title starts at one selected item; later counts arrive through
        // onItemClickedInEditMode.
        mEditModeTitleBar.setTitleText(getString(R.string.selected_count, 1));
        mEditModeTitleBar.setVisibility(View.VISIBLE);
        if (fragment != null) {
            if (fragment instanceof MUPlaylistsFragment) {
                // With the 4 entries the playlists page does not count, 5 items leave one
                // selectable playlist, so 5 - 4 = 1 matches the total used by onSelectClicked;
                // other pages need exactly 1 item.
                if (((MUBaseFragment) fragment).getItemCount() == 5) { // 只有一个歌单时，选中它即为全选
                    mEditModeTitleBar.setIconResId(R.drawable.mu_icon_select_h);
                }
            } else {
                if (((MUBaseFragment) fragment).getItemCount() == 1) {
                    mEditModeTitleBar.setIconResId(R.drawable.mu_icon_select_h);
                }
            }
        }
        mPlayBar.setVisibility(View.GONE);
        mLongClickBar.setVisibility(View.VISIBLE);
        // Swiping is turned off so the page, and with it the selection, cannot change while
        // editing.
        mVP2.setUserInputEnabled(false);
        if (fragment != null) {
            ((MUBaseFragment) fragment).enterEditMode();
        }

        Bundle result = new Bundle();
        result.putBoolean(BUNDLE_KEY_IS_ENTER_EDIT_MODE, true);
        // Tells the parent through its fragment manager that edit mode started.
        getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_ENTER_OR_EXIT_EDIT_MODE, result);
    }

    public void exitEditMode() {
        // Resets every edit mode view unconditionally, so it can be called when edit mode is
        // already off, as several operations in onSelectedTracksLoaded do.
        mIsInEditMode = false;
        mRlTitleBar.setVisibility(View.VISIBLE);
        mEditModeTitleBar.setTitleText(getString(R.string.selected_count, 0));
        mEditModeTitleBar.setVisibility(View.GONE);
        mEditModeTitleBar.setIconResId(R.drawable.mu_icon_select);
        // The play bar comes back only when the player has a playlist; otherwise it stays hidden.
        if (AudioPlayer.getInstance(requireContext()).hasPlaylist()) {
            mPlayBar.setVisibility(View.VISIBLE);
        }
        mLongClickBar.setVisibility(View.GONE);
        mVP2.setUserInputEnabled(true);

        // Uses mCurrPageIndex so a call from onPageSelected clears the page being left; the lookup
        // skips pages that are missing or not MUBaseFragment.
        String tag = "f" + mCurrPageIndex;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof MUBaseFragment) {
            ((MUBaseFragment) fragment).exitEditMode();
        }

        Bundle result = new Bundle();
        result.putBoolean(BUNDLE_KEY_IS_ENTER_EDIT_MODE, false);
        getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_ENTER_OR_EXIT_EDIT_MODE, result);
    }

    /**
     * Returns true when the back press was used to leave edit mode, and false to let the caller
     * handle it.
     */
    public boolean onBackPressed() {
        if (mIsInEditMode) {
            exitEditMode();
            return true;
        }
        return false;
    }

    public boolean isPlayBarVisible() {
        return mPlayBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {
        super.onResume();

        AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
        if (audioPlayer != null) {
            // Before the player is initialized there is nothing to show, so the bar is hidden.
            // Otherwise a current track brings back a hidden bar outside edit mode, and the bar's
            // play state follows the player.
            if (audioPlayer.isInitialized()) {
                MUTrack currTrack = audioPlayer.getCurrTrack();
                if (currTrack != null && !isPlayBarVisible()) {
                    mPlayBar.setTrack(currTrack);
                    if (!mIsInEditMode) {
                        mPlayBar.setVisibility(View.VISIBLE);
                    }
                    mPlayBar.startPlay();
                    mPlayBar.updateProgress(audioPlayer.getCurrentPosition());
                }

                // Runs after the block above, so the player's paused state decides the bar's final
                // play state even when the block just called startPlay.
                if (audioPlayer.isPaused()) {
                    mPlayBar.pausePlay();
                } else {
                    mPlayBar.startPlay();
                }
            } else {
                mPlayBar.setVisibility(View.GONE);
            }
        }

        gDebug.d("onResume");
        // Returning to this screen refreshes only the current page.
        reloadData();
    }

    /**
     * Forwards player events to the play bar and, for play state changes, to the tracks page's
     * playing animation.
     */
    private final AudioPlayer.AudioPlayerCallback mAudioPlayerCallback = new AudioPlayer.AudioPlayerCallback() {
        @Override
        public void onPlayStart(MUTrack track, int startFrom, int duration) {
            mPlayBar.setTrack(track);
            // The bar is made visible on every play start, whether or not edit mode is active.
            mPlayBar.setVisibility(View.VISIBLE);
            mPlayBar.startPlay();
            mPlayBar.updateProgress(startFrom);
        }

        @Override
        public void onProgressUpdate(int position, int duration) {
            mPlayBar.updateProgress(position);
        }

        @Override
        public void onPlayError(String msg) {
            Toast.makeText(requireContext(), R.string.unable_to_play_this_audio, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResume(int position, int duration) {
            if (mPlayBar != null) {
                mPlayBar.startPlay();
            }
        }

        @Override
        public void onPause(int position, int duration) {
            if (mPlayBar != null) {
                mPlayBar.pausePlay();
            }
        }

        @Override
        public void onSeek(int position) {
            mPlayBar.updateProgress(position);
        }

        @Override
        public void onAudioSwitch(MUTrack track) {
            // Only a queue sheet that is added and visible is told about the switch; a closed
            // sheet is left alone.
            PlayingQueueBottomSheetFragment fragment = (PlayingQueueBottomSheetFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAYING_QUEUE);
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.onTrackChanged();
            }
        }

        @Override
        public void onPlayingStateChanged(boolean isPlaying) {
            // Only page "f0" is updated, since the playing animation belongs to the tracks
            // fragment.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f0");
            if (fragment instanceof MUTracksFragment) {
                ((MUTracksFragment) fragment).updatePlayingAnim();
            }
        }

        @Override
        public void onStop() {
            // Stopping playback hides the bar; onResume shows it again only when the player has a
            // current track.
            if (mPlayBar != null) {
                mPlayBar.setVisibility(View.GONE);
            }

            Fragment fragment = getChildFragmentManager().findFragmentByTag("f0");
            if (fragment instanceof MUTracksFragment) {
                ((MUTracksFragment) fragment).updatePlayingAnim();
            }
        }
    };

    private final PlayBar.PlayBarCallback mPlayBarCallback = new PlayBar.PlayBarCallback() {
        @Override
        public void onCloseClicked() {
            // Closing the bar stops playback and resets the stored play speed to 1.0.
            AudioPlayer.getInstance(requireContext()).stop();
            MUConfigHost.setPlaySpeed(requireContext(), 1.0f);
        }

        @Override
        public void onPlayClicked() {
            AudioPlayer.getInstance(requireContext()).resume(false);
        }

        @Override
        public void onPauseClicked() {
            AudioPlayer.getInstance(requireContext()).pause(false);
        }

        @Override
        public void onPlayingQueueClicked() {
            PlayingQueueBottomSheetFragment.newInstance().showSafely(MusicFragment.this, FRAGMENT_TAG_PLAYING_QUEUE);
        }

        @Override
        public void onPlayBarClicked(MUTrack track) {
            // Opens the player screen only from the callback, which fires once the ad is closed or
            // could not be shown.
            InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_EnterMusicPlay", new InterstitialAdController.ShowAdCallback() {
                @Override
                public void onAdClosedOrFailedToShow() {
                    Intent intent = new Intent(requireContext(), MusicPlayActivity.class);
                    intent.putExtra("name", track.getTitle());
                    // An artist equal to the raw unknown string from MusicUtils is replaced with
                    // the localized unknown text.
                    intent.putExtra("info", MusicUtils.getUnknownRawString().equals(track.getArtist()) ? getString(R.string.unknown) : track.getArtist());
                    intent.putExtra("thumbnail", track.getCoverImage());
                    intent.putExtra("duration", track.getDuration());
                    // Position and paused state are read from the player when the callback fires,
                    // not when the bar was clicked.
                    intent.putExtra("start_time", AudioPlayer.getInstance(requireContext()).getCurrentPosition());
                    intent.putExtra("is_paused", AudioPlayer.getInstance(requireContext()).isPaused());
                    intent.putExtra("path", track.getPath());
                    startActivity(intent);
                    // The player screen slides up while this screen does not animate.
                    requireActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
                }
            });
        }
    };

    private final LongClickBar.LongClickBarCallback mLongClickBarCallback = new LongClickBar.LongClickBarCallback() {
        @Override
        public void onPlayNextClicked() {
            // Each button loads the current page's selection with its own operation code; the
            // action itself runs in onSelectedTracksLoaded.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
            getPresenter().loadSelectedTracks(getSelectedItems(fragment), getItemType(fragment), OPERATION_PLAY_NEXT);
        }

        @Override
        public void onAddToQueueClicked() {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
            getPresenter().loadSelectedTracks(getSelectedItems(fragment), getItemType(fragment), OPERATION_ADD_TO_QUEUE);
        }

        @Override
        public void onShareClicked() {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
            getPresenter().loadSelectedTracks(getSelectedItems(fragment), getItemType(fragment), OPERATION_SHARE);
        }

        @Override
        public void onAddToFavClicked() {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
            getPresenter().loadSelectedTracks(getSelectedItems(fragment), getItemType(fragment), OPERATION_ADD_TO_FAV);
            // The event is sent on click, before and regardless of whether the presenter finds any
            // tracks.
            EasyTracker.getInstance().sendEvent("add_to_favorite", new EasyTracker.EventParamBuilder()
                    .add("source", "long_press")
                    .build());
        }

        @Override
        public void onRemoveFromFavClicked() {

        }

        @Override
        public void onMoreClicked() {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mVP2.getCurrentItem());
            getPresenter().loadSelectedTracks(getSelectedItems(fragment), getItemType(fragment), OPERATION_MORE);
        }
    };

    /**
     * Supplies the five pages, keeping its own list of the fragments it creates so the host can
     * reach them by index.
     */
    public static class VP2Adapter extends FragmentStateAdapter {

        /**
         * Filled by createFragment or replaced wholesale by setFragments.
         */
        private List<Fragment> mFragments = new ArrayList<>();

        public VP2Adapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        public Fragment getFragmentAt(int position) {
            // Throws IndexOutOfBoundsException when the list holds fewer entries than the
            // position.
            return mFragments.get(position);
        }

        public int getActualFragmentCount() {
            // ensureAdapter compares this with TAB_COUNT to decide whether the list needs
            // rebuilding.
            return mFragments == null ? 0 : mFragments.size();
        }

        public void setFragments(List<Fragment> fragments) {
            // Keeps the given list itself, so later createFragment calls append to that same list.
            mFragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions 0 to 3 map to their own pages; 4 and any other position fall to the
            // folders fragment.
            MUBaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MUTracksFragment();
                    break;
                case 1:
                    fragment = new MUAlbumsFragment();
                    break;
                case 2:
                    fragment = new MUArtistsFragment();
                    break;
                case 3:
                    fragment = new MUPlaylistsFragment();
                    break;
                default:
                    fragment = new MUFoldersFragment();
                    break;
            }

            // Appending records creation order, so an index in the list matches a page position
            // only while pages are created in position order.
            mFragments.add(fragment);

            return fragment;
        }

        @Override
        public int getItemCount() {
            // The page count is fixed at TAB_COUNT no matter how many fragments the list holds.
            return TAB_COUNT;
        }
    }
}
