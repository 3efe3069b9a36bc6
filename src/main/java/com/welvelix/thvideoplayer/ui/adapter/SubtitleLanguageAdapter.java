/*
 * Lists subtitle languages as rows, with a check mark on the row at mSelectedPosition, an index
 * into the current list. initLanguageList fills the list from SubtitleLanguageUtils and reads the
 * layout direction, while setLanguageList swaps in a caller's list. Both setSelectedLanguage and a
 * tap move the index and redraw the old and new rows; a tap also reports the tapped item's
 * language code to the listener. Replacing the list does not reset the index, so it may point at a
 * different item, or past the end, until a new selection is made.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.utils.SubtitleLanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class SubtitleLanguageAdapter extends RecyclerView.Adapter<SubtitleLanguageAdapter.LanguageViewHolder> {
    private List<LanguageItem> mLanguageList = new ArrayList<>();
    /**
     * -1 means no selection. The value is a list index, not a language code.
     */
    private int mSelectedPosition = -1;
    private OnLanguageSelectedListener mListener;
    /**
     * Set only by initLanguageList when it gets a non-null context; it picks the text alignment in
     * onBindViewHolder.
     */
    private boolean isRTL = false;

    /**
     * Keeps the list returned by SubtitleLanguageUtils as it is. A null context leaves isRTL at
     * its previous value.
     */
    public void initLanguageList(@Nullable Context context, @Nullable String currentSubLanguageCode){
        mLanguageList = SubtitleLanguageUtils.getLanguageList(context, currentSubLanguageCode);
        if (context != null) {
            isRTL = context.getResources().getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL;
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setLanguageList(List<LanguageItem> item) {
        // Keeps the caller's list object itself, not a copy; null becomes an empty list.
        mLanguageList = item != null ? item : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Selects the first item whose code equals the argument; if no item matches, the previous
     * selection stays. Each item's code is the receiver of equals, so every item needs a non-null
     * code.
     */
    public void setSelectedLanguage(String selectedLanguageCode) {
        for (int i = 0; i < mLanguageList.size(); i++) {
            LanguageItem item = mLanguageList.get(i);
            if (item.getLanguageCode().equals(selectedLanguageCode)) {
                int oldSelectedPosition = mSelectedPosition;
                mSelectedPosition = i;
                // The old row is redrawn so that its check mark clears.
                if (oldSelectedPosition >= 0) {
                    notifyItemChanged(oldSelectedPosition);
                }
                notifyItemChanged(mSelectedPosition);
                break;
            }
        }
    }

    /**
     * Returns null when nothing is selected, or when a shorter list has since left the index out
     * of range.
     */
    public String getSelectedLanguageCode() {
        if (mSelectedPosition >= 0 && mSelectedPosition < mLanguageList.size()) {
            LanguageItem item = mLanguageList.get(mSelectedPosition);
            return item.getLanguageCode();
        }
        return null;
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.th_list_item_subtitle_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        LanguageItem item = mLanguageList.get(position);
        // 设置语言名称
        holder.tvLanguageName.setText(item.getDisplayName());
        // 设置选中状态
        holder.ivSelected.setImageResource(position == mSelectedPosition ? R.drawable.ic_vector_choose_h : R.drawable.ic_vector_choose);
        // Gravity is set on every bind because a recycled view keeps the value from its last row.
        if (isRTL) {
            holder.tvLanguageName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            holder.tvLanguageName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // The cast requires the check icon's parent to be a LinearLayout. The margin of 16 is in
        // raw pixels, not dp.
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) holder.ivSelected.getLayoutParams();
        params.gravity = Gravity.END;
        params.setMarginStart(16);
        params.setMarginEnd(0);
        holder.ivSelected.setLayoutParams(params);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, so the row's
            // current index is stored; NO_POSITION means the holder has no adapter position right
            // now.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                int oldPosition = mSelectedPosition;
                // 更新选中
                mSelectedPosition = adapterPosition;
                // 更新选中状态
                if (oldPosition >= 0) {
                    notifyItemChanged(oldPosition);
                }
                notifyItemChanged(mSelectedPosition);
                // 通知选中监听器
                if (mListener != null && adapterPosition < mLanguageList.size()) {
                    LanguageItem selectedItem = mLanguageList.get(adapterPosition);
                    mListener.onLanguageSelected(selectedItem.getLanguageCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLanguageList.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView tvLanguageName;
        ImageView ivSelected;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLanguageName = itemView.findViewById(R.id.tv_language_name);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * An immutable pair of a code and its shown text; the code is what matching and the listener
     * use.
     */
    public static class LanguageItem {
        private final String languageCode;   // 代码（如：zh_CN）
        private final String displayName;    // 字幕语言显示名称

        public LanguageItem(String languageCode, String displayName) {
            this.languageCode = languageCode;
            this.displayName = displayName;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String languageCode);
    }

}
