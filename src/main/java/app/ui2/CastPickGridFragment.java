/*
 * Shows one page of the cast media picker as a RecyclerView of either videos or photos, depending
 * on the MediaType argument. onViewCreated builds the matching adapter and grid layout, then calls
 * loadItems. loadItems fills videoItems from VideoListCache when it can, and otherwise runs
 * LoadGridItemsTask on the normal-priority pool. Search, sort and display-mode callbacks all end
 * by reloading or by filtering a copy of the stored list off the main thread. loadSeq and
 * searchSeq are incremented for each request, and the new value goes to the task as its sequence
 * number.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.SortDialogFragment;
import app.download.list.CastPickAdapter;
import app.download.list.DownloadedVideoAdapter;
import app.media.MediaType;
import app.media.PlayListDisplayConfig;
import app.media.ProtoCodeConverter;
import app.media.helper.AnalyticsTracker;
import app.media.helper.VideoListCache;
import app.ui.listeners.CastButtonListener;
import app.ui.listeners.PermissionClickListener;
import app.util2.AppUtils;
import app.media3.StoragePermissionUtils;
import app.callback3.FolderSortListener;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public class CastPickGridFragment extends Fragment
        implements SortDialogFragment.OnSortSelectedListener, FolderSortListener, PathResultCallback {

    public static final Logger2 LOG = new Logger2("CastPickGridFragment");

    /**
     * These argument keys are written by newInstance and read back in onViewCreated and loadItems.
     */
    private static final String ARG_CAT = "cast_pick_grid_cat";
    private static final String ARG_BUCKET = "cast_pick_grid_bucket";
    private static final String ARG_FOLDER_PATH = "cast_pick_grid_folder_path";

    public RecyclerView recyclerView;
    public View emptyView;
    public View noPermissionView;
    public PanelStateController stateController;

    /**
     * Set once from the ARG_CAT argument in onViewCreated. It decides which adapter, item list and
     * search method are in use.
     */
    public MediaType mediaCategory;
    /**
     * Only the adapter for the current category is created, and the other stays null.
     * onDestroyView clears both, so any code using them must null-check.
     */
    @Nullable public DownloadedVideoAdapter videoAdapter;
    @Nullable public CastPickAdapter photoAdapter;

    /**
     * These hold the full unfiltered lists. Searches copy one into a snapshot before filtering, so
     * the stored list is never filtered in place.
     */
    public final ArrayList photoItems = new ArrayList<>();
    public final ArrayList videoItems = new ArrayList<>();
    public final ArrayList selectedItems = new ArrayList<>();

    /**
     * loadSeq counts loads. searchSeq counts both loads and searches. Each request takes the
     * freshly incremented value as its own number.
     */
    public int loadSeq;
    public int searchSeq;
    /**
     * The current search text, reapplied after cache reloads and display-mode changes. onCancelled
     * resets it to the empty string.
     */
    @NonNull public String searchKeyword = "";

    /**
     * Mode codes come from ProtoCodeConverter. applyGridLayout handles 1, 2 and 3 separately and
     * treats any other value as the dense grid. For photos, 2 and 3 mean a single column.
     */
    @Nullable public int displayMode;
    @Nullable public int photoDisplayMode;

    @NonNull
    public static CastPickGridFragment newInstance(@NonNull MediaType cat, long bucketId, @Nullable String folderPath) {
        // The category is stored by enum name so that onViewCreated can restore it with valueOf.
        // loadItems treats a bucket id of -1 as the all-videos case, which is the only case
        // allowed to use the cache.
        Bundle args = new Bundle();
        args.putString(ARG_CAT, cat.name());
        args.putLong(ARG_BUCKET, bucketId);
        args.putString(ARG_FOLDER_PATH, folderPath);
        CastPickGridFragment fragment = new CastPickGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_pick_page, container, false);
    }

    @Override
    public void onDestroyView() {
        // The listener is detached and the ads cleared before the adapter reference is dropped, so
        // the adapter no longer points back at this fragment after its view is gone.
        if (videoAdapter != null) {
            videoAdapter.listener = null;
            videoAdapter.clearAds();
            videoAdapter = null;
        }
        photoAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.cast_pick_recycler);
        emptyView = view.findViewById(R.id.cast_pick_empty);
        noPermissionView = view.findViewById(R.id.cast_pick_no_permission);

        PanelStateController.PanelViews panelViews = new PanelStateController.PanelViews(recyclerView,
                view.findViewById(R.id.cast_pick_loading), emptyView, noPermissionView);
        stateController = new PanelStateController(panelViews);

        Button permissionBtn = noPermissionView.findViewById(R.id.no_permission_button);
        permissionBtn.setOnClickListener(new PermissionClickListener(this, 2));

        // A missing category argument defaults to VIDEO. valueOf throws for any name that is not a
        // MediaType constant.
        String catName = requireArguments().getString(ARG_CAT, "VIDEO");
        mediaCategory = MediaType.valueOf(catName);

        if (mediaCategory == MediaType.VIDEO) {
            PlayListDisplayConfig config = new PlayListDisplayConfig();
            // Video mode comes from the play-list config JSON, while photo mode comes from the
            // stored "display_mode_cast_photo" preference.
            config.parseJson(AnalyticsTracker.getPlayListConfigJson(requireContext()));
            displayMode = ProtoCodeConverter.fromProtoCode(config.playListMode);

            DownloadedVideoAdapter videoAdapter = new DownloadedVideoAdapter(
                    requireContext(), false, false, displayMode);
            this.videoAdapter = videoAdapter;
            // The video grid is always in selection mode; the first ad position is pushed out of
            // reach so no ad slot shows in the pick list.
            videoAdapter.selectionMode2 = true;
            videoAdapter.firstAdPosition = Integer.MAX_VALUE;
            // Redraws after the selection flag and ad position are changed, before the listener
            // and layout are attached.
            videoAdapter.notifyDataSetChanged();
            videoAdapter.listener = new CastPickAdapterListener(this);

            // A span count of 1 is only a starting value. applyGridLayout sets the real span count
            // and span lookup before the adapter is attached.
            GridLayoutManager layout = new GridLayoutManager(requireContext(), 1);
            recyclerView.setLayoutManager(layout);
            applyGridLayout(layout, videoAdapter, displayMode);
            recyclerView.setAdapter(videoAdapter);
        } else {
            photoDisplayMode = ProtoCodeConverter.fromProtoCode(
                    AnalyticsTracker.preferenceManager.getInt(requireContext(), 0, "display_mode_cast_photo"));
            CastPickAdapter adapter = new CastPickAdapter(new CastButtonListener(this));
            this.photoAdapter = adapter;
            adapter.viewMode = photoDisplayMode;
            adapter.notifyDataSetChanged();

            int spanCount;
            // Modes 2 and 3 give a single column. Otherwise the column count is the smallest
            // screen width in dp divided by 120, with a minimum of 3. For example, 411 dp gives 3
            // columns and 600 dp gives 5.
            if (photoDisplayMode == 3 || photoDisplayMode == 2) {
                spanCount = 1;
            } else {
                int w = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 120;
                spanCount = Math.max(w, 3);
            }

            GridLayoutManager layout = new GridLayoutManager(requireContext(), spanCount);
            recyclerView.setLayoutManager(layout);
            recyclerView.setAdapter(photoAdapter);
        }

        TextView emptyText = emptyView.findViewById(R.id.tv_no_content);
        if (emptyText != null) {
            emptyText.setText(R.string.cast_pick_empty);
        }

        // Loading starts only after both the adapter and the layout manager are set up.
        loadItems();
    }

    public final void loadItems() {
        // searchSeq is bumped here as well, so any search started before this reload has a lower
        // number than every request made after it.
        int seq = ++loadSeq;
        searchSeq++;

        // Without read permission, the controller's error state is shown and no loading task
        // starts.
        if (!StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            stateController.showError();
            return;
        }

        // Only the loading indicator is shown while items are fetched. The null check skips this
        // when the fragment has no view.
        View root = getView();
        if (root != null) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.GONE);
            root.findViewById(R.id.cast_pick_loading).setVisibility(View.VISIBLE);
        }

        // -1 means the fragment was created without a real bucket.
        long bucketId = requireArguments().getLong(ARG_BUCKET, -1L);
        String folderPath = requireArguments().getString(ARG_FOLDER_PATH);

        // Only the unbucketed video case may reuse the cache, and only if the cached list was
        // built with the current sort type. For example, after a new sort is picked,
        // cachedSortType no longer matches, so the load falls through to the background task.
        if (mediaCategory == MediaType.VIDEO && bucketId == -1L) {
            int sortType = AnalyticsTracker.getSortType(requireContext());
            VideoListCache cache = VideoListCache.getInstance(
                    (Application) requireContext().getApplicationContext());

            ArrayList cached;
            Object lock = cache.lock;
            // The cached list is read and copied while holding the cache's lock, so videoItems
            // gets its own list rather than the shared one.
            synchronized (lock) {
                cached = cache.cachedList;
                if (cached == null || cache.cachedSortType != sortType) {
                    cached = null;
                } else {
                    cached = new ArrayList<>(cache.cachedList);
                }
            }

            if (cached != null) {
                videoItems.clear();
                videoItems.addAll(cached);
                // The cached path skips the loading task and goes straight to filtering with the
                // current keyword.
                searchVideos(searchKeyword);
                return;
            }
        }

        // The task receives the application context rather than the fragment's, along with this
        // load's sequence number.
        LoadGridItemsTask task = new LoadGridItemsTask(this,
                requireContext().getApplicationContext(), mediaCategory, bucketId, folderPath, seq);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    public final void searchVideos(@NonNull String keyword) {
        // Does nothing when the page shows photos or the view has been destroyed, because the
        // adapter is then null.
        if (videoAdapter == null) return;
        int seq = ++searchSeq;
        // The task filters a copy, so a reload that replaces videoItems while filtering is under
        // way does not change the data being searched.
        ArrayList snapshot = new ArrayList<>(videoItems);
        FilterItemsTask task = new FilterItemsTask(this, snapshot, keyword, seq);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    public final void searchPhotos(@NonNull String keyword) {
        // Mirrors searchVideos for the photo list, using SearchFilterRunnable on a copy of
        // photoItems.
        if (photoAdapter == null) return;
        int seq = ++searchSeq;
        ArrayList snapshot = new ArrayList<>(photoItems);
        SearchFilterRunnable task = new SearchFilterRunnable(this, snapshot, keyword, seq);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    // ─── SortDialogFragment.OnSortSelectedListener ───────────────────────────────
    @Override
    public void onSortSelected(int sortType) {
        // The chosen sort is not used directly. loadItems reads the current sort type through
        // AnalyticsTracker and compares it with the cache.
        loadItems();
    }

    // ─── FolderSortListener ──────────────────────────────────────────────────────
    @Override
    public void accept(@NonNull int displayMode) {
        // Only the adapter matching the category is updated. A mode change for a category with no
        // adapter is ignored.
        if (mediaCategory == MediaType.VIDEO && videoAdapter != null) {
            this.displayMode = displayMode;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                applyGridLayout((GridLayoutManager) layoutManager, videoAdapter, this.displayMode);
            }
            // The search is rerun with the current keyword so the list is rebuilt under the new
            // layout.
            searchVideos(searchKeyword);
        } else if (mediaCategory == MediaType.PHOTO && photoAdapter != null) {
            this.photoDisplayMode = displayMode;
            photoAdapter.viewMode = this.photoDisplayMode;
            photoAdapter.notifyDataSetChanged();

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount;
                // Uses the same span rule as onViewCreated, so photo layouts match whether they
                // were set at startup or changed later.
                if (this.photoDisplayMode == 3 || this.photoDisplayMode == 2) {
                    spanCount = 1;
                } else {
                    int w = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 120;
                    spanCount = Math.max(w, 3);
                }
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            }
            searchPhotos(searchKeyword);
        }
    }

    // ─── PathResultCallback ──────────────────────────────────────────────────────
    @Override
    public void onPathChosen(@NonNull String keyword) {
        // The keyword is stored first, so later reloads and mode changes keep applying it.
        searchKeyword = keyword;
        if (mediaCategory == MediaType.VIDEO) {
            searchVideos(keyword);
        } else {
            searchPhotos(keyword);
        }
    }

    @Override
    public void onCancelled() {
        // Cancelling clears the keyword and reruns the filter with the empty string.
        onPathChosen("");
    }

    /**
     * Sets the span count and the adapter's interval for each mode. Mode 1 uses width/200 columns
     * with a minimum of 2, and an interval of columns*10+1. Modes 2 and 3 use one column, with
     * intervals of 21 and 31. Any other mode uses width/120 columns with a minimum of 3, and an
     * interval of columns*20+1. For example, at 360 dp, mode 1 gives 2 columns and an interval of
     * 21, and the default mode gives 3 columns and an interval of 61.
     */
    public final void applyGridLayout(@NonNull GridLayoutManager layout,
                                      @NonNull DownloadedVideoAdapter adapter, @NonNull int mode) {
        int spanCount;
        if (mode == 1) {
            int w = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 200;
            spanCount = Math.max(w, 2);
            applySpanCount(layout, adapter, spanCount, spanCount * 10 + 1);
        } else if (mode == 2) {
            applySpanCount(layout, adapter, 1, 21);
        } else if (mode == 3) {
            applySpanCount(layout, adapter, 1, 31);
        } else {
            int w = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 120;
            spanCount = Math.max(w, 3);
            applySpanCount(layout, adapter, spanCount, spanCount * 20 + 1);
        }
        // Stores the mode on the adapter and redraws every item after the span change.
        adapter.displayMode = mode;
        adapter.notifyDataSetChanged();
    }

    /**
     * Items with view type -1 or -2 take the full row, and every other item takes one column. The
     * span size is also stored as the adapter's interval.
     */
    public static void applySpanCount(@NonNull GridLayoutManager layout, @NonNull DownloadedVideoAdapter adapter,
                                      int spanCount, int spanSize) {
        layout.setSpanCount(spanCount);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // The span count is read from the layout at lookup time rather than captured, so a
                // later setSpanCount call is reflected.
                return (type == -1 || type == -2) ? layout.getSpanCount() : 1;
            }
        });
        adapter.interval = spanSize;
    }
}
