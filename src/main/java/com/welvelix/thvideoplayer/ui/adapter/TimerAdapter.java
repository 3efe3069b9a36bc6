/*
 * Shows a selectable list of sleep-timer lengths. Each row takes its label from the fixed mMinutes
 * array by position and its minute value from the matching string passed to setData, so the two
 * are expected to line up. A click marks that row as selected, redraws the whole list, and passes
 * the parsed minutes to the callback. getIndexByDuration maps a stored duration back to its row
 * index, which can be used to restore the selection.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.R;

import java.util.Arrays;
import java.util.List;

public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.TimerViewHolder> {
    private static final ThLog gDebug = ThLog.createCommonLogger("TimerAdapter");

    private List<String> mDataList;
    private int mCurrSelectedIndex = -1;
    /**
     * Labels by row index: index 0 is the "OFF" row, and rows 1 to 4 hold the minute values.
     */
    private String[] mMinutes = {"OFF", "15", "30", "45", "60"};
    private final Context mContext;
    private TimerAdapterCallback mCallback;

    public TimerAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<String> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Returns the fixed labels, not the list given to setData. Arrays.asList gives a fixed-size
     * view backed by the array.
     */
    public List<String> getDataList() {
        return Arrays.asList(mMinutes);
    }

    @NonNull
    @Override
    public TimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.th_video_player_item_timer, parent, false);
        return new TimerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerViewHolder holder, int position) {
        String item = mDataList.get(position);
        if (position == mCurrSelectedIndex) {
            holder.mTvDuration.setBackground(ContextCompat.getDrawable(mContext, R.drawable.th_video_player_shape_bg_primary_radius_8dp));
            holder.mTvDuration.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            // Selected rows other than OFF show two lines, the number followed by "min".
            if (position != 0) {
                String text = mMinutes[position] + "\n" + "min";
                SpannableString spannableString = new SpannableString(text);
                // The span starts at index 2, after the two-digit number. For "15\nmin", which has
                // length 6, it covers "\nmin" at 11dp in translucent white.
                spannableString.setSpan(new AbsoluteSizeSpan(11, true), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTvDuration.setText(spannableString);
            } else {
                holder.mTvDuration.setText(mMinutes[0]);
            }
        } else {
            holder.mTvDuration.setBackground(null);
            holder.mTvDuration.setTextColor(ContextCompat.getColor(mContext, R.color.th_video_player_text_common_color_first));
            holder.mTvDuration.setText(mMinutes[position]);
        }
        // The minutes are parsed at bind time and captured by the click listener.
        int minutes = getMinutes(item);
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time so that it reflects the holder's current place in
            // the list.
            setCurrSelectedIndex(holder.getAdapterPosition());
            gDebug.d("==============> TimerAdapter > onBindViewHolder > minutes: " + minutes);
            if (mCallback != null) {
                mCallback.onItemClicked(minutes);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCurrSelectedIndex(int index) {
        mCurrSelectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Substring checks run in the order 15, 30, 45, 60, and the first match wins. For example, "60
     * min" gives 60, while "OFF" or any other text gives -1.
     */
    private int getMinutes(String item) {
        if (item == null) {
            return -1;
        }
        if (item.contains("15")) {
            return 15;
        } else if (item.contains("30")) {
            return 30;
        } else if (item.contains("45")) {
            return 45;
        } else if (item.contains("60")) {
            return 60;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        // A null data list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class TimerViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvDuration;

        public TimerViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface TimerAdapterCallback {
        void onItemClicked(int minutes);
    }

    public void setCallback(TimerAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Inverse of the label index. Any duration other than 15, 30, 45 or 60 maps to row 0, the OFF
     * row.
     */
    public int getIndexByDuration(int duration) {
        if (duration == 15) {
            return 1;
        } else if (duration == 30) {
            return 2;
        } else if (duration == 45) {
            return 3;
        } else if (duration == 60) {
            return 4;
        } else {
            return 0;
        }
    }
}
