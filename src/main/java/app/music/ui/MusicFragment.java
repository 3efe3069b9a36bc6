/*
 * Runs a five-tab music library screen: a ViewPager2 of tracks, albums, artists, playlists and
 * folders pages tied to a tab strip, with a title bar, an edit-mode title bar, a play bar and a
 * long-press bar. Long-press buttons and the delete dialog send the visible page's selected items,
 * its list type and a numeric action id to the presenter, and onItemsLoaded switches on those same
 * ids. Pages are found by the child fragment tag "f" plus position. Edit-mode state in
 * isInEditMode and currentPageIndex is shared with the page, tab and title bar listeners.
 * onViewCreated must run before any callback, because it assigns every view field and the pager
 * adapter.
 */
package app.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.music.models.AudioListType;
import com.music.presenters.MusicPresenter;
import com.music.view.EditModeTitleBar;
import com.music.view.LongClickBar;
import com.music.view.PlayBar;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.velvotra.director.InterstitialAdController;

import com.welvelix.thvideoplayer.model.PlaySpeed;

import app.player.config.EqualizerSettings;

import app.presenter.PresenterBinding;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.mvp.BasePresenterFragment;
import app.mvp.PresenterHolder;

import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;

import app.music.list.AlbumListAdapter;
import app.music.list.ArtistListAdapter;
import app.music.list.BaseAdapter;
import app.music.list.FolderAdapter;
import app.music.list.SongListAdapter;
import app.music.list.TrackListAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.audio.view.AudioPlayerView;
import app.audio.view.ItemManagerView;

import app.logging.Logger2;

import cache.ItemRecordA;
import cache.BaseItemRecord;
import cache.ItemRecordB;
import cache.LongCacheKey;
import cache.ItemRecordC;
import cache.VideoRecord;

import app.audio2.PlaybackLauncher;
import app.audio2.TrackSharer;

import app.music.fragments.AlbumsFragment;
import app.music.fragments.ArtistsFragment;
import app.music.fragments.BaseMusicFragment;
import app.music.fragments.FoldersFragment;
import app.music.fragments.PlaylistsFragment;
import app.music.fragments.TracksFragment;

import app.dialogs.AddToPlaylistFragment;
import app.dialogs.MoreOptionsFragment;

import app.ui.click.SortDisplayClickListener;
import app.ui.click.SortOrSearchClickListener;

import app.ui.listeners.MultiActionListener;

import analytics.EventTracker;

/**
 * Binds this screen to MusicPresenter, which presenterHolder returns for every requestAction,
 * loadMusic, playlist and delete call below.
 */
@PresenterBinding(MusicPresenter.class)
public class MusicFragment extends BasePresenterFragment<AudioPlayerView> implements ItemManagerView {

    public static final Logger2 LOG = new Logger2("MusicFragment");

    /**
     * Title strings in page order. The array's length of five also sets the pager's item count and
     * its offscreen limit, so positions 0 to 4 match the pages built in
     * FragmentAdapter.createFragment.
     */
    public static final int[] TAB_TITLES = {
            R.string.mu_tracks, R.string.mu_albums, R.string.mu_artists, R.string.mu_playlists, R.string.mu_folders
    };

    public ViewPager2 viewPager;

    /**
     * Pager adapter. MusicResultListener and TitleBarListener index its fragments list by the
     * pager's current position.
     */
    public FragmentAdapter adapter;
    public RelativeLayout titleBarLayout;
    public EditModeTitleBar editModeTitleBar;
    public PlayBar playBar;
    /**
     * True while list items are being multi-selected. exitEditMode clears it, and it survives
     * recreation through the saved state bundle.
     */
    public boolean isInEditMode = false;
    public LongClickBar longClickBar;

    public boolean deleteLocalFile = false; // 是否删除本地文件

    /**
     * Page last recorded by PageChangeListener. exitEditMode clears the selection on this page.
     * During a page change it is still the page being left, because the listener updates it only
     * after exiting edit mode.
     */
    public int currentPageIndex = 0;

    /**
     * PageChangeListener shows this button only on the tracks page at position 0.
     */
    public ImageView sortButton;

    public final PlayBar.Callback playBarCallback = new PlayBar.Callback() {

        @Override
        public void onPlayingQueue() {
            // The player screen opens only when a player session already exists; otherwise the tap
            // does nothing.
            AudioPlayerManager musicPlayer = AudioPlayerHolder.getInstance().manager;
            if (musicPlayer != null) {
                Context context = requireContext();
                Intent intent = new Intent(context, ThAudioPlayActivity.class);
                intent.putExtra("th_audio_attach_active_audio_session", true);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }

        @Override
        public void onClose() {
            // Closing the bar resets the player and sets the saved playback speed back to 1x.
            PlaybackLauncher.initPlayer(requireContext());
            EqualizerSettings.setAudioPlaySpeed(requireContext(), PlaySpeed.SPEED_1X);
        }

        @Override
        public void onPlay() {
            AudioPlayerManager musicPlayer = AudioPlayerHolder.getInstance().manager;
            if (musicPlayer != null) {
                musicPlayer.resumePlayback();
            }
        }

        @Override
        public void onPause() {
            AudioPlayerManager musicPlayer = AudioPlayerHolder.getInstance().manager;
            if (musicPlayer != null) {
                musicPlayer.pausePlayback();
            }
        }

        @Override
        public void onTrackSelected(VideoRecord t) {
            // The interstitial flow runs first, and navigation happens only once onFlowFinished is
            // called.
            InterstitialAdController.getInstance().showInterstitial(
                    requireActivity(), "I_EnterMusicPlay", new InterstitialAdController.Callback() {

                        @Override
                        public void onFlowFinished() {
                            AudioPlayerManager musicPlayer = AudioPlayerHolder.getInstance().manager;
                            // An existing session is opened as it is; without one, the tapped
                            // track starts playing on its own as a one-item list from index 0.
                            if (musicPlayer != null) {
                                Context context = requireContext();
                                Intent intent = new Intent(context, ThAudioPlayActivity.class);
                                intent.putExtra("th_audio_attach_active_audio_session", true);
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            } else {
                                PlaybackLauncher.playList(requireContext(), Collections.singletonList(t), 0);
                            }
                            // Slides the player screen up while this screen stays in place.
                            requireActivity().overridePendingTransition(com.ironsource.adqualitysdk.sdk.R.anim.slide_up, R.anim.no_anim);
                        }
                    }
            );
        }


    };

    /**
     * Each button sends the visible page's flagged items and its list type with an action id that
     * onItemsLoaded switches on: share 3, favorites 4, add to queue 2, play next 1, more 7.
     */
    public final LongClickBar.Callback longClickCallback = new LongClickBar.Callback() {

        // The remove-from-favorites button stays hidden on this screen, so nothing is done here.
        @Override
        public void onRemoveFromFavorites() {
        }

        @Override
        public void onShare() {
            // The page is looked up twice, once for its selection and once for its type, and both
            // lookups use the pager's current position.
            MusicFragment.this.presenterHolder.getPresenter().requestAction(
                    getSelectedTracks(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())),
                    getAudioListType(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())), 3
            );
        }

        @Override
        public void onAddToFavorites() {
            MusicFragment.this.presenterHolder.getPresenter().requestAction(
                    getSelectedTracks(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())),
                    getAudioListType(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())), 4
            );
            // Only this path logs the favorites event, with the source long_press.
            MusicAnalytics.logEvent("source", "long_press", EventTracker.getInstance(), "add_to_favorite");
        }

        @Override
        public void onAddToQueue() {
            MusicFragment.this.presenterHolder.getPresenter().requestAction(
                    getSelectedTracks(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())),
                    getAudioListType(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())), 2
            );
        }

        @Override
        public void onPlayNext() {
            MusicFragment.this.presenterHolder.getPresenter().requestAction(
                    getSelectedTracks(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())),
                    getAudioListType(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())), 1
            );
        }

        @Override
        public void onMore() {
            MusicFragment.this.presenterHolder.getPresenter().requestAction(
                    getSelectedTracks(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())),
                    getAudioListType(FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager())), 7
            );
        }
    };

    /**
     * Creates the five pages on demand and records each new page in fragments. That list must be
     * assigned before the pager first asks for a page, and onViewCreated assigns it right after
     * construction.
     */
    public static final class FragmentAdapter extends FragmentStateAdapter {

        public ArrayList fragments;

        public FragmentAdapter(Fragment parent) {
            super(parent);
        }

        @NonNull
        @Override
        public Fragment createFragment(int index) {
            BaseMusicFragment fragment;
            switch (index) {
                case 0:
                    fragment = new TracksFragment();
                    break;
                case 1:
                    fragment = new AlbumsFragment();
                    break;
                case 2:
                    fragment = new ArtistsFragment();
                    break;
                case 3:
                    fragment = new PlaylistsFragment();
                    break;
                // Any index other than 0 to 3 gets the folders page; with five titles, only index
                // 4 reaches this case.
                default:
                    fragment = new FoldersFragment();
                    break;
            }
            // Pages that the fragment manager restores after recreation are not created here, so
            // onViewCreated rebuilds this list for that case.
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // The page count follows TAB_TITLES, so adding a title also needs a matching case
            // above.
            return TAB_TITLES.length;
        }
    }

    /**
     * Maps a page fragment to its list type by class. A null fragment, or any other class, gives
     * null.
     */
    public static AudioListType getAudioListType(@Nullable Fragment fragment) {
        if (fragment instanceof TracksFragment) {
            return AudioListType.TRACK;
        } else if (fragment instanceof AlbumsFragment) {
            return AudioListType.ALBUM;
        } else if (fragment instanceof ArtistsFragment) {
            return AudioListType.ARTIST;
        } else if (fragment instanceof PlaylistsFragment) {
            return AudioListType.PLAYLIST;
        } else if (fragment instanceof FoldersFragment) {
            return AudioListType.FOLDER;
        } else {
            return null;
        }

    }

    /**
     * Collects the items flagged as selected in the page's adapter, in list order. It gives an
     * empty list when nothing is flagged, and null when the fragment is null or none of the five
     * page types. For example, tracks A, B and C with only B flagged give [B].
     */
    public static ArrayList getSelectedTracks(@Nullable Fragment fragment) {

        if (fragment instanceof TracksFragment) {
            TracksFragment tracksFragment = (TracksFragment) fragment;
            ArrayList list = new ArrayList();

            List<VideoRecord> items = tracksFragment.adapter.items;

            for (VideoRecord item : items) {
                if (item.flagged) {
                    list.add(item);
                }
            }

            return list;
        } else if (fragment instanceof AlbumsFragment) {
            AlbumsFragment albumsFragment = (AlbumsFragment) fragment;
            ArrayList list = new ArrayList();

            List<LongCacheKey> items = albumsFragment.adapter.items;

            for (LongCacheKey item : items) {
                if (item.flagged) {
                    list.add(item);
                }
            }
            return list;
        } else if (fragment instanceof ArtistsFragment) {
            ArtistsFragment artistsFragment = (ArtistsFragment) fragment;
            ArrayList list = new ArrayList();

            List<ItemRecordA> items = artistsFragment.adapter.items;

            for (ItemRecordA item : items) {
                if (item.flagged) {
                    list.add(item);
                }
            }
            return list;
        } else if (fragment instanceof PlaylistsFragment) {
            PlaylistsFragment playlistsFragment = (PlaylistsFragment) fragment;
            ArrayList list = new ArrayList();

            List<ItemRecordC> items = playlistsFragment.adapter.items;

            for (ItemRecordC item : items) {
                if (item.flagged) {
                    list.add(item);
                }
            }
            return list;

        } else if (fragment instanceof FoldersFragment) {
            FoldersFragment foldersFragment = (FoldersFragment) fragment;
            ArrayList list = new ArrayList();


            List<ItemRecordB> items = foldersFragment.adapter.items;

            for (ItemRecordB item : items) {
                if (item.flagged) {
                    list.add(item);
                }
            }
            return list;

        } else {
            return null;
        }

    }

    /**
     * Reloads the visible page. The tag "f" plus position matches how FragmentStateAdapter tags
     * its pages when item ids equal positions. A page that has not been created yet is skipped.
     */
    public final void refreshCurrentFragment() {
        String tag = "f" + viewPager.getCurrentItem();

        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof BaseMusicFragment) {
            ((BaseMusicFragment) fragment).refreshData();
        }
    }

    /**
     * Leaves multi-select. It restores the normal title bar, hides the play and long-press bars
     * and re-enables swiping. It then unflags every item on the page at currentPageIndex and tells
     * the parent fragment manager that edit mode has ended.
     */
    public final void exitEditMode() {
        isInEditMode = false;

        titleBarLayout.setVisibility(View.VISIBLE);

        // The title is reset to zero selected, with the plain select icon, ready for the next time
        // edit mode starts.
        editModeTitleBar.setTitleText(getString(R.string.selected_count, 0));
        editModeTitleBar.setVisibility(View.GONE);
        editModeTitleBar.setIconResId(R.drawable.mu_icon_select);

        playBar.setVisibility(View.GONE);

        longClickBar.setVisibility(View.GONE);

        viewPager.setUserInputEnabled(true);

        String tag = "f" + currentPageIndex;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        if (fragment instanceof BaseMusicFragment) {
            final BaseMusicFragment musicFragment = (BaseMusicFragment) fragment;
            // Both the page and its list adapter leave select mode, so item taps stop toggling
            // selection.
            musicFragment.multiSelect = false;
            final BaseAdapter adapter = musicFragment.adapter;
            adapter.selectMode = false;
            List items = adapter.items;

            // If the adapter has no item list yet, only its mode flags are reset and no redraw is
            // requested.
            if (items != null) {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    ((BaseItemRecord) iterator.next()).flagged = false;
                }
                adapter.notifyDataSetChanged();
            }
        }

        // Listeners for enter_or_exit_edit_mode in the parent receive is_enter_edit_mode set to
        // false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_enter_edit_mode", false);
        getParentFragmentManager().setFragmentResult("enter_or_exit_edit_mode", bundle);
    }

    /**
     * Shows the selected count and switches to the filled select icon only when every countable
     * item is selected. For example, 4 of 4 gives the filled icon and 3 of 4 keeps the plain one.
     * With 0 of 0, the filled icon also appears.
     */
    public final void updateSelectedCount(int selectedCount, int totalCount) {
        editModeTitleBar.setTitleText(getString(R.string.selected_count, selectedCount));
        if (selectedCount == totalCount) {
            editModeTitleBar.setIconResId(R.drawable.mu_icon_select_h);
        } else {
            editModeTitleBar.setIconResId(R.drawable.mu_icon_select);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_music, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The play bar is hidden each time the screen resumes, and the visible page reloads its
        // data.
        playBar.setVisibility(View.GONE);
        LOG.log("onResume");

        refreshCurrentFragment();
    }

    /**
     * Saves edit mode, the choice to delete local files and the current page; onViewCreated reads
     * them back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putBoolean("is_in_edit_mode", isInEditMode);
        bundle.putBoolean("delete_local_file", deleteLocalFile);
        bundle.putInt("curr_page_index", currentPageIndex);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // A null ripple color removes the touch ripple from the tabs.
        tabLayout.setTabRippleColor(null);

        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));

        viewPager = view.findViewById(R.id.vp2);

        FragmentAdapter pagerAdapter = new FragmentAdapter(this);
        pagerAdapter.fragments = new ArrayList<>();
        adapter = pagerAdapter;

        viewPager.setAdapter(adapter);
        // A limit of four, one less than the page count, lets the pager keep all five pages alive,
        // so tag lookups can find pages that are not on screen.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        viewPager.registerOnPageChangeCallback(new PageChangeListener(this));

        // Tab labels come from TAB_TITLES by position. The true argument makes the tabs rebuild
        // when the adapter's data changes.
        com.google.android.material.tabs.TabLayoutMediator mediator = new com.google.android.material.tabs.TabLayoutMediator(
                tabLayout, viewPager, true, (tab, position) -> tab.setText(TAB_TITLES[position])
        );
        mediator.attach();

        titleBarLayout = view.findViewById(R.id.rl_title_bar);
        editModeTitleBar = view.findViewById(R.id.edit_mode_title_bar);

        playBar = view.findViewById(R.id.play_bar);
        playBar.setCallback(playBarCallback);

        longClickBar = view.findViewById(R.id.long_click_bar);
        longClickBar.setCallback(longClickCallback);


        view.findViewById(R.id.iv_search).setOnClickListener(new SortOrSearchClickListener(this, 2));

        sortButton = view.findViewById(R.id.iv_sort);

        sortButton.setOnClickListener(new SortDisplayClickListener(this, 2));

        getChildFragmentManager().setFragmentResultListener(
                "result_delete_confirmation",
                this,
                (requestKey, result) -> {
                    // Only a confirmed dialog deletes; its choice to also delete the files is kept.
                    if (!result.getBoolean("confirmed")) {
                        return;
                    }
                    deleteLocalFile = result.getBoolean("delete_local_file", false);
                    // Action 6 sends the visible page's selection into the delete branch of
                    // onItemsLoaded.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
                    presenterHolder.getPresenter().requestAction(getSelectedTracks(fragment), getAudioListType(fragment), 6);
                }
        );

        // Results under more_options and sort go to separate listener objects that each hold this
        // fragment.
        getChildFragmentManager().setFragmentResultListener("more_options", this, new MultiActionListener(this));

        getChildFragmentManager().setFragmentResultListener("sort", this, new MusicResultListener(this));


        editModeTitleBar.setListener(new TitleBarListener(this));


        // Five matches the number of entries in TAB_TITLES.
        int TAB_COUNT = 5;
        int fc = adapter.fragments == null ? 0 : adapter.fragments.size();

        // Rebuild the adapter's list from the child fragments restored by tag
        if (fc != TAB_COUNT) {
            LOG.log("ensureAdapter getActualFragmentCount count not right, TAB_COUNT:" + TAB_COUNT + ", getActualFragmentCount:" + (adapter.fragments == null ? 0 : adapter.fragments.size()));
            // Pages are gathered in position order. The list is replaced only when all five tags
            // are found, so a partial restore keeps the old list; for example, finding three of
            // five leaves it unchanged.
            ArrayList res = new ArrayList();
            for (int i = 0; i < TAB_COUNT; i++) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + i);
                if (null != fragment) {
                    res.add(fragment);
                    LOG.log("ensureAdapter, add fragment, index: " + i);
                } else {
                    LOG.log("ensureAdapter, fragment not exist, index: " + i);
                }
            }
            if (res.size() == TAB_COUNT) {
                LOG.log("ensureAdapter, setFragments, size: " + res.size());
                adapter.fragments = res;
            }
        }

        // Saved state is read after the listeners are registered. Without a bundle, the fields
        // keep their defaults.
        if (bundle != null) {
            isInEditMode = bundle.getBoolean("is_in_edit_mode");
            deleteLocalFile = bundle.getBoolean("delete_local_file");
            currentPageIndex = bundle.getInt("curr_page_index");
        }

        // Music loading starts only once every view and listener is wired.
        presenterHolder.getPresenter().loadMusic();
    }


    @Override
    public void onTitleChanged(String title) {
        // Only a title equal to the favorites playlist name shows the added-to-favorites toast.
        if (getString(R.string.mu_my_favorites).equals(title)) {
            Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes a deletion. It leaves edit mode and reloads the page. When local files were deleted
     * and PlaybackLauncher reports no queue, it resets the player. It then shows the deleted
     * toast.
     */
    @Override
    public void setLoadingEnabled(boolean localFilesDeleted) {
        exitEditMode();
        refreshCurrentFragment();

        if (localFilesDeleted) {
            if (!PlaybackLauncher.hasQueue()) {
                PlaybackLauncher.initPlayer(requireContext());
            }
        }

        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCountChanged(int count) {
        // A count of zero or less leaves the page as it is.
        if (count > 0) {
            refreshCurrentFragment();
        }
    }

    /**
     * Runs the action whose id came with requestAction, using the item list given here. An empty
     * list shows a prompt to select music first and keeps edit mode on.
     */
    @Override
    public void onItemsLoaded(final int actionId, @Nullable final ArrayList tracks) {

        if (tracks.isEmpty()) {
            Toast.makeText(requireContext(), R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
            return;
        }

        final PresenterHolder<AudioPlayerView> presenterHolder = this.presenterHolder;
        switch (actionId) {
            // Ids 1 and 2 both call enqueue and differ only in its boolean flag. Each of ids 1 to
            // 5 leaves edit mode afterward.
            case 1:
                PlaybackLauncher.enqueue(requireContext(), tracks, true);
                exitEditMode();
                return;
            case 2:
                PlaybackLauncher.enqueue(requireContext(), tracks, false);
                exitEditMode();
                return;
            case 3:
                TrackSharer.shareTracks(requireContext(), tracks);
                exitEditMode();
                return;
            // Favorites and the playlist picker both take file paths, so each item is cast to
            // VideoRecord to read its filePath.
            case 4:
                ArrayList addPlaylistIds = new ArrayList();
                for (Object item : tracks) {
                    addPlaylistIds.add(((VideoRecord) item).filePath);
                }

                presenterHolder.getPresenter().addToPlaylist(getString(R.string.mu_my_favorites), addPlaylistIds);
                exitEditMode();
                return;
            case 5:
                ArrayList<String> addPlaylistIds2 = new ArrayList<>();
                for (Object item : tracks) {
                    addPlaylistIds2.add(((VideoRecord) item).filePath);
                }
                // The paths are copied out before exitEditMode unflags the selection, so the
                // picker still gets them.
                AddToPlaylistFragment.newInstance(addPlaylistIds2).showSafely(this, "AddToPlaylistBottomSheetFragment");
                exitEditMode();
                return;
            // Deletion reads the visible page again. Playlists go to deletePlaylists with the
            // page's selection, the given items and the saved delete-files choice. Other list
            // types go to deleteItems with the page's selection.
            case 6:
                Fragment currFragment = FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager());
                AudioListType audioListType = getAudioListType(currFragment);

                if (audioListType == AudioListType.PLAYLIST) {
                    ArrayList<ItemRecordC> playlists = new ArrayList<>();
                    ArrayList selectedTracks = getSelectedTracks(currFragment);
                    // A null selection from an unknown page type yields an empty playlist list.
                    if (null != selectedTracks) {
                        for (Object playlist : selectedTracks) {
                            playlists.add((ItemRecordC) playlist);
                        }
                    }
                    presenterHolder.getPresenter().deletePlaylists(playlists, tracks, this.deleteLocalFile);
                } else {
                    presenterHolder.getPresenter().deleteItems(getSelectedTracks(currFragment), audioListType);
                }
                // This case does not leave edit mode itself; setLoadingEnabled does.
                return;
            case 7:
                // The more-options sheet is told it is not inside a playlist and gets an empty
                // playlist name.
                Bundle args = new Bundle();
                args.putBoolean("in_playlist", false);
                args.putString("playlist_name", "");

                MoreOptionsFragment moreOptions = new MoreOptionsFragment();
                moreOptions.setArguments(args);
                moreOptions.showSafely(this, "MUMoreOptionsBottomSheetFragment");
                return;
            // Unknown ids do nothing.
            default:
                return;
        }
    }

}
