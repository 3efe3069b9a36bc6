package com.welvelix.common.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 有头部布局的适配器
 */
public abstract class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Content view types must not equal this value, or their rows are treated as the header.
     */
    private static final int VIEW_TYPE_HEADER = 8848;

    private View mHeaderView;

    @Override
    public final int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return VIEW_TYPE_HEADER;
        }
        return getContentItemViewType(getDataPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        if (position < getHeaderCount()) {
            return RecyclerView.NO_ID;
        }
        return getContentItemId(getDataPosition(position));
    }

    /**
     * Returns Header count.
     */
    public final int getHeaderCount() {
        // There is at most one header, and it always sits at view position 0.
        return mHeaderView != null ? 1 : 0;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Each header holder gets a fresh wrapper, so the header view itself can be moved
            // between recycled holders.
            ViewGroup wrapperView = new FrameLayout(parent.getContext());
            wrapperView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(wrapperView);
        } else {
            return onCreateContentViewHolder(parent, viewType);
        }
    }

    /**
     * Add or replace header view.
     *
     * @param headerView header view
     * @return Returns whether it replaced old header view.
     */
    public final boolean addHeaderView(View headerView) {
        boolean isReplace = mHeaderView != null;
        mHeaderView = headerView;
        // Passing null clears the header and reports its removal.
        if (mHeaderView != null) {
            if (isReplace) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(0);
            }
        } else if (isReplace) {
            notifyItemRemoved(0);
        }
        return isReplace;
    }

    /**
     * Remove header view.
     */
    public final void removeHeaderView() {
        if (mHeaderView != null) {
            mHeaderView = null;
            notifyItemRemoved(0);
        }
    }

    /**
     * Replacement for native notifyDataSetChanged without header.
     */
    public final void notifyContentDataSetChanged() {
        // Notifies only the content range, so the header is not rebound.
        if (getItemCount() > 0) {
            notifyItemRangeChanged(getHeaderCount(), getItemCount() - getHeaderCount());
        }
    }

    /**
     * Replacement for native notifyItemChanged without header.
     */
    public final void notifyContentItemChanged(int dataPosition) {
        if (getItemCount() > 0) {
            // Takes a data position and shifts it past the header; with a header, data 0 is view
            // 1.
            notifyItemChanged(getViewPosition(dataPosition));
        }
    }

    /**
     * hand view position to data position to be provided to items
     *
     * @param viewPosition position of view
     * @return position of data item
     */
    public final int getDataPosition(int viewPosition) {
        return viewPosition - getHeaderCount();
    }

    /**
     * Hand data position to view position
     *
     * @param dataPosition position of data item
     * @return Position of view
     */
    public final int getViewPosition(int dataPosition) {
        return dataPosition + getHeaderCount();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A View can have only one parent, so it is detached from any earlier wrapper before
            // being added here.
            ViewGroup parent = (ViewGroup) mHeaderView.getParent();
            if (parent != null) {
                parent.removeView(mHeaderView);
            }
            headerViewHolder.wrapperView.removeAllViews();
            headerViewHolder.wrapperView.addView(mHeaderView);
            return;
        }
        onBindContentViewHolder(holder, getDataPosition(position));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (position < getHeaderCount()) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            ViewGroup parent = (ViewGroup) mHeaderView.getParent();
            if (parent != null) {
                parent.removeView(mHeaderView);
            }
            headerViewHolder.wrapperView.removeAllViews();
            headerViewHolder.wrapperView.addView(mHeaderView);
            return;
        }
        onBindContentViewHolder(holder, getDataPosition(position), payloads);
    }

    /**
     * The payload version falls back to a full bind unless it is overridden.
     */
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindContentViewHolder(holder, position);
    }

    @Override
    public final int getItemCount() {
        return getContentItemCount() + getHeaderCount();
    }

    /**
     * Returns item count only of content without header.
     *
     * @return item count of content
     */
    public abstract int getContentItemCount();

    /**
     * Returns content item view type of position, without header.
     *
     * @param position position of data item
     * @return view type of content
     */
    public abstract int getContentItemViewType(int position);

    /**
     * Header rows always report NO_ID, whatever ID this returns.
     */
    public long getContentItemId(int position) {
        return RecyclerView.NO_ID;
    }

    /**
     * Creates content view holder.
     *
     * @param parent content viewholder parent
     * @param viewType view type from getViewType()
     * @return viewholder instance, which item view must has set layout parameters MATCH_PARENT.
     */
    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    /**
     * Binds content view holder.
     *
     * @param holder content view holder
     * @param position position of data item
     */
    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * ViewHolder for header position
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup wrapperView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            wrapperView = (ViewGroup) itemView;
        }
    }
}
