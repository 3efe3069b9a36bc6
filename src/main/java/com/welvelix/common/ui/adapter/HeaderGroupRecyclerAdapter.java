package com.welvelix.common.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * It's an extension of group adapter, supporting for a header item at the top of list.
 * Subclass must implement extra GroupData and ViewHolder as group/child adapter,
 * the call way is the same as {@link GroupRecyclerAdapter}.
 *
 * It is almost the same as {@link HeaderAdapter}
 * except that {@link HeaderAdapter} requires a View for header rather than HeaderViewHolder.
 *
 * @param <H> Header data type.
 * @param <HVH> HeaderViewHolder.
 * @param <G> GroupData type implement.
 * @param <GVH> GroupViewHolder.
 * @param <CVH> ChildViewHolder.
 */
public abstract class HeaderGroupRecyclerAdapter<H, HVH extends RecyclerView.ViewHolder,
        G extends GroupRecyclerAdapter.GroupData, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends GroupRecyclerAdapter<G, GVH, CVH> {

    /**
     * Must differ from GroupRecyclerAdapter's TYPE_GROUP (1) and TYPE_CHILD (2).
     */
    public static final int TYPE_HEADER = 3;

    private H mHeaderData;

    public HeaderGroupRecyclerAdapter(List<G> groups) {
        super(groups);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * 设置顶部
     * @param headerData Header data
     */
    public void setHeader(@NonNull H headerData) {
        // The header-present state is read before assigning, to choose between an insert and a
        // change notification.
        boolean hasHeaderData = hasHeaderData();
        mHeaderData = headerData;
        if (!hasHeaderData) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * 去除顶部
     */
    public void removeHeader() {
        boolean hasHeaderData = hasHeaderData();
        mHeaderData = null;
        if (hasHeaderData) {
            notifyItemRemoved(0);
        }
    }

    public H getHeaderData() {
        return mHeaderData;
    }

    public boolean hasHeaderData() {
        return mHeaderData != null;
    }

    /**
     * Returns Header count.
     */
    public int getHeaderCount() {
        return hasHeaderData() ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (position < getHeaderCount()) {
            onBindHeaderViewHolder((HVH) holder, mHeaderData, payloads);
        } else {
            // Shifts past the header so that group positions stay zero-based.
            super.onBindViewHolder(holder, getItemPositionExceptHeader(position), payloads);
        }
    }

    public void onBindHeaderViewHolder(HVH holder, H headerData, @NonNull List<Object> payloads) {
        onBindHeaderViewHolder(holder, headerData);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            onBindHeaderViewHolder((HVH) holder, mHeaderData);
        } else {
            super.onBindViewHolder(holder, getItemPositionExceptHeader(position));
        }
    }

    /**
     * 获取数据位置，不包含顶部，用于与group结合时
     * 位置转换
     * @param position 包含顶部时的item位置
     * @return 不包含顶部时的item位置
     */
    public int getItemPositionExceptHeader(int position) {
        // With a header, position 1 maps to group position 0.
        return position - getHeaderCount();
    }

    @Override
    public int getItemCount() {
        // Adds the header on top of the group and child rows counted by the superclass.
        return super.getItemCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        } else {
            return super.getItemViewType(getItemPositionExceptHeader(position));
        }
    }

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(HVH holder, H headerData);
}
