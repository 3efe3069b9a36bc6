/*
 * Pins a copy of the current group's header above a RecyclerView driven by an
 * ExpandableRecyclerViewAdapter. attach() must be called once before any other method: it adds a
 * frame to the container, creates a group holder through the adapter, and registers a scroll
 * listener and a data observer. On scroll, the header of the group owning the first visible
 * position is bound when its flat position differs from the cached one, and the pinned view is
 * pushed up as the next group header reaches it. Data changes either rebind the header or clear
 * the cache so the next scroll rebinds, and clicking the pinned view toggles that group.
 */
package com.welvelix.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.expandableRecyclerView.ExpandableRecyclerViewAdapter;
import com.welvelix.common.ui.expandableRecyclerView.models.ExpandableGroup;
import com.welvelix.common.ui.expandableRecyclerView.viewholders.ChildViewHolder;
import com.welvelix.common.ui.expandableRecyclerView.viewholders.GroupViewHolder;

/**
 * @param <GVH> {@link GroupViewHolder}
 * @param <CVH> {@link ChildViewHolder}
 * @param <T>  Group-Item
 */
public class StickyHeaderMediator<GVH extends GroupViewHolder, CVH extends ChildViewHolder, T> {

    final ExpandableRecyclerViewAdapter<GVH, CVH, T> mAdapter;

    private final ViewGroup mStickyHeaderContainer;

    final RecyclerView mRecyclerView;

    public StickyHeaderMediator(@NonNull ViewGroup stickyHeaderContainer,
                                @NonNull RecyclerView recyclerView,
                                @NonNull ExpandableRecyclerViewAdapter<GVH, CVH, T> adapter) {
        mStickyHeaderContainer = stickyHeaderContainer;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
    }

    /**
     * Created in attach() and null until then, so the other methods assume attach() has run.
     */
    GVH mGroupViewHolder;

    /**
     * Flat adapter position of the header currently bound to the pinned view; -1 means none and
     * forces a rebind on the next scroll.
     */
    int mFlatPositionOfGroupHeaderCache = -1;

    public void attach() {
        FrameLayout frameLayout = new FrameLayout(mRecyclerView.getContext());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin equals the list's top padding, so the pinned header sits where the first
        // row starts.
        layoutParams.setMargins(0, mRecyclerView.getPaddingTop(), 0, 0);
        frameLayout.setLayoutParams(layoutParams);
        mStickyHeaderContainer.addView(frameLayout);

        mGroupViewHolder = mAdapter.onCreateGroupViewHolder(frameLayout);
        frameLayout.addView(mGroupViewHolder.itemView);

        StickyHeaderMediator<GVH, CVH, T> self = this;

        mGroupViewHolder.itemView.setOnClickListener(v->{

            int firstVisiblePosition = self.findFirstVisiblePosition();
            if (firstVisiblePosition == RecyclerView.NO_POSITION) return;

            // The group comes from the first visible position, the same lookup the scroll handler
            // uses for binding.
            ExpandableGroup group = mAdapter.getGroup(firstVisiblePosition);
            // The pinned holder's state follows toggleGroup's result: true shows it collapsed,
            // false expanded.
            if (mAdapter.toggleGroup(group)) {
                mGroupViewHolder.collapse();
            }else{
                mGroupViewHolder.expand();
            }

        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int firstVisiblePosition = findFirstVisiblePosition();
                if (firstVisiblePosition == RecyclerView.NO_POSITION) return;

                ExpandableGroup group = mAdapter.getGroup(firstVisiblePosition);
                int flatPositionOfGroupHeader = mAdapter.getFlatPositionOfGroupHeader(group);

                // Binding runs only when the owning header changes, but the position is updated on
                // every scroll event.
                if (mFlatPositionOfGroupHeaderCache!=flatPositionOfGroupHeader){
                    //onBindGroupViewHolder
                    bindStickyHeader(flatPositionOfGroupHeader);
                    mFlatPositionOfGroupHeaderCache = flatPositionOfGroupHeader;
                }

                moveStickyHeaderPosition();

                mGroupViewHolder.itemView.invalidate();
            }
        });

        // 数据变化后等一帧再重新绑定 StickyHeader
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mRecyclerView.postDelayed(()->{
                    // Rebinds without checking the cache, because after a full change the same
                    // flat position may hold different data.
                    int  firstVisiblePosition = findFirstVisiblePosition();
                    if (firstVisiblePosition == RecyclerView.NO_POSITION) return;

                    ExpandableGroup group = mAdapter.getGroup(firstVisiblePosition);
                    int flatPositionOfGroupHeader = mAdapter.getFlatPositionOfGroupHeader(group);

                    bindStickyHeader(flatPositionOfGroupHeader);
                    mFlatPositionOfGroupHeaderCache = flatPositionOfGroupHeader;
                    moveStickyHeaderPosition();
                    mGroupViewHolder.itemView.invalidate();
                },1);
            }

            // Rebinds only if the cached header lies in [positionStart, positionStart +
            // itemCount). For example, cache 5 with start 3 and count 4 covers 3 to 6 and rebinds,
            // while start 6 does not. The cache itself is left unchanged.
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                //非展开收起，只对当前显示的header修改做处理
                if (mFlatPositionOfGroupHeaderCache >= positionStart && mFlatPositionOfGroupHeaderCache<positionStart+itemCount){
                    ExpandableGroup group = mAdapter.getGroup(mFlatPositionOfGroupHeaderCache);
                    int flatPositionOfGroupHeader = mAdapter.getFlatPositionOfGroupHeader(group);
                    bindStickyHeader(flatPositionOfGroupHeader);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // An insertion at or before the cached header shifts its flat position, so the
                // cache is cleared and the next scroll rebinds. For example, with cache 5 and an
                // insert at 2, the header moves to 5 + itemCount. Insertions after it leave the
                // cache alone.
                if (positionStart <= mFlatPositionOfGroupHeaderCache) {
                    mFlatPositionOfGroupHeaderCache = -1;
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Removals follow the same rule: anything removed at or before the cached header
                // invalidates it.
                if (positionStart <= mFlatPositionOfGroupHeaderCache) {
                    mFlatPositionOfGroupHeaderCache = -1;
                }
            }
        });
    }

    /**
     * GridLayoutManager extends LinearLayoutManager and takes the first branch; other managers
     * fall back to the adapter position of the first attached child, and a list with no children
     * gives NO_POSITION.
     */
    final int findFirstVisiblePosition(){
        int firstVisiblePosition = RecyclerView.NO_POSITION;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        } else {
            View view = mRecyclerView.getChildAt(0);
            if (view == null) return firstVisiblePosition;
            firstVisiblePosition = mRecyclerView.getChildAdapterPosition(view);
        }

        return firstVisiblePosition;
    }

    /**
     * 移动stickyHeaderView位置
     */
    final void moveStickyHeaderPosition() {
        int firstVisiblePosition = findFirstVisiblePosition();
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            mGroupViewHolder.itemView.setY(0);
            return;
        }

        // Only the row right after the first visible one is checked; if it is a group header, the
        // pinned view is pushed up by how far that header reaches into the pinned area.
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition + 1);
        if (viewHolder instanceof GroupViewHolder) {
            // view.getTop() 表示下一个headerView 已经完全显示在 recyclerView的 paddingTop 之上，现在开始滑动掉 header
            int translationY = Math.min(0, viewHolder.itemView.getTop() - mGroupViewHolder.itemView.getMeasuredHeight()- mRecyclerView.getPaddingTop());
            // Example: with header height 80 and top padding 16, a next header top of 120 gives
            // min(0, 24) = 0 and nothing moves, while 60 gives min(0, -36) = -36. A next row that
            // is not laid out (null holder) leaves the view at 0.
            mGroupViewHolder.itemView.setY(translationY);
        } else {
            mGroupViewHolder.itemView.setY(0);
        }
    }

    /**
     * 绑定StickyHeader数据
     *
     * @param groupPosition int
     */
    final void bindStickyHeader(int groupPosition) {
        // groupPosition is used as a flat adapter position, which is what every caller passes.
        mAdapter.onBindViewHolder(mGroupViewHolder, groupPosition);
        ViewGroup parent = (ViewGroup)mStickyHeaderContainer.getParent();
        // Measuring at the parent's exact width refreshes the pinned view's measured height, which
        // moveStickyHeaderPosition reads right after; the container must have a ViewGroup parent.
        mStickyHeaderContainer.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
    }


}
