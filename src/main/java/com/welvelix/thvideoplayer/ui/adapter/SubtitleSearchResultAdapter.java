/*
 * Lists subtitle search results, each with a file name, a line giving language and size, and a
 * check mark on the tapped row. setData replaces the results and clears the selection. A tap
 * stores the row index, redraws the old and new rows and hands the item to the listener, and
 * getSelectedItem reads it back later. Language codes become English names, with fixed labels for
 * several Chinese codes, and sizes are scaled by 1024 and shown with at most one decimal.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.util.ArrayUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleSearchItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtitleSearchResultAdapter extends RecyclerView.Adapter<SubtitleSearchResultAdapter.ResultViewHolder> {

    private List<OpenSubtitleSearchItem> mResultList = new ArrayList<>();
    /**
     * -1 means no result is selected. It is reset on every setData so that an old index never
     * points into a new result list.
     */
    private int mSelectedPosition = -1;
    private OnItemSelectedListener mListener;

    /**
     * Copies the items into the adapter's own list; when ArrayUtils.isEmpty reports the input
     * empty, the list stays empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<OpenSubtitleSearchItem> items) {
        mResultList.clear();
        if (!ArrayUtils.isEmpty(items)) {
            mResultList.addAll(items);
        }
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    public OpenSubtitleSearchItem getSelectedItem() {
        if (mSelectedPosition >= 0 && mSelectedPosition < mResultList.size()) {
            return mResultList.get(mSelectedPosition);
        }
        return null;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.th_list_item_subtitle_search_result, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        OpenSubtitleSearchItem item = mResultList.get(position);

        // 设置文件名
        holder.tvFileName.setText(item.getFileName());

        // 设置文件信息（使用逗号+空格分隔）
        StringBuilder info = new StringBuilder();
        // The parts are joined with ", " only when both are present, giving for example "English,
        // 42.5kB" for 43520 bytes, just "English", or empty text.
        String displayLanguage = item.getLanguage();
        if (!TextUtils.isEmpty(displayLanguage)) {
            info.append(getLanguageDisplayName(displayLanguage));
        }
        long fileSize = item.getFileSize();
        // A zero or negative size is left out rather than shown as 0B.
        if (fileSize > 0) {
            if (info.length() > 0) {
                info.append(", ");
            }
            info.append(formatFileSize(fileSize));
        }
        holder.tvFileInfo.setText(info.toString());

        // 设置选中状态
        holder.ivSelected.setImageResource(position == mSelectedPosition ? R.drawable.ic_vector_choose_h : R.drawable.ic_vector_choose);

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time; NO_POSITION means the
            // holder has no adapter position right now.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                int oldPosition = mSelectedPosition;
                // 更新选中状态
                mSelectedPosition = adapterPosition;
                // 更新UI
                if (oldPosition >= 0) {
                    notifyItemChanged(oldPosition);
                }
                notifyItemChanged(mSelectedPosition);
                // 通知选中监听器
                if (mListener != null && adapterPosition < mResultList.size()) {
                    OpenSubtitleSearchItem selectedItem = mResultList.get(adapterPosition);
                    mListener.onItemSelected(selectedItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResultList.size();
    }

    /**
     * 获取语言显示名称
     * 包含对zh-Hant的特殊处理
     */
    private String getLanguageDisplayName(String languageCode) {
        // Fixed labels come first because Locale names these codes by language alone, as plain
        // Chinese.
        if (TextUtils.isEmpty(languageCode)) {
            return "";
        }
        if ("zh".equals(languageCode)) {
            return "Chinese(simplified)";
        }
        // 特殊处理 zh-Hant（繁体中文）
        if ("zh_TW".equals(languageCode) || "zh-Hant".equals(languageCode)) {
            return "Chinese(traditional)";
        }
        if ("zh_HK".equals(languageCode)) {
            return "Chinese(Hong Kong)";
        }
        try {
            // 处理其他语言代码
            String[] parts = languageCode.split("[-_]");
            Locale locale;
            if (parts.length >= 2) {
                locale = new Locale(parts[0], parts[1]);
            } else {
                locale = new Locale(parts[0]);
            }
            // 获取英文显示名称
            String displayName = locale.getDisplayLanguage(Locale.ENGLISH);
            // 首字母大写
            if (!TextUtils.isEmpty(displayName)) {
                // Capitalizes the first letter. A code Locale cannot name comes back as the code
                // itself, so "xx" becomes "Xx".
                return Character.toUpperCase(displayName.charAt(0)) + displayName.substring(1);
            }
            // Reached when the name is empty, for example when the first part is empty as in
            // "-US"; the raw code is then shown.
            return languageCode;
        } catch (Exception e) {
            return languageCode;
        }
    }

    /**
     * 格式化文件大小
     */
    private String formatFileSize(long size) {
        if (size <= 0) return "0B";
        String[] units = {"B", "kB", "MB", "GB"};
        int digitGroups = 0;
        double fileSize = size;
        // Divides by 1024 until the value is below 1024 or the unit reaches GB. For example,
        // 1572864 gives 1.5 with index 2, which prints "1.5MB"; sizes of a terabyte or more stay
        // in GB, so 2 TiB prints "2048GB".
        while (fileSize >= 1024 && digitGroups < units.length - 1) {
            fileSize /= 1024;
            digitGroups++;
        }
        // The pattern "#.#" rounds to at most one decimal and drops a trailing zero, so 2.0 prints
        // "2". DecimalFormat uses the default locale's symbols, so the decimal separator may be a
        // comma.
        DecimalFormat dfm = new DecimalFormat("#.#");
        return dfm.format(fileSize) + units[digitGroups];
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {

        TextView tvFileName;
        TextView tvFileInfo;
        ImageView ivSelected;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvFileInfo = itemView.findViewById(R.id.tv_file_info);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Called with the tapped result after the selection index has moved.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(OpenSubtitleSearchItem item);
    }

}
