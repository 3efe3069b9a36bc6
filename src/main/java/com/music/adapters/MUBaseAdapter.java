/*
 * Generic RecyclerView adapter for a list of MUItem rows, with a shared multi-select edit mode.
 * onCreateViewHolder inflates the layout from getLayoutResId and hands it to the subclass's
 * createViewHolder. onBindViewHolder gives BaseDataViewHolder rows the edit-mode icons, long-press
 * selection and sd-card badge, then calls bindDataViewHolder; any other holder goes to
 * bindOtherViewHolder. Adapter positions become list indexes by subtracting getOffset. Selection
 * is stored on the items through isSelected and setSelected, and both the bind code and the
 * selection helpers read it there.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.models.MUItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MUBaseAdapter<T extends MUItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Payload that refreshes only a data row's select icon; it is matched with equals against each
     * payload object.
     */
    public static final String PAYLOAD_CHECK = "payload_check";
    private final Context mContext;

    /**
     * Stored as passed to setData, not copied, so getDataList returns the caller's own list; null
     * until setData runs.
     */
    private List<T> mDataList;
    private boolean mIsInEditMode = false;

    private BaseAdapterCallback mCallback;

    public MUBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Number of rows before the first list item; binding reads index position - getOffset(), so
     * with an offset of 1, position 3 reads item 2. Subclasses that add rows must raise
     * getItemCount to match.
     */
    public int getOffset() {
        return 0;
    }

    public int getLayoutResId(int viewType) {
        return R.layout.mu_item_base;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<T> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the layout's own layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    public abstract @NonNull RecyclerView.ViewHolder createViewHolder(View itemView, int viewType);

    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BaseDataViewHolder) {
            // bind data
            T data = mDataList.get(position - getOffset());
            BaseDataViewHolder holder = (BaseDataViewHolder) viewHolder;

            // Edit mode swaps the more icon for the select icon, whose image follows the item's
            // selected flag; outside edit mode the select icon is hidden.
            if (mIsInEditMode) {
                holder.mIvMore.setVisibility(View.GONE);
                holder.mIvSelect.setVisibility(View.VISIBLE);

                if (data.isSelected()) {
                    holder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
                } else {
                    holder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
                }
            } else {
                holder.mIvMore.setVisibility(View.VISIBLE);
                holder.mIvSelect.setVisibility(View.GONE);
            }

            bindDataViewHolder(data, viewHolder, position);

            // set item long click listener
            viewHolder.itemView.setOnLongClickListener(v -> {
                if (mIsInEditMode) {
                    return false;
                }
                data.setSelected(true);
                if (mCallback != null) {
                    mCallback.onItemLongClicked();
                }
                return true;
            });

            holder.mIvSdcard.setVisibility(data.isInSdcard() ? View.VISIBLE : View.GONE);

        } else {
            bindOtherViewHolder(viewHolder, position);
        }
    }

    /**
     * With no payloads this does the full bind. Otherwise each PAYLOAD_CHECK only resets the
     * select icon from the item's flag, and all payloads then go to the subclass hook, which does
     * nothing by default.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);

        } else {
            T data = mDataList.get(position - getOffset());

            for (Object object : payloads) {
                if (object.equals(PAYLOAD_CHECK)) {
                    if (viewHolder instanceof BaseDataViewHolder) {
                        BaseDataViewHolder holder = (BaseDataViewHolder) viewHolder;
                        if (data.isSelected()) {
                            holder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
                        } else {
                            holder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
                        }
                    }
                }
            }

            bindDataViewHolder(data, viewHolder, position, payloads);
        }
    }

    public abstract void bindDataViewHolder(T data, @NonNull RecyclerView.ViewHolder viewHolder, int position);

    public void bindDataViewHolder(T data, @NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {

    }

    public void bindOtherViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void enterEditMode() {
        mIsInEditMode = true;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void exitEditMode() {
        // Clears every item's selection so the next edit mode starts with nothing checked; with a
        // null list only the flag is reset and no redraw is requested.
        mIsInEditMode = false;
        if (mDataList != null) {
            for (T data : mDataList) {
                data.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectAllItems(boolean ignoreDefaultPlaylist) {
        for (T data : mDataList) {
            String title = data.getTitle();
            if (ignoreDefaultPlaylist) {
                boolean isDefaultPlaylist = mContext.getString(R.string.mu_my_favorites).equals(title) ||
                        mContext.getString(R.string.mu_recently_played).equals(title) ||
                        mContext.getString(R.string.mu_most_played).equals(title) ||
                        mContext.getString(R.string.mu_newly_added).equals(title);
                if (isDefaultPlaylist) {
                    continue;
                }
            }
            data.setSelected(true);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unselectAllItems() {
        for (T data : mDataList) {
            data.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        int count = 0;
        for (T data : mDataList) {
            if (data.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public List<T> getSelectedDataList() {
        List<T> list = new ArrayList<>();
        for (T data : mDataList) {
            if (data.isSelected()) {
                list.add(data);
            }
        }

        return list;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setCallback(BaseAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Its three icons are looked up once here and then used directly by onBindViewHolder, so every
     * layout used for these rows needs views with these ids.
     */
    public static class BaseDataViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvMore;
        public ImageView mIvSelect;
        public ImageView mIvSdcard;

        public BaseDataViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvMore = itemView.findViewById(R.id.iv_more);
            mIvSelect = itemView.findViewById(R.id.iv_select);
            mIvSdcard = itemView.findViewById(R.id.iv_sdcard);
        }


    }

    public interface BaseAdapterCallback {
        void onItemLongClicked();
    }
}
