/*
 * Fragment that lists audio tracks on the cast pick screen. Its arguments pick the source: the
 * whole track library, an album filter, or a list of some AudioListType with id, title and folder.
 * The unfiltered track list is taken first from the media library store's snapshot, and later also
 * from library snapshot events on EventBus; other sources load on a background pool through
 * LoadAudioTracksTask. Whatever the source, replaceItems stores the full list in items and
 * loadTracks filters and sorts a copy of it in the background for the current query and sort type.
 * Tapping a track shows an interstitial step, then opens the adapter's items at that position.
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

import com.music.models.AudioListType;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.velvotra.director.InterstitialAdController;
import app.audio.AudioStatsStore;
import app.audio.PlaylistManager;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.dialog.SortDialogFragment;
import app.media.helper.AnalyticsTracker;
import app.media.helper.DeviceMediaLibraryStore;
import app.media.helper.MediaItemConverter;
import app.media.helper.RunnableCallback;
import app.music.db.AudioStatsDao;
import app.music.list.TrackListAdapter;
import app.ui.listeners.DownloadTipsClickListener;
import cache.ItemPage;
import cache.VideoRecord;
import app.media3.StoragePermissionUtils;

public class DownloadSearchPresenter extends Fragment implements PathResultCallback,
        SortDialogFragment.OnSortSelectedListener {
    public static final Logger2 logger = new Logger2("CastPickAudioListFragment");

    public View noPermissionView;

    /**
     * Full, unfiltered list from the last load; loadTracks only ever hands a copy of it to the
     * background task.
     */
    public final ArrayList<VideoRecord> items = new ArrayList<>();

    public TrackListAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    public PanelStateController stateView;

    /**
     * requestSeq advances on each loadTracks and loadFromArguments call; loadSeq advances on each
     * loadFromArguments call and each accepted snapshot event. The current value goes to the task
     * started with it.
     */
    public int requestSeq;
    public int loadSeq;
    /**
     * Replaced in onViewCreated by the stored playlist sort type.
     */
    public int sortType = 0;
    @NonNull
    public String query = "";

    public DownloadSearchPresenter() {
        super();
    }
    /**
     * Picking the current sort is a no-op; otherwise the state view switches via showEmpty and the
     * unchanged items are filtered and sorted again for the current query.
     */
    @Override
    public void onSortSelected(int sortType) {
        if (sortType == this.sortType) {
            return;
        }
        this.sortType = sortType;
        stateView.showEmpty();
        loadTracks(query);
    }

    @Override
    public void onPathChosen(@NonNull String path) {
        query = path;
        loadTracks(path);
    }
    /**
     * Cancelling clears the query through onPathChosen, which reloads the list.
     */
    @Override
    public void onCancelled() {
        onPathChosen("");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_pick_page, container, false);
    }
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Only the final page (hasMore false) is used, only while the
     * view exists, and only in unfiltered TRACK mode, the same case the fast path in
     * loadFromArguments serves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuTracksLibrarySnapshot(@NonNull ItemPage event) {
        if (!isAdded() || getView() == null) {
            return;
        }
        if (event.hasMore) {
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        boolean useFilter = args.getBoolean("cast_pick_audio_use_filter", false);
        String listTypeStr = args.getString("cast_pick_audio_list_type", "TRACK");
        AudioListType listType;
        try {
            // An unknown or missing list type name makes valueOf throw, and TRACK is used instead.
            listType = AudioListType.valueOf(listTypeStr);
        } catch (Exception e) {
            listType = AudioListType.TRACK;
        }
        if (useFilter || listType != AudioListType.TRACK) {
            return;
        }
        // Advancing loadSeq means a LoadAudioTracksTask started earlier holds an older value than
        // the current one.
        loadSeq++;
        replaceItems(new ArrayList<>(event.items));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.cast_pick_recycler);
        emptyView = view.findViewById(R.id.cast_pick_empty);
        noPermissionView = view.findViewById(R.id.cast_pick_no_permission);

        // The state controller switches among the list, loading, empty and no-permission views.
        stateView = new PanelStateController(new PanelStateController.PanelViews(recyclerView, view.findViewById(R.id.cast_pick_loading), emptyView, noPermissionView));

        Button permissionButton = noPermissionView.findViewById(R.id.no_permission_button);
        permissionButton.setOnClickListener(new DownloadTipsClickListener(this, 1));

        adapter = new TrackListAdapter(requireContext());
        adapter.selectMode2 = true;
        adapter.notifyDataSetChanged();
        adapter.listener2 = new TrackListAdapter.ItemActionListener() {
            @Override
            public void onTrackClick(VideoRecord item, int position) {
                // A null or empty adapter list is ignored; otherwise the position goes unchanged
                // to OpenAudioTask once the interstitial step calls back.
                List<VideoRecord> items = adapter.items;
                if (items == null || items.isEmpty()) {
                    return;
                }
                FragmentActivity activity = requireActivity();
                Runnable openAudio = new OpenAudioTask(DownloadSearchPresenter.this, items, position);
                InterstitialAdController.getInstance().showInterstitial(activity, "I_EnterMusicPlay", new RunnableCallback(openAudio));
            }

            // The remaining adapter actions do nothing on this screen.
            @Override
            public void onPlayAll(ArrayList<VideoRecord> items) {

            }

            @Override
            public void onEmptyPlay() {

            }

            @Override
            public void onQueueRequested(int position, ArrayList<VideoRecord> items) {

            }

            @Override
            public void onThumbnailClick(int position, String clickAction, String uri) {

            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        TextView emptyText = emptyView.findViewById(R.id.tv_no_content);
        if (emptyText != null) {
            emptyText.setText(R.string.cast_pick_empty);
        }

        // The sort type is read before loadFromArguments, so the first load already uses the
        // stored sort.
        sortType = AnalyticsTracker.getSortTypeForPlaylist(requireContext());

        loadFromArguments();
    }

    /**
     * Takes a new requestSeq value and passes it, with the sort type and query captured now, to
     * FilterSortRunnable on the HIGH_PRIORITY pool.
     */
    public final void loadTracks(@NonNull String currentQuery) {
        final int mySeq = ++requestSeq;
        final int sort = sortType;
        // The task works on this copy, so a later replaceItems, which clears items, does not
        // change the list it is reading.
        final ArrayList<VideoRecord> source = new ArrayList<>(items);
        Runnable run = new FilterSortRunnable(this, source, sort, currentQuery, mySeq);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(run);
    }

    /**
     * Clears and refills items, then reloads with the current query; the caller's list is copied,
     * not kept.
     */
    public final void replaceItems(@NonNull ArrayList<VideoRecord> newItems) {
        items.clear();
        items.addAll(newItems);
        loadTracks(query);
    }

    public final void loadFromArguments() {
        // Both counters advance here, so a value handed to any earlier task no longer equals the
        // current one.
        final int mySeq = ++loadSeq;
        requestSeq++;

        // Without read permission the error state shows and nothing loads; the counters have
        // already advanced.
        if (!StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            stateView.showError();
            return;
        }
        stateView.showEmpty();

        Bundle args = requireArguments();

        // ── Determine mode ────────────────────────────────────────────────────
        boolean useFilter     = args.getBoolean("cast_pick_audio_use_filter", false);
        // filterKey stays null when no filter is used.
        String  filterKey     = useFilter ? args.getString("cast_pick_audio_album_key", "") : null;

        String listTypeStr    = args.getString("cast_pick_audio_list_type", "TRACK");
        AudioListType listType;
        try { listType = AudioListType.valueOf(listTypeStr); }
        catch (Exception e) { listType = AudioListType.TRACK; }

        long   listId    = args.getLong("cast_pick_audio_list_id", -1L);
        String listTitle = args.getString("cast_pick_audio_list_title", "");
        String folder    = args.getString("cast_pick_audio_folder_path", "");

        // ── Track-list fast path ──────────────────────────────────────────────
        boolean snapshotEligible = !useFilter && listType == AudioListType.TRACK;
        // The fast path serves only the unfiltered track list; every other mode always loads in
        // the background.
        if (snapshotEligible) {
            Application app = (Application) requireContext().getApplicationContext();
            DeviceMediaLibraryStore store = DeviceMediaLibraryStore.getInstance(app);
            ArrayList<VideoRecord> cached = null;
            // loadingTracks and tracksSnapshot are read together under the store's lock. The
            // snapshot is used only when loading has finished and it is non-null, and it is
            // converted while the lock is held.
            synchronized (store.lock) {
                if (!store.loadingTracks && store.tracksSnapshot != null) {
                    cached = MediaItemConverter.toAudioItems(store.tracksSnapshot);
                }
            }
            // A missing or empty snapshot falls through to the background load.
            if (cached != null && !cached.isEmpty()) {
                replaceItems(MediaItemConverter.toFileItems(cached));
                return;
            }
        }

        // The task receives the application context rather than the fragment's own.
        Context appCtx = requireContext().getApplicationContext();

        Runnable run = new LoadAudioTracksTask(this, useFilter, appCtx, filterKey, listType, snapshotEligible, listTitle, folder, listId, mySeq);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(run);
    }

    /**
     * Returns an empty list for a null or empty name. A name equal to one of two localized strings
     * maps to queryStatsByOrder with 1 or 2; any other name is looked up as a playlist.
     */
    @NonNull
    public static ArrayList<VideoRecord> loadAudioList(@NonNull Context ctx,
                                                @Nullable String name) {
        if (name == null || name.isEmpty()) return new ArrayList<>();

        if (ctx.getString(R.string.mu_most_played).equals(name)) {
            return ((AudioStatsDao) AudioStatsStore.getInstance(ctx).database)
                    .queryStatsByOrder(1);
        } else if (ctx.getString(R.string.mu_newly_added).equals(name)) {
            return ((AudioStatsDao) AudioStatsStore.getInstance(ctx).database)
                    .queryStatsByOrder(2);
        } else {
            return PlaylistManager.getInstance(ctx).getPlaylistAudios(name);
        }
    }

}
