/*
 * Lists the six sort orders in a chooser. The selected order is shown in the primary colour with a
 * check mark, and the rest in the normal text colour. A tap on a row reports that row's sort type
 * to the listener; setSelectedSortType only stores the value, so the caller must refresh the list
 * to see the change.
 */
package com.selsarel.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.model.SortType;
import com.selsarel.main.ui.UiUtils;
import com.welvelix.common.AppContext;

public class SortDialogAdapter extends RecyclerView.Adapter<SortDialogAdapter.SortViewHolder> {

    @SortType
    public static final int[] sSortTypes = {0, 1, 2, 3, 4, 5};

    private int mSelectedSortType;

    private OnItemClickListener mOnItemClickListener;

    public void setSelectedSortType(int selectedSortType) {
        mSelectedSortType = selectedSortType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, int position) {
        int sortType = sSortTypes[position];
        Context context = holder.itemView.getContext();

        holder.mNameTv.setText(UiUtils.getSortTypeDesc(AppContext.get(), sortType));
        // Comparing the position with a sort type works only because sSortTypes[i] equals i.
        if (position == mSelectedSortType) {
            holder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
            holder.mCheckedImg.setVisibility(View.VISIBLE);
        } else {
            holder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_common_color_first));
            holder.mCheckedImg.setVisibility(View.GONE);
        }

        // The lambda captures the bound position. A new listener is installed on every bind, so a
        // recycled row always reports the sort type it currently shows.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(sSortTypes[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sSortTypes.length;
    }

    public interface OnItemClickListener {
        void onItemClick(@SortType int sortType);
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {

        TextView mNameTv;
        ImageView mCheckedImg;

        public SortViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.tv_name);
            mCheckedImg = itemView.findViewById(R.id.img_checked);
        }
    }
}
