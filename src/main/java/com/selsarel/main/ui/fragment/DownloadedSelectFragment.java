/*
 * Shows the downloaded items in a selectable list and lets the user pick some of them. The user
 * can filter by all, video, picture or unread, choose a display mode for each filter, and select
 * items by tap, drag or select-all. The selected ids go back to the parent fragment manager as a
 * fragment result. onStart and the filter clicks ask the presenter to loadData(mFilterType). The
 * presenter answers through onDataLoaded, which hands the cursor to the adapter, updates the
 * counts, applies the filter's display mode and enters edit mode. mFilterType and mDisplayMode are
 * shared by most methods, and onViewCreated must build the views before any onDataLoaded call can
 * touch them.
 */
package com.selsarel.main.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selsarel.R;
import com.selsarel.common.DragSelectTouchListener;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.DisplayModeGroup;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.adapter.DownloadedListAdapter;
import com.selsarel.main.ui.adapter.DownloadedListAdapterCallback;
import com.selsarel.main.ui.contract.DownloadedData;
import com.selsarel.main.ui.contract.DownloadedListContract;
import com.selsarel.main.ui.contract.DownloadedSelectContract;
import com.selsarel.main.ui.fragment.dialogfragment.DisplayModeDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.callback.IDisplayModeCallBack;
import com.selsarel.main.ui.presenter.DownloadedSelectPresenter;
import com.selsarel.main.ui.view.EditModeTitleBarController;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.Objects;

/**
 * The presenter bound here is what getPresenter() returns, and its loadData results come back
 * through onDataLoaded.
 */
@PresenterBinding(DownloadedSelectPresenter.class)
public class DownloadedSelectFragment extends PresentableFragment<DownloadedSelectContract.P> implements DownloadedSelectContract.V, IDisplayModeCallBack {
    private ThinkRecyclerView mDownloadedRv;
    private ImageView mSwitchDisplayModeImg;
    private DownloadedListAdapter mAdapter;
    private DragSelectTouchListener mDragSelectTouchListener;

    private Button mAddBtn;
    private View mEmptyView;
    private TextView mAllTv;
    private TextView mVideoTv;
    private TextView mPictureTv;
    private TextView mUnreadTv;
    /**
     * Starts as All. It decides which filter label is highlighted, which stored display mode
     * setUpDisplayMode reads, and which field saveDisplayMode writes.
     */
    private DownloadedListContract.FilterType mFilterType = DownloadedListContract.FilterType.All;
    /**
     * Unset until setUpDisplayMode first runs in onViewCreated. It then drives the span count, the
     * switch icon, the adapter's mode and the fast-scroller threshold.
     */
    private DisplayMode mDisplayMode;
    /**
     * Per-filter display modes, read from ConfigHost only once and then kept in memory.
     * saveDisplayMode writes the whole group back as JSON on each change.
     */
    private DisplayModeGroup mDisPlayModeModel;
    private EditModeTitleBarController mEditModeTitleBarController;
    /**
     * Set by every filter click so the next non-empty onDataLoaded scrolls to the top.
     * onDataLoaded never clears it; only onStart resets it, after requesting its own load.
     */
    private boolean mIsNeedScrollToTop = false;
    /**
     * Read lazily by the fast scroller's supplier, so recomputing it in
     * refreshShouldShowFastScroller is enough to change the scroll bar's visibility.
     */
    private boolean mShouldShowFastScroller;
    public static final String FRAGMENT_TAG = "DownloadedSelectFragment";

    /**
     * Bundle key under which the Add button stores the long[] of selected ids.
     */
    public static final String RESULT_KEY_SELECT_LIST = "result_key_select_list";

    /**
     * Of these callbacks, only the long-click does any work in this selection screen.
     */
    private final DownloadedListAdapterCallback mCallback = new DownloadedListAdapterCallback() {
        @Override
        public void onItemClick(DownloadTaskData downloadTaskData) {
            // Not used
        }

        @Override
        public void onMoreClick(DownloadTaskDataCursorHolder item) {
            // Not used
        }

        @Override
        public boolean onItemLongClick(DownloadTaskData downloadTaskData, int position) {
            // Seeds the drag listener with the pressed item's adapter position and its current
            // selection state, so a following drag selects or unselects from that point.
            mDragSelectTouchListener.setStartSelectPosition(mAdapter.getPosition(position), mAdapter.isSelected(position));
            return false;
        }

        @Override
        public void onEditModeChanged(boolean isEdit) {
            // Not used
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_select, container, false);
        // A clickable root consumes touches, so taps on empty areas do not reach views lying
        // beneath this fragment.
        view.setClickable(true);
        return view;
    }


    @Override
    public void onDestroy() {
        // mAdapter is still null if the view was never created; otherwise its data is replaced
        // with null before the fragment is destroyed.
        if (mAdapter != null) {
            mAdapter.setData(null);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start using the current filter; the result arrives in onDataLoaded.
        getPresenter().loadData(mFilterType);
        mIsNeedScrollToTop = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //hide how-to-download view
        RelativeLayout feedback = view.findViewById(R.id.rl_how_to_download);
        feedback.setVisibility(View.GONE);
        //init list
        mDownloadedRv = view.findViewById(R.id.rv_downloaded);
        mDownloadedRv.setHasFixedSize(true);
        mSwitchDisplayModeImg = view.findViewById(R.id.img_switch_display_mode);
        // The tag lookup in the child fragment manager stops a second display-mode dialog from
        // opening while one is already shown. The dialog starts from the current mode's value.
        mSwitchDisplayModeImg.setOnClickListener(v -> {
            if (getActivity() != null) {
                final DisplayModeDialogFragment dialog = DisplayModeDialogFragment.getInstance(mDisplayMode.getValue());
                if (getChildFragmentManager().findFragmentByTag("DisplayModeDialogFragment") == null) {
                    showDialogFragmentSafely(dialog, "DisplayModeDialogFragment");
                }
            }
        });
        // On first creation mDisplayMode is still unset here. setUpDisplayMode right after
        // resolves it, and setUpRecyclerView then passes it to the adapter.
        mAdapter = new DownloadedListAdapter(getContext(), mDisplayMode);
        setUpDisplayMode();
        setUpRecyclerView();

        // The scroll bar asks the supplier each time it checks, so it follows
        // mShouldShowFastScroller without being rebuilt.
        new FastScrollerBuilder(mDownloadedRv)
                .setThumbDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireContext(), R.drawable.bg_fast_scroll_handle)))
                .setRecyclerViewItemsHaveSameSize(false)
                .setShouldShowScrollBar(() -> mShouldShowFastScroller)
                .build();
        //init filter item
        mAllTv = view.findViewById(R.id.tv_all);
        // Every label starts at a count of 0 until onDataLoaded fills in the real counts.
        mAllTv.setText(getString(R.string.downloaded_filter_all, 0));
        mVideoTv = view.findViewById(R.id.tv_video);
        mVideoTv.setText(getString(R.string.downloaded_filter_video, 0));
        mPictureTv = view.findViewById(R.id.tv_picture);
        mPictureTv.setText(getString(R.string.downloaded_filter_picture, 0));
        mUnreadTv = view.findViewById(R.id.tv_unread);
        mUnreadTv.setText(getString(R.string.downloaded_filter_unread, 0));

        setFilterItemClickListener();

        mAdapter.setCallback(mCallback);
        // Every selection change runs refreshTitle, keeping the title count and the Add button
        // state in step.
        mAdapter.setSelectCallback(DownloadedSelectFragment.this::refreshTitle);

        mEmptyView = view.findViewById(R.id.empty_view);

        mAddBtn = view.findViewById(R.id.btn_add);
        // Packs the selected ids under RESULT_KEY_SELECT_LIST and posts them on the parent manager
        // under "request_key_start_select_fragment". The host is asked to close the fragment only
        // when it is an AlbumActivity.
        mAddBtn.setOnClickListener(v -> {
            long[] selectedIds = mAdapter.getSelectedIds();
            Bundle result = new Bundle();
            result.putLongArray(RESULT_KEY_SELECT_LIST, selectedIds);
            getParentFragmentManager().setFragmentResult("request_key_start_select_fragment", result);
            FragmentActivity activity = getActivity();
            if (activity instanceof AlbumActivity) {
                ((AlbumActivity) activity).dismissSelectFragment();
            }
        });

        mDownloadedRv.setAdapter(mAdapter);

        // The listener reports adapter positions. Each end is mapped through getDataPosition
        // before the range is selected or unselected, so the range refers to data rows.
        mDragSelectTouchListener = new DragSelectTouchListener(((start, end, isSelected) -> {
            int selectedStart = mAdapter.getDataPosition(start);
            int selectedEnd = mAdapter.getDataPosition(end);
            if (isSelected) {
                mAdapter.selectRange(selectedStart, selectedEnd);
            } else {
                mAdapter.unselectRange(selectedStart, selectedEnd);
            }
        }));

        // mCallback reads this field on long-click, so it is assigned here in onViewCreated,
        // before the user can interact with the list.
        mDownloadedRv.addOnItemTouchListener(mDragSelectTouchListener);
        setupTitle(view);
    }

    private void refreshShouldShowFastScroller() {
        // The fast scroller appears only when the adapter's row count is above the mode's limit.
        // For example, with a limit of 20, 20 rows hide it and 21 show it.
        int itemCountLimitToShowScrollBar = UiUtils.getItemCountLimitToShowScrollBar(mDisplayMode);
        mShouldShowFastScroller = mAdapter.getItemCount() > itemCountLimitToShowScrollBar;
    }

    private void setupTitle(View view) {
        // Wraps the edit_mode_title_bar view. Its exit button closes the fragment through
        // AlbumActivity, and its select-all and unselect-all buttons change the adapter's
        // selection.
        mEditModeTitleBarController = new EditModeTitleBarController(requireContext(), view.findViewById(R.id.edit_mode_title_bar));
        mEditModeTitleBarController.setEditModeTitleBarCallback(new EditModeTitleBarController.EditModeTitleBarCallback() {
            @Override
            public void onExitEditModeButtonClicked() {
                FragmentActivity activity = getActivity();
                if (activity instanceof AlbumActivity) {
                    ((AlbumActivity) activity).dismissSelectFragment();
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSelectAllButtonClicked() {
                // selectAll takes notifyDataSetChanged as a callback to run; unselect-all instead
                // notifies directly after clearing.
                mAdapter.selectAll(mAdapter::notifyDataSetChanged);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onUnSelectAllButtonClicked() {
                mAdapter.unSelectAll();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void enterEditMode() {
        mEditModeTitleBarController.enterEditMode();
        // This also runs when the data is empty, where refreshTitle skips its update, so the title
        // still shows a count of zero.
        mEditModeTitleBarController.updateSelectedCount(requireContext(), mAdapter.getDataCount(), mAdapter.getSelectedCount());
        // Edit mode is what makes the items selectable. refreshTitle then sets the Add button from
        // the current selection.
        getAdapter().setInEditMode(true);
        refreshTitle();
    }

    public void refreshTitle() {
        int fileCheckedNumber = mAdapter.getSelectedCount();
        // With no data, neither the title nor the button is touched here; onDataLoaded has already
        // disabled the button for an empty list. For example, 5 items with 2 selected give a title
        // of 2 of 5 and an enabled button, while 0 selected disables it.
        if (mAdapter.getDataCount() != 0) {
            mEditModeTitleBarController.updateSelectedCount(requireContext(), mAdapter.getDataCount(), mAdapter.getSelectedCount());
            refreshAddBtnEnableStatus(fileCheckedNumber != 0);
        }
    }

    @Override
    public void onDataLoaded(DownloadedData data) {
        // A null result is ignored and the current list stays as it is.
        if (data == null) {
            return;
        }
        // Once detached, no adapter will take the cursor, so it is closed here instead.
        if (isDetached()) {
            if (data.dataList != null) {
                data.dataList.close();
            }
            return;
        }
        // A null or empty cursor shows the empty view and disables Add. The adapter still receives
        // it below, so the old rows are replaced.
        if (data.dataList == null || data.dataList.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            refreshAddBtnEnableStatus(false);
        } else {
            if (mIsNeedScrollToTop) {
                mDownloadedRv.scrollToPosition(0);
            }
            mEmptyView.setVisibility(View.GONE);
        }
        // The counts come from the same result and cover every filter, not just the active one.
        mAdapter.setData(data.dataList);

        mAllTv.setText(getString(R.string.downloaded_filter_all, data.allCount));
        mVideoTv.setText(getString(R.string.downloaded_filter_video, data.videoCount));
        mPictureTv.setText(getString(R.string.downloaded_filter_picture, data.pictureCount));
        mUnreadTv.setText(getString(R.string.downloaded_filter_unread, data.unreadCount));

        // Runs after setData so the new filter's mode is applied and getItemCount reflects the new
        // rows when the scroll-bar flag is recomputed.
        setUpDisplayMode();
        enterEditMode();
        refreshShouldShowFastScroller();
    }

    public DownloadedListAdapter getAdapter() {
        return mAdapter;
    }

    private void setUpDisplayMode() {
        // Built once from the stored JSON; later calls reuse the in-memory group, which
        // saveDisplayMode keeps current.
        if (mDisPlayModeModel == null) {
            mDisPlayModeModel = new DisplayModeGroup();
            String displayModeString = ConfigHost.getDisplayMode(requireContext());
            mDisPlayModeModel.setDisplayModeData(displayModeString);
        }
        // Each filter keeps its own mode; for example, after a switch to Video, the mode is read
        // from getVideos().
        switch (mFilterType) {
            case All:
                mDisplayMode = DisplayMode.valueOf(mDisPlayModeModel.getAll());
                break;
            case Video:
                mDisplayMode = DisplayMode.valueOf(mDisPlayModeModel.getVideos());
                break;
            case Image:
                mDisplayMode = DisplayMode.valueOf(mDisPlayModeModel.getPictures());
                break;
            case Unread:
                mDisplayMode = DisplayMode.valueOf(mDisPlayModeModel.getUnread());
                break;
            default:
                break;
        }
        mSwitchDisplayModeImg.setImageResource(getDisplayIconIdByDisplayMode(mDisplayMode));
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // The layout manager is created once as a one-span grid; later calls only change its span
        // count and lookup.
        if (mDownloadedRv.getLayoutManager() == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 1);
            mDownloadedRv.setLayoutManager(gridLayoutManager);
        }
        if (mDownloadedRv.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mDownloadedRv.getLayoutManager();
            // Normal grid uses 2 spans, large grid and normal list use 1, and any other mode uses
            // 3. The second argument is passed to the adapter's setAdFrequency.
            if (mDisplayMode == DisplayMode.GRID_WITH_NORMAL_ICON) {
                setUpGridLayoutManager(gridLayoutManager, 2, 41);
            } else if (mDisplayMode == DisplayMode.GRID_WITH_LARGE_ICON) {
                setUpGridLayoutManager(gridLayoutManager, 1, 21);
            } else if (mDisplayMode == DisplayMode.LIST_WITH_NORMAL_ICON) {
                setUpGridLayoutManager(gridLayoutManager, 1, 31);
            } else {
                setUpGridLayoutManager(gridLayoutManager, 3, 91);
            }
            // The adapter gets the mode only after the layout manager has been reconfigured.
            mAdapter.setDisplayMode(mDisplayMode);
        }
    }

    private void setUpGridLayoutManager(GridLayoutManager gridLayoutManager, int spanCount, int adFrequency) {
        gridLayoutManager.setSpanCount(spanCount);
        // The lookup is replaced on each call. A row of view type -1 fills the whole row, so in
        // 3-span mode it takes 3 spans while other rows take 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type -1 take the full row
                return (mAdapter.getItemViewType(position) == -1) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        mAdapter.setAdFrequency(adFrequency);
    }

    private void setFilterItemClickListener() {
        // Each filter click sets the type, requests a load, flags a scroll to the top, restyles
        // the labels and refreshes the adapter's cached ad. The filter's display mode is applied
        // later, in onDataLoaded.
        mAllTv.setOnClickListener(v -> {
            mFilterType = DownloadedListContract.FilterType.All;
            getPresenter().loadData(mFilterType);
            mIsNeedScrollToTop = true;
            setupFilterItem();
            mAdapter.refreshCachedAd();
        });

        mVideoTv.setOnClickListener(v -> {
            mFilterType = DownloadedListContract.FilterType.Video;
            getPresenter().loadData(mFilterType);
            mIsNeedScrollToTop = true;
            setupFilterItem();
            mAdapter.refreshCachedAd();
        });

        mPictureTv.setOnClickListener(v -> {
            mFilterType = DownloadedListContract.FilterType.Image;
            getPresenter().loadData(mFilterType);
            mIsNeedScrollToTop = true;
            setupFilterItem();
            mAdapter.refreshCachedAd();
        });

        mUnreadTv.setOnClickListener(v -> {
            mFilterType = DownloadedListContract.FilterType.Unread;
            getPresenter().loadData(mFilterType);
            mIsNeedScrollToTop = true;
            setupFilterItem();
            mAdapter.refreshCachedAd();
        });
    }

    /**
     * Without a context the fragment is not attached, so styling is skipped.
     */
    public void setupFilterItem() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Drawable selectedBg = ContextCompat.getDrawable(context, R.drawable.shape_downloaded_filter_selected_bg);
        Drawable defaultBg = ContextCompat.getDrawable(context, R.drawable.shape_downloaded_filter_bg);
        int proColor = ContextCompat.getColor(context, R.color.primary_bg_color_for_table);
        int defaultTextColor = ContextCompat.getColor(context, R.color.text_common_color_third);
        // Exactly one label, the one matching mFilterType, gets the selected background and
        // colour; the other three get the defaults.
        mAllTv.setBackground(mFilterType == DownloadedListContract.FilterType.All ? selectedBg : defaultBg);
        mAllTv.setTextColor(mFilterType == DownloadedListContract.FilterType.All ? proColor : defaultTextColor);
        mVideoTv.setBackground(mFilterType == DownloadedListContract.FilterType.Video ? selectedBg : defaultBg);
        mVideoTv.setTextColor(mFilterType == DownloadedListContract.FilterType.Video ? proColor : defaultTextColor);
        mPictureTv.setBackground(mFilterType == DownloadedListContract.FilterType.Image ? selectedBg : defaultBg);
        mPictureTv.setTextColor(mFilterType == DownloadedListContract.FilterType.Image ? proColor : defaultTextColor);
        mUnreadTv.setBackground(mFilterType == DownloadedListContract.FilterType.Unread ? selectedBg : defaultBg);
        mUnreadTv.setTextColor(mFilterType == DownloadedListContract.FilterType.Unread ? proColor : defaultTextColor);
    }


    @Override
    public void onChangeDisplayMode(DisplayMode displayMode) {
        // Saved first, then applied. The fast-scroller flag is recomputed because its threshold
        // depends on the mode.
        saveDisplayMode(displayMode);

        mSwitchDisplayModeImg.setImageResource(getDisplayIconIdByDisplayMode(displayMode));
        mDisplayMode = displayMode;

        setUpRecyclerView();
        refreshShouldShowFastScroller();
    }

    /**
     * Only the current filter's field changes. The choice is logged through EasyTrackHelper, and
     * the whole group is persisted so the next setUpDisplayMode call reads it.
     */
    private void saveDisplayMode(DisplayMode displayMode) {
        int saveDisplayMode = displayMode.getValue();
        switch (mFilterType) {
            case All:
                mDisPlayModeModel.setAll(saveDisplayMode);
                break;
            case Video:
                mDisPlayModeModel.setVideos(saveDisplayMode);
                break;
            case Image:
                mDisPlayModeModel.setPictures(saveDisplayMode);
                break;
            case Unread:
                mDisPlayModeModel.setUnread(saveDisplayMode);
                break;
            default:
                break;
        }
        EasyTrackHelper.getInstance().sendDisplayModeChose(mFilterType, saveDisplayMode);
        String displayModeString = mDisPlayModeModel.toJsonString();
        ConfigHost.setDisplayMode(requireContext(), displayModeString);
    }

    /**
     * Any mode other than the three named ones gets the small-grid icon, which matches the 3-span
     * fallback in setUpRecyclerView.
     */
    private int getDisplayIconIdByDisplayMode(DisplayMode displayMode) {
        switch (displayMode) {
            case GRID_WITH_NORMAL_ICON:
                return R.drawable.ic_vector_icon_normal_grid;
            case GRID_WITH_LARGE_ICON:
                return R.drawable.ic_vector_icon_large_grid;
            case LIST_WITH_NORMAL_ICON:
                return R.drawable.ic_vector_icon_normal_list;
            default:
                return R.drawable.ic_vector_icon_small_grid;
        }
    }

    /**
     * Toggles both the enabled state and the background drawable so the button's look matches
     * whether it can be pressed.
     */
    public void refreshAddBtnEnableStatus(boolean isEnable) {
        if (isDetached()) {
            return;
        }
        if (isEnable) {
            mAddBtn.setEnabled(true);
            mAddBtn.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_button_primary));
        } else {
            mAddBtn.setEnabled(false);
            mAddBtn.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_button_primary_disabled));
        }
    }
}
