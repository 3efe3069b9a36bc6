/*
 * Shows subtitle menu entries, each with text and an optional icon, and passes the tapped entry to
 * a click listener. setData replaces the whole contents and redraws every row, and getDataList
 * returns the adapter's own list.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.SubtitleMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SubtitleMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Final, and only cleared or refilled, never replaced, so a reference from getDataList stays
     * valid across setData calls.
     */
    private final List<SubtitleMenuItem> mDataList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_subtitle_menu, parent, false);
        // Every view type gets a MenuItemViewHolder, which is what lets the cast in
        // onBindViewHolder succeed.
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SubtitleMenuItem item = mDataList.get(position);
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        menuHolder.mTextView.setText(item.getText());
        // An icon id of 0 means no icon. The view is hidden so that a recycled row does not keep
        // the previous row's icon.
        if (item.getIconResId() != 0) {
            menuHolder.mImageView.setImageResource(item.getIconResId());
            menuHolder.mImageView.setVisibility(View.VISIBLE);
        } else {
            menuHolder.mImageView.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so a listener set after binding still takes
        // effect.
        menuHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<SubtitleMenuItem> items) {
        mDataList.clear();
        if (items != null) {
            mDataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it make no notify calls, so rows do
     * not refresh on their own.
     */
    public List<SubtitleMenuItem> getDataList() {
        return mDataList;
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTextView;
        public MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_icon);
            mTextView = itemView.findViewById(R.id.tv_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SubtitleMenuItem item);
    }

}
