/*
 * Shows one page of a cast picker that lists albums, artists, folders or playlists, picking the
 * adapter in onViewCreated from the type stored in the arguments. loadAudioGroups checks the
 * storage permission, shows the loading view and hands an AudioGroupLoadTask to the thread pool.
 * reloadTracks filters copies of the four cached lists on a background AudioGroupResultTask, using
 * the current keyword and sort value. Each dispatch takes a new requestCounter value that is
 * passed to the task. The fragment is registered with EventBus from onCreate to onDestroy, so
 * finished track snapshots can reload a PLAYLIST page, and clicks on items reach enterMusicPlay
 * through the listeners.
 */
package app.ui2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.director.InterstitialAdController;
import app.dialog.SortDialogFragment;
import app.norlalio.FloatingClickListener;
import app.media.helper.AnalyticsTracker;
import app.media.helper.DeviceMediaLibraryStore;
import app.media.helper.ResultCallback;
import app.media.helper.FolderSearchUtils;
import app.music.list.AlbumListAdapter;
import app.music.list.ArtistListAdapter;
import app.music.list.FolderAdapter;
import app.music.list.SongListAdapter;
import cache.BaseItemRecord;
import cache.ItemPage;
import com.music.models.AudioListType;
import app.media3.StoragePermissionUtils;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CastPickAudioGroupFragment
        extends Fragment
        implements PathResultCallback, SortDialogFragment.OnSortSelectedListener {
    public static final Logger2 logger = new Logger2("CastPickAudioGroupsFragment");
    private static final String ARG_AUDIO_LIST_TYPE = "cast_pick_audio_group_type";
    public RecyclerView recycler;
    public View emptyView;
    public View noPermissionView;
    public PanelStateController stateHelper;
    @Nullable
    public AlbumListAdapter albumAdapter;
    @Nullable
    public ArtistListAdapter artistAdapter;
    @Nullable
    public FolderAdapter folderAdapter;
    @Nullable
    public SongListAdapter trackAdapter;
    /**
     * Nothing in this class writes the four cached lists; reloadTracks only reads them by copying
     * them, so a background task never walks a list that the main thread may change.
     */
    public final ArrayList cachedAlbums = new ArrayList<>();
    public final ArrayList cachedArtists = new ArrayList<>();
    public final ArrayList cachedFolders = new ArrayList<>();
    public final ArrayList cachedTracks = new ArrayList<>();
    @NonNull
    public String searchKeyword = "";
    /**
     * Although named as a column count, this field holds the sort type: onViewCreated overwrites
     * the 2 with the saved sort type, and onSortSelected compares against it.
     */
    public int spanCount = 2;
    /**
     * Both reloadTracks and loadAudioGroups pre-increment this counter, so the first dispatch gets
     * 1; only reloadTracks passes the value on to its task.
     */
    public int requestCounter;
    /**
     * Only loadAudioGroups raises this counter, and it passes the new value to AudioGroupLoadTask.
     */
    public int loadVersion;


    /**
     * Removes items from the list whose titles don't match the keyword.
     */
    public static void removeNonMatching(@NonNull String keyword, @NonNull List list) {
        // The loop walks from the end so a removal never shifts an index that is still to be
        // visited; for example, with three items, removing index 2 and then index 1 leaves index 0
        // valid. An empty list gives -1, so nothing runs. Each element is cast to BaseItemRecord.
        int i = list.size() - 1;
        while (i >= 0) {
            BaseItemRecord record = (BaseItemRecord) list.get(i);
            if (!FolderSearchUtils.matches(keyword, record.title)) {
                list.remove(i);
            }
            i--;
        }
    }

    /**
     * Factory method to create a new CastPickAudioGroupFragment instance
     * with the specified audio list type (ALBUM, ARTIST, FOLDER, PLAYLIST).
     */
    @NonNull
    public static CastPickAudioGroupFragment newInstance(@NonNull AudioListType type) {
        CastPickAudioGroupFragment fragment = new CastPickAudioGroupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AUDIO_LIST_TYPE, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the currently cached audio groups filtered by the given keyword.
     * Dispatches the filtering work to a background thread pool.
     */
    public final void reloadTracks(@NonNull String keyword) {
        int requestId = ++requestCounter;
        int currentSpanCount = spanCount;
        AudioListType type = getAudioListType();
        // The task gets its own copies, so later changes to the cached lists on the main thread do
        // not reach the filtering that is already in progress.
        ArrayList albums = new ArrayList(cachedAlbums);
        ArrayList artists = new ArrayList(cachedArtists);
        ArrayList folders = new ArrayList(cachedFolders);
        ArrayList tracks = new ArrayList(cachedTracks);
        AudioGroupResultTask task =
                new AudioGroupResultTask(
                        this, type, albums, currentSpanCount, artists, folders, tracks, keyword, requestId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    /**
     * Returns the AudioListType determined from the fragment arguments.
     * Defaults to ALBUM if the argument is missing or invalid.
     */
    @NonNull
    public final AudioListType getAudioListType() {
        // A missing key falls back to ALBUM. requireArguments throws if the fragment was created
        // without a Bundle, which newInstance always supplies.
        String typeName = requireArguments().getString(ARG_AUDIO_LIST_TYPE, AudioListType.ALBUM.name());
        try {
            // valueOf throws for a name that is not a constant of the enum; the catch turns any
            // such failure into ALBUM.
            return AudioListType.valueOf(typeName);
        } catch (Exception e) {
            return AudioListType.ALBUM;
        }
    }

    /**
     * Called when a user selects an audio item. Shows an interstitial ad
     * before opening the selected audio group.
     */
    public final void enterMusicPlay(
            @NonNull AudioListType listType,
            long id,
            @Nullable String name,
            @Nullable String title) {
        // requireActivity throws when the fragment is not attached, so this may only be called
        // while the fragment is added.
        FragmentActivity activity = requireActivity();
        CastPickLauncher launcher =
                new CastPickLauncher(this, listType, id, name, title);
        InterstitialAdController controller = InterstitialAdController.getInstance();
        // The launcher is wrapped in a ResultCallback and passed to the ad controller under the
        // placement key I_EnterMusicPlay.
        controller.showInterstitial(activity, "I_EnterMusicPlay", new ResultCallback(launcher));
    }

    /**
     * Loads audio groups from the local media library for the current list type.
     * If the type is PLAYLIST, also marks the audio tracks snapshot as loading.
     * Shows the error state if the storage permission is not granted.
     */
    public final void loadAudioGroups() {
        // Both counters move before the permission check, so even a call that returns early
        // changes the values that later tasks are compared with.
        int loadId = ++loadVersion;
        ++requestCounter;
        if (!StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            stateHelper.showError();
            return;
        }
        // Only the loading view shows until the task posts its result.
        stateHelper.runWithLoading(() -> { });
        // The application context is taken here because the PLAYLIST branch casts it to
        // Application; the fragment's own context would fail that cast.
        Context context = requireContext().getApplicationContext();
        AudioListType type = getAudioListType();
        if (type == AudioListType.PLAYLIST) {
            DeviceMediaLibraryStore snapshot = DeviceMediaLibraryStore.getInstance((Application) context);
            // This first check runs without the lock, so it only skips the synchronized block; the
            // real decision is made again under the lock.
            if (snapshot.tracksSnapshot == null) {
                // Marks loading only when no snapshot exists and none is loading,
                // checked under the lock so concurrent loads do not both start it.
                synchronized (snapshot.lock) {
                    if (!snapshot.loadingTracks) {
                        snapshot.loadingTracks = true;
                        DeviceMediaLibraryStore.logger.debug("Audio tracks snapshot loading started");
                    }
                }
            }
        }
        AudioGroupLoadTask task =
                new AudioGroupLoadTask(this, type, context, loadId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void onSortSelected(int sortType) {
        // Choosing the sort that is already active changes nothing and triggers no reload.
        if (sortType == spanCount) {
            return;
        }
        spanCount = sortType;
        // The empty view shows until the background task posts the re-sorted result, and the
        // remembered keyword is applied again.
        stateHelper.showEmpty();
        reloadTracks(searchKeyword);
    }

    @Override
    public final void onPathChosen(@NonNull String path) {
        // The keyword is kept so that a later sort change filters with it again.
        searchKeyword = path;
        reloadTracks(path);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second registration, for which EventBus throws, when onCreate runs
        // again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    @Nullable
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_pick_page, container, false);
    }

    @Override
    public final void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The adapters belong to the destroyed view; clearing them lets the fragment outlive its
        // view without keeping them alive.
        this.albumAdapter = null;
        this.artistAdapter = null;
        this.folderAdapter = null;
        this.trackAdapter = null;
        super.onDestroyView();
    }

    /**
     * Reloads the audio groups of a PLAYLIST page when a snapshot event
     * without more pending data arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuTracksLibrarySnapshot(@NonNull ItemPage page) {
        // Events are ignored while the fragment is detached or has no view, and also while more
        // pages are still pending, so a reload runs once at the end.
        if (!isAdded() || getView() == null || page.hasMore) {
            return;
        }
        if (getAudioListType() == AudioListType.PLAYLIST) {
            loadAudioGroups();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recycler = (RecyclerView) view.findViewById(R.id.cast_pick_recycler);
        this.emptyView = view.findViewById(R.id.cast_pick_empty);
        this.noPermissionView = view.findViewById(R.id.cast_pick_no_permission);
        RecyclerView recyclerView = this.recycler;
        View loadingView = view.findViewById(R.id.cast_pick_loading);
        View emptyView = this.emptyView;
        View noPermissionView = this.noPermissionView;
        // All four panel views go into one controller; showError, showEmpty and runWithLoading
        // then switch between them.
        this.stateHelper = new PanelStateController(
                new PanelStateController.PanelViews(recyclerView, loadingView, emptyView, noPermissionView));
        Button allowButton =
                (Button) noPermissionView.findViewById(R.id.no_permission_button);
        allowButton.setOnClickListener(
                new FloatingClickListener(this, 2));
        AudioListType type = getAudioListType();
        // ALBUM, ARTIST and FOLDER each get their own adapter; the final else covers PLAYLIST and
        // any other type with a SongListAdapter.
        if (type == AudioListType.ALBUM) {
            AlbumListAdapter albumAdapter = new AlbumListAdapter(requireContext());
            this.albumAdapter = albumAdapter;
            // Each adapter is switched into its picker mode and refreshed before its click
            // listener is set and it is attached to the RecyclerView.
            albumAdapter.selectMode3 = true;
            albumAdapter.notifyDataSetChanged();

            AlbumListAdapter albumAdapter2 = this.albumAdapter;
            albumAdapter2.listener3 = new AlbumItemClickListener(this);
            this.recycler.setAdapter(albumAdapter2);
        } else if (type == AudioListType.ARTIST) {
            ArtistListAdapter artistAdapter = new ArtistListAdapter(requireContext());
            this.artistAdapter = artistAdapter;
            artistAdapter.selectMode4 = true;
            artistAdapter.notifyDataSetChanged();

            ArtistListAdapter artistAdapter2 = this.artistAdapter;
            artistAdapter2.listener4 = new ArtistItemClickListener(this);
            this.recycler.setAdapter(artistAdapter2);
        } else if (type == AudioListType.FOLDER) {
            FolderAdapter folderAdapter = new FolderAdapter(requireContext());
            this.folderAdapter = folderAdapter;
            folderAdapter.inSelectionMode = true;
            folderAdapter.notifyDataSetChanged();

            FolderAdapter folderAdapter2 = this.folderAdapter;
            folderAdapter2.listener = new FolderClickListener(this);
            this.recycler.setAdapter(folderAdapter2);
        } else {
            SongListAdapter songAdapter = new SongListAdapter(requireContext());
            this.trackAdapter = songAdapter;
            songAdapter.hideCreateItem = true;
            songAdapter.notifyDataSetChanged();

            SongListAdapter songAdapter2 = this.trackAdapter;
            songAdapter2.listener = new PlaylistPickListener(this);
            this.recycler.setAdapter(songAdapter2);
        }
        // Every type uses a plain vertical list; the sort value never changes the layout here.
        this.recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        TextView emptyTitle = (TextView) this.emptyView.findViewById(R.id.tv_no_content);
        if (emptyTitle != null) {
            emptyTitle.setText(R.string.cast_pick_empty);
        }
        // The saved sort type must be read before loadAudioGroups, because later reloads and
        // onSortSelected both rely on it.
        this.spanCount = AnalyticsTracker.getSortType(requireContext());
        loadAudioGroups();
    }

    @Override
    public final void onCancelled() {
        // Cancelling the search clears the keyword and reloads through onPathChosen, so the
        // keyword is stored and the cached lists are filtered with the empty string.
        onPathChosen("");
    }
}
