/*
 * Lets the user pick downloaded tasks from a list whose layout, span and toggle icon follow a
 * display mode stored for each filter. onStart asks the task service to load the current filter.
 * onDataLoaded takes the cursor and counts, swaps the adapter's cursor, updates the filter labels
 * and edit bar, and turns on selection mode. Display mode settings are parsed from saved JSON on
 * first use, written back on each change, and applied by updateDisplayModeIcon, which calls
 * updateLayoutManager so the grid and adapter stay in step. Selection changes flow from the
 * adapter to refreshEditBar.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import app.defaults.AppHelper;
import app.download.db.TaskCursor;
import app.download.list.DownloadListAdapter2;
import app.download.list.DownloadTaskListener;
import app.media.ProtoCodeConverter;
import app.media.ViewCountConfig;
import app.media.helper.AppConfig;
import app.mvp.BasePresenterFragment;
import app.ui.listeners.FinishOrDisplayModeClickListener;
import app.ui.listeners.HelpOrUnreadClickListener;
import app.web.AnalyticsReporter;
import app.web.DragSelectHelper;
import app.presenter.PresenterBinding;
import clicks.PictureFilterClickListener;
import clicks.VideoFilterClickListener;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadedSelectPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.selsarel.main.ui.contract.DownloadedListContract;
import contract.DownloadedSelectData;
import contract.DownloadedSelectListener;
import contract.DownloadedSelectView;
import app.callback3.FolderSortListener;
import app.ui.helpers.EditUrlController;
import indexer.SectionTitleProvider;
import oneplayer.local.web.video.player.downloader.vault.R;
import scroll.FastScrollHelper;

import java.util.Objects;

/**
 * Selection list of downloaded tasks, filtered by All/Video/Picture/Unread
 * and shown in a list or grid display mode chosen per filter.
 */

@PresenterBinding(DownloadedSelectPresenter.class)
public class DownloadedSelectFragment extends BasePresenterFragment<DownloadedSelectView>
        implements DownloadedSelectListener, FolderSortListener {
    /**
     * Drag-selection helper that is registered as the recycler's item touch listener; the task
     * listener starts drags through it.
     */
    public DragSelectHelper itemTouchListener;
    public EditUrlController editModeBar;
    public View emptyView;
    public Button addButton;
    public DownloadListAdapter2 adapter;
    public ImageView displayModeButton;
    public ThinkRecyclerView recyclerView;
    public TextView allFilterView, videoFilterView, imageFilterView, unreadFilterView;
    /**
     * Current filter, which decides the display mode field that is read and written and the tab
     * that is highlighted.
     */
    public DownloadedListContract.FilterType filter = DownloadedListContract.FilterType.All;
    /**
     * Display modes for each filter, parsed from saved JSON on first use in updateDisplayModeIcon
     * and saved back on each display mode change.
     */
    public ViewCountConfig displayModeSettings;
    /**
     * Display mode as a 1-based view count: 1, 2 and 3 choose specific spans and icons, and any
     * other value falls to the default branches.
     */
    public int displayMode;
    /**
     * Set to false in onStart; when true, the next non-empty load scrolls the list to the top.
     */
    public boolean scrollToTopPending = false;
    /**
     * True when the adapter holds more items than AppHelper.getItemLimit allows for the current
     * display mode.
     */
    public boolean hasMore;
    /**
     * Adapter callback in which only isItemChecked does any work; both update callbacks are empty.
     */
    public final DownloadTaskListener callback = new DownloadTaskListener() {
        @Override
        public final boolean isItemChecked(int itemId) {
            final DragSelectHelper touchListener = DownloadedSelectFragment.this.itemTouchListener;
            final int adapterPos = DownloadedSelectFragment.this.adapter.getPosition(itemId);
            final DownloadListAdapter2 adapter = DownloadedSelectFragment.this.adapter;
            final Cursor cursor = adapter.cursor.rawCursor;
            // Remembers where the shared cursor sits so the lookup below can move it and put it
            // back without changing the adapter's cursor position; a null raw cursor is treated as
            // position 0.
            final int originalPos = cursor == null ? 0 : cursor.getPosition();
            adapter.cursor.moveTo(itemId);
            long idx = adapter.cursor.getId();
            adapter.cursor.moveTo(originalPos);
            // Starts a drag selection from the item's adapter position to the position of the task
            // id just read, and always returns false.
            touchListener.start(adapterPos, adapter.getPositionForId(idx));
            return false;
        }

        @Override
        public final void onTaskUpdated(final DownloadTaskData taskData) {
        }

        @Override
        public final void onTaskInfoChanged(final TaskCursor taskData) {
        }
    };

    @Override
    public final void onDisplayModeChanged(int viewCount) {
        // The stored mode is zero-based, one less than the view count. For example, viewCount 3
        // stores 2 in the current filter's field and selects the normal list icon.
        int modeIndex = (viewCount - 1);
        switch (this.filter) {
            case All:
                this.displayModeSettings.allMode = modeIndex;
                break;
            case Video:
                this.displayModeSettings.videosMode = modeIndex;
                break;
            case Image:
                this.displayModeSettings.picturesMode = modeIndex;
                break;
            case Unread:
                this.displayModeSettings.unreadMode = modeIndex;
                break;
        }
        AnalyticsReporter.getInstance().setDisplayMode(this.filter, modeIndex);
        Context context = this.requireContext();
        String json = this.displayModeSettings.toJson();
        // Saves the modes of all four filters together as one JSON string under the display_mode
        // key.
        AppConfig.configProxy.putString(context, "display_mode", json);
        int res;
        switch ((viewCount - 1)) {
            case 0:
                res = R.drawable.ic_vector_icon_normal_grid;
                break;
            case 1:
                res = R.drawable.ic_vector_icon_large_grid;
                break;
            case 2:
                res = R.drawable.ic_vector_icon_normal_list;
                break;
            default:
                res = R.drawable.ic_vector_icon_small_grid;
                break;
        }
        this.displayModeButton.setImageResource(res);
        // displayMode must be set before updateLayoutManager, because that method reads it to
        // choose the span.
        this.displayMode = viewCount;
        this.updateLayoutManager();
        // Recomputed because the item limit depends on the display mode.
        final int limit = AppHelper.getItemLimit(this.displayMode);
        this.hasMore = this.adapter.getItemCount() > limit;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_download_select, container, false);
        // A clickable root consumes touches on empty areas, so they do not pass to views beneath
        // the fragment.
        root.setClickable(true);
        return root;
    }

    @Override
    public final void onDestroy() {
        if (this.adapter != null) {
            // Detaches the cursor from the adapter before the fragment is destroyed.
            this.adapter.setCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        this.downloadManager.getTaskService().loadData(this.filter);
        // Cleared on each start, so later loads do not scroll to the top unless something sets the
        // flag again.
        this.scrollToTopPending = false;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RelativeLayout rlHowToDownload = view.findViewById(R.id.rl_how_to_download);
        rlHowToDownload.setVisibility(View.GONE);
        this.recyclerView = view.findViewById(R.id.rv_downloaded);
        this.recyclerView.setHasFixedSize(true);
        this.displayModeButton = view.findViewById(R.id.img_switch_display_mode);
        this.displayModeButton.setOnClickListener(new FinishOrDisplayModeClickListener(this, 1));
        this.adapter = new DownloadListAdapter2(this.getContext(), displayMode);
        // Must follow the button and adapter assignments above, since it loads the saved mode for
        // the filter, sets the button's icon, and passes the mode and span to the adapter.
        this.updateDisplayModeIcon();
        this.updateLayoutManager();
        final FastScrollHelper fastScroll = new FastScrollHelper(this.recyclerView);
        // requireNonNull throws NullPointerException at once if the handle drawable cannot be
        // loaded.
        fastScroll.thumbDrawable = Objects.requireNonNull(this.requireContext().getDrawable(R.drawable.bg_fast_scroll_handle));
        fastScroll.autoHide = false;
        fastScroll.sectionProvider = new SectionTitleProvider(this);
        fastScroll.attach();
        this.allFilterView = view.findViewById(R.id.tv_all);
        // Labels start with a count of 0 until onDataLoaded fills in the real counts.
        this.allFilterView.setText(this.getString(R.string.downloaded_filter_all, 0));
        this.videoFilterView = view.findViewById(R.id.tv_video);
        this.videoFilterView.setText(this.getString(R.string.downloaded_filter_video, 0));
        this.imageFilterView = view.findViewById(R.id.tv_picture);
        this.imageFilterView.setText(this.getString(R.string.downloaded_filter_picture, 0));
        this.unreadFilterView = view.findViewById(R.id.tv_unread);
        this.unreadFilterView.setText(this.getString(R.string.downloaded_filter_unread, 0));
        this.allFilterView.setOnClickListener(new AllFilterClickListener(this));
        this.videoFilterView.setOnClickListener(new VideoFilterClickListener(this, 1));
        this.imageFilterView.setOnClickListener(new PictureFilterClickListener(this, 1));
        this.unreadFilterView.setOnClickListener(new HelpOrUnreadClickListener(this, 1));
        this.adapter.clickListener = this.callback;
        this.adapter.onSelectionChanged = this::refreshEditBar;
        this.emptyView = view.findViewById(R.id.empty_view);
        this.addButton = view.findViewById(R.id.btn_add);
        this.addButton.setOnClickListener(new SelectAllClickListener(this));
        this.recyclerView.setAdapter(this.adapter);
        // callback.isItemChecked uses this helper, so the helper must exist before any item can be
        // checked.
        this.itemTouchListener = new DragSelectHelper(new AlbumMoveListener(this));
        this.recyclerView.addOnItemTouchListener(this.itemTouchListener);
        this.editModeBar = new EditUrlController(this.requireContext(), view.findViewById(R.id.edit_mode_title_bar));
        this.editModeBar.callback = new ListActionCallback2(this);
    }

    @Override
    public final void onDataLoaded(final DownloadedSelectData data) {
        // A null result is ignored. If the fragment is detached, the result is not shown and its
        // cursor is closed here instead.
        if (data != null) {
            if (!this.isDetached()) {
                // A null or empty cursor shows the empty view and disables the add button;
                // otherwise the list scrolls to the top only when that was requested.
                if (data.cursor != null && data.cursor.getCount() != 0) {
                    if (this.scrollToTopPending) {
                        this.recyclerView.scrollToPosition(0);
                    }
                    this.emptyView.setVisibility(View.GONE);
                } else {
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.updateAddButton(false);
                }
                this.adapter.setCursor(data.cursor);
                this.allFilterView.setText(this.getString(R.string.downloaded_filter_all, data.allCount));
                this.videoFilterView.setText(this.getString(R.string.downloaded_filter_video, data.videoCount));
                this.imageFilterView.setText(this.getString(R.string.downloaded_filter_picture, data.imageCount));
                this.unreadFilterView.setText(this.getString(R.string.downloaded_filter_unread, data.unreadCount));
                // Reads the display mode for the current filter again and reapplies the icon and
                // layout.
                this.updateDisplayModeIcon();
                this.editModeBar.reset();
                // The edit bar is reset, then given the total and selected counts before selection
                // mode is turned on.
                this.editModeBar.updateSelection(this.adapter.getDataCount(), this.requireContext(), this.adapter.getSelectedCount());
                this.adapter.setSelectionMode(true);
                this.refreshEditBar();
                final int limit = AppHelper.getItemLimit(this.displayMode);
                this.hasMore = this.adapter.getItemCount() > limit;
            } else if (data.cursor != null) {
                data.cursor.close();
            }
        }
    }

    /**
     * Runs as the adapter's selection-change callback and also after each load.
     */
    public final void refreshEditBar() {
        final int selectedCount = this.adapter.getSelectedCount();
        // With no data, the edit bar and add button are left unchanged. With 10 items and 0
        // selected, the bar updates and the add button is disabled; 1 selected enables it.
        if (this.adapter.getDataCount() != 0) {
            this.editModeBar.updateSelection(this.adapter.getDataCount(), this.requireContext(), this.adapter.getSelectedCount());
            this.updateAddButton(selectedCount != 0);
        }
    }

    public final void updateAddButton(final boolean enabled) {
        if (this.isDetached()) {
            return;
        }
        // The enabled state and the background drawable change together, so the button looks
        // disabled whenever it cannot be pressed.
        if (enabled) {
            this.addButton.setEnabled(true);
            this.addButton.setBackground(this.requireContext().getDrawable(R.drawable.shape_bg_button_primary));
        } else {
            this.addButton.setEnabled(false);
            this.addButton.setBackground(this.requireContext().getDrawable(R.drawable.shape_bg_button_primary_disabled));
        }
    }

    public final void updateDisplayModeIcon() {
        // Parses the saved settings on the first call only; later calls reuse the in-memory object
        // that onDisplayModeChanged keeps up to date.
        if (this.displayModeSettings == null) {
            (this.displayModeSettings = new ViewCountConfig()).parseJson(AppConfig.loadViewCountJson(this.requireContext()));
        }
        switch (this.filter) {
            case All:
                // Stored zero-based codes pass through ProtoCodeConverter to give the displayMode
                // used below.
                this.displayMode = ProtoCodeConverter.fromProtoCode(this.displayModeSettings.allMode);
                break;
            case Video:
                this.displayMode = ProtoCodeConverter.fromProtoCode(this.displayModeSettings.videosMode);
                break;
            case Image:
                this.displayMode = ProtoCodeConverter.fromProtoCode(this.displayModeSettings.picturesMode);
                break;
            case Unread:
                this.displayMode = ProtoCodeConverter.fromProtoCode(this.displayModeSettings.unreadMode);
                break;
        }
        int resId;
        // Uses the same icon mapping as onDisplayModeChanged: mode 1 gives the normal grid, 2 the
        // large grid, 3 the normal list, and any other mode the small grid.
        switch ((this.displayMode - 1)) {
            case 0:
                resId = R.drawable.ic_vector_icon_normal_grid;
                break;
            case 1:
                resId = R.drawable.ic_vector_icon_large_grid;
                break;
            case 2:
                resId = R.drawable.ic_vector_icon_normal_list;
                break;
            default:
                resId = R.drawable.ic_vector_icon_small_grid;
                break;
        }
        this.displayModeButton.setImageResource(resId);
        this.updateLayoutManager();
    }

    public final void updateLayoutManager() {
        // Creates a one-span grid on first use, so the branch below has a GridLayoutManager to
        // configure.
        if (this.recyclerView.getLayoutManager() == null) {
            final GridLayoutManager lm = new GridLayoutManager(this.requireContext(), 1);
            this.recyclerView.setLayoutManager(lm);
        }
        if (this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager lm2 = (GridLayoutManager) this.recyclerView.getLayoutManager();
            // Mode 1 passes 2 and 41, modes 2 and 3 pass 1 with 21 or 31, and any other mode
            // passes 3 and 91 to applySpanConfig.
            if (this.displayMode == 1) {
                this.applySpanConfig(lm2, 2, 41);
            } else if (this.displayMode == 2) {
                this.applySpanConfig(lm2, 1, 21);
            } else if (this.displayMode == 3) {
                this.applySpanConfig(lm2, 1, 31);
            } else {
                this.applySpanConfig(lm2, 3, 91);
            }
            this.adapter.displayMode = this.displayMode;
            // A full refresh is needed because the row layout can change with the mode.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the span count to the layout manager, installs a new HeaderSpanSizeLookup on it, and
     * stores the mode value in the adapter's gridSpan.
     */
    public final void applySpanConfig(final GridLayoutManager lm, final int spanCount, final int mode) {
        lm.v(spanCount);
        lm.h = new HeaderSpanSizeLookup(this, lm);
        this.adapter.gridSpan = mode;
    }

    public final void updateFilterTabs() {
        final Context context = this.getContext();
        // Returns without any change when the fragment has no context.
        if (context == null) {
            return;
        }
        final Drawable selectedBg = context.getDrawable(R.drawable.shape_downloaded_filter_selected_bg);
        final Drawable normalBg = context.getDrawable(R.drawable.shape_downloaded_filter_bg);
        final int selectedColor = context.getColor(R.color.primary_bg_color_for_table);
        final int normalColor = context.getColor(R.color.text_common_color_third);
        // Only the tab that matches filter gets the selected background and text color; the other
        // three get the normal look.
        this.allFilterView.setBackground((this.filter == DownloadedListContract.FilterType.All) ? selectedBg : normalBg);
        this.allFilterView.setTextColor((this.filter == DownloadedListContract.FilterType.All) ? selectedColor : normalColor);
        this.videoFilterView.setBackground((this.filter == DownloadedListContract.FilterType.Video) ? selectedBg : normalBg);
        this.videoFilterView.setTextColor((this.filter == DownloadedListContract.FilterType.Video) ? selectedColor : normalColor);
        this.imageFilterView.setBackground((this.filter == DownloadedListContract.FilterType.Image) ? selectedBg : normalBg);
        this.imageFilterView.setTextColor((this.filter == DownloadedListContract.FilterType.Image) ? selectedColor : normalColor);
        this.unreadFilterView.setBackground((this.filter == DownloadedListContract.FilterType.Unread) ? selectedBg : normalBg);
        this.unreadFilterView.setTextColor((this.filter == DownloadedListContract.FilterType.Unread) ? selectedColor : normalColor);
    }

}
