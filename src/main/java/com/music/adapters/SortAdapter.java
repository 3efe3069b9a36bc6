/*
 * Shows a list of sort-type codes as selectable rows, marks the row that matches the sort type
 * saved in MUConfigHost, and reports taps through SortCallback. Callers pass the codes with
 * setData and register a callback. The adapter never writes the saved sort type itself, so whoever
 * handles the tap must store it and rebind the list before the check mark moves.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.common.MUConfigHost;
import com.music.models.SortType;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {
    private final Context mContext;
    /**
     * Sort-type codes in display order. The field is null until setData is called, and
     * getItemCount treats that as an empty list.
     */
    private List<Integer> mDataList;
    private SortCallback mCallback;

    public SortAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list by reference and redraws every row, because any row's check mark may
     * change.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Integer> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_sort, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, int position) {
        // The code is read once here and captured by the click listener below, so a tap reports
        // the value bound to this row.
        final int sortType = mDataList.get(position);
        // Reads the stored sort type on every bind. When nothing is stored it falls back to 2, so
        // the row holding code 2 is checked by default.
        int currentSortType = MUConfigHost.getSortType(mContext);
        if (sortType == currentSortType) {
            holder.mIvCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mIvCheck.setVisibility(View.GONE);
        }

        // Each known code picks its title resource; for example, 5 shows the ascending size label.
        // A code outside 1 to 8 leaves the title text unchanged.
        switch (sortType) {
            case 3:
                holder.mTvTitle.setText(R.string.mu_sort_name_asc);
                break;
            case 4:
                holder.mTvTitle.setText(R.string.mu_sort_name_desc);
                break;
            case 1:
                holder.mTvTitle.setText(R.string.mu_sort_time_asc);
                break;
            case 2:
                holder.mTvTitle.setText(R.string.mu_sort_time_desc);
                break;
            case 5:
                holder.mTvTitle.setText(R.string.mu_sort_size_asc);
                break;
            case 6:
                holder.mTvTitle.setText(R.string.mu_sort_size_desc);
                break;
            case 7:
                holder.mTvTitle.setText(R.string.mu_sort_duration_asc);
                break;
            case 8:
                holder.mTvTitle.setText(R.string.mu_sort_duration_desc);
                break;
            default:
                break;
        }

        // With no callback registered, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onSortTypeSelected(sortType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setCallback(SortCallback callback) {
        mCallback = callback;
    }

    public interface SortCallback {
        void onSortTypeSelected(@SortType int sortType);
    }

    /**
     * Caches the check icon and the title view, which are looked up once for each inflated row.
     */
    public static class SortViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvCheck;
        public TextView mTvTitle;

        public SortViewHolder(View itemView) {
            super(itemView);
            mIvCheck = itemView.findViewById(R.id.iv_check);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
