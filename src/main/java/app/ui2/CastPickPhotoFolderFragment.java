package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.list.LocalVideoFolderAdapter;
import app.dialog.SortDialogFragment;
import app.media.PlayListDisplayConfig;
import app.media.ProtoCodeConverter;
import app.media.Summary;
import app.media.helper.AnalyticsTracker;
import app.mvp.BasePresenterFragment;
import app.mvp.PresenterHolder;
import app.presenter.PresenterBinding;
import app.util2.AppUtils;
import com.selsarel.main.ui.presenter.CastPickPhotoFolderListPresenter;
import app.view.callback.PhotoFolderListContract;
import app.view.callback.PhotoFolderListView;
import app.media3.StoragePermissionUtils;
import app.callback3.FolderSortListener;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(CastPickPhotoFolderListPresenter.class)
public class CastPickPhotoFolderFragment
        extends BasePresenterFragment<PhotoFolderListContract>
        implements PhotoFolderListView, SortDialogFragment.OnSortSelectedListener, FolderSortListener, PathResultCallback {
    public static final Logger2 logger = Logger2.forClass(CastPickPhotoFolderFragment.class);
    public RecyclerView recycler;
    public View emptyView;
    public View noPermissionView;
    public PanelStateController stateHelper;
    @Nullable
    public LocalVideoFolderAdapter adapter;
    public final ArrayList folders = new ArrayList<>();
    public String keyword = "";
    public int spanCount = 3;
    public int viewMode = 0;
    public int requestCounter;


    /**
     * Called when the folder list is received from the presenter.
     * Updates the folders list, applies the current search keyword, and filters asynchronously.
     *
     * @param folders list of photo folders
     */
    @Override
    public final void showFolders(List<Summary> folders) {
        // Results arriving after the view is destroyed are dropped.
        if (getView() == null || adapter == null) {
            return;
        }
        this.folders.clear();
        this.folders.addAll(folders);
        String currentKeyword = keyword;
        // The new id supersedes any filter still running on older data.
        int requestId = ++requestCounter;
        FilterResultsRunnable filterRunnable = new FilterResultsRunnable(this, new ArrayList<>(this.folders), currentKeyword, requestId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(filterRunnable);
        String logMessage = "showFolders: " + folders.size();
        logger.debug(logMessage);

    }

    /**
     * Applies the column count for the given display mode to the RecyclerView GridLayoutManager and adapter.
     *
     * @param layoutManager the grid layout manager
     * @param adapter       the folder adapter
     * @param sortMode      the display mode value
     */
    public final void applySpanCount(@NonNull GridLayoutManager layoutManager, @NonNull LocalVideoFolderAdapter adapter, @NonNull int sortMode) {
        if (sortMode == 1) {
            int width = (int) AppUtils.getSmallestScreenWidthDp(requireContext());
            // Mode 1 uses one column per 200 dp of the smallest width, at least 2; e.g. 411 dp
            // gives 2, 600 dp gives 3.
            int spanCount = width / 200;
            layoutManager.setSpanCount(spanCount >= 2 ? spanCount : 2);
        } else if (sortMode == 2) {
            // Modes 2 and 3 are single-column lists.
            layoutManager.setSpanCount(1);
        } else if (sortMode == 3) {
            layoutManager.setSpanCount(1);
        } else {
            int width = (int) AppUtils.getSmallestScreenWidthDp(requireContext());
            // Other modes use one column per 120 dp, at least 3; e.g. 411 dp gives 3, 600 dp gives
            // 5.
            int spanCount = width / 120;
            layoutManager.setSpanCount(spanCount >= 3 ? spanCount : 3);
        }
        adapter.displayMode = sortMode;
        adapter.notifyDataSetChanged();
    }

    /**
     * Called when the user selects a sort option from the sort dialog.
     * If the selected sort differs from the current one, reloads folders from the presenter.
     *
     * @param sortType the selected sort type
     */
    @Override
    public final void onSortSelected(int sortType) {
        // Only a changed value triggers a presenter reload.
        if (sortType != viewMode) {
            viewMode = sortType;
            loadFolders();
        }
    }

    /**
     * Updates the search keyword and filters the current folder list asynchronously.
     *
     * @param path the search keyword
     */
    @Override
    public final void onPathChosen(@NonNull String path) {
        keyword = path;
        int requestId = ++requestCounter;
        // A copy is filtered so the kept list stays unfiltered for later keywords.
        ArrayList foldersCopy = new ArrayList<>(folders);
        FilterResultsRunnable filterRunnable = new FilterResultsRunnable(this, foldersCopy, path, requestId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(filterRunnable);
    }

    /**
     * Requests a folder list from the presenter for the current view mode.
     * Shows the error state if the storage permission is not granted.
     */
    public final void loadFolders() {
        // Bumped first so a pending filter result is stale even if the permission check stops the
        // load.
        ++requestCounter;
        if (!StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            stateHelper.showError();
            return;
        }
        stateHelper.showEmpty();
        PresenterHolder<PhotoFolderListContract> holder = presenterHolder;
        // The presenter may be absent; the load is then skipped, with the empty panel still shown.
        if (holder.getPresenter() != null) {
            // Only the loading view shows until the folders arrive.
            stateHelper.runWithLoading(() -> { });
            holder.getPresenter().loadFolders(viewMode);
        }
    }

    /**
     * Applies the selected display mode to the RecyclerView layout manager.
     *
     * @param spanCount the selected display mode
     */
    @Override
    public final void accept(int spanCount) {
        if (adapter == null) {
            return;
        }
        this.spanCount = spanCount;
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        // Only a grid layout takes a column count; the one set in onViewCreated is a
        // GridLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            applySpanCount((GridLayoutManager) layoutManager, adapter, spanCount);
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_pick_page, container, false);
    }

    @Override
    public final void onDestroyView() {
        if (adapter != null) {
            // The listener is detached before release so the adapter no longer calls back into
            // this fragment.
            adapter.listener = null;
            adapter.clearAds();
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = (RecyclerView) view.findViewById(R.id.cast_pick_recycler);
        emptyView = view.findViewById(R.id.cast_pick_empty);
        noPermissionView = view.findViewById(R.id.cast_pick_no_permission);
        RecyclerView recyclerView = recycler;
        View loadingView = view.findViewById(R.id.cast_pick_loading);
        View emptyView = this.emptyView;
        View noPermissionView = this.noPermissionView;
        stateHelper = new PanelStateController(new PanelStateController.PanelViews(recyclerView, loadingView, emptyView, noPermissionView));
        Button allowButton =
                (Button) noPermissionView.findViewById(R.id.no_permission_button);
        allowButton.setOnClickListener(new PlayerClickListener(this, 0));
        TextView emptyTitle =
                (TextView) this.emptyView.findViewById(R.id.tv_no_content);
        if (emptyTitle != null) {
            emptyTitle.setText(R.string.cast_pick_empty);
        }
        PlayListDisplayConfig config = new PlayListDisplayConfig();
        String savedConfig = AnalyticsTracker.getDisplayConfig(requireContext());
        config.parseJson(savedConfig);
        // The display mode comes from the saved config and the sort from separate settings.
        this.spanCount = ProtoCodeConverter.fromProtoCode(config.folderMode);
        this.viewMode = AnalyticsTracker.getSortType(requireContext());
        LocalVideoFolderAdapter adapter = new LocalVideoFolderAdapter(requireContext(), this.spanCount, false);
        this.adapter = adapter;
        adapter.footerHidden = true;
        // Integer.MAX_VALUE as the first ad position keeps any ad slot out of this picker.
        adapter.firstAdPosition = Integer.MAX_VALUE;
        adapter.notifyDataSetChanged();

        LocalVideoFolderAdapter adapter2 = this.adapter;
        adapter2.useVideoFrame = true;
        adapter2.notifyDataSetChanged();

        this.adapter.listener = new PreviewImageListener(this);
        GridLayoutManager layoutManager =
                new GridLayoutManager(requireContext(), 1);
        applySpanCount(layoutManager, this.adapter, this.spanCount);
        this.recycler.setLayoutManager(layoutManager);
        this.recycler.setAdapter(this.adapter);
        // Runs last, after the adapter and state panels exist, since results and errors use them.
        loadFolders();
    }

    @Override
    public final void onCancelled() {
        onPathChosen("");
    }
}
