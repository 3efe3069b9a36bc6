/*
 * Renders sleep-timer choices as rows, highlights the tapped one and reports its length in minutes
 * through TimerAdapterCallback. Two sources are in play. The strings passed to setData decide the
 * item count and the minutes reported, while the fixed mMinutes array supplies the text shown, so
 * the two are expected to line up by position. The selection lives in mCurrSelectedIndex, and
 * setCurrSelectedIndex, called on a tap or by the host, redraws all rows. getIndexByDuration maps
 * a minute count back to a position so a saved selection can be restored.
 */
package com.music.adapters;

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

import com.music.R;
import com.welvelix.common.ThLog;

import java.util.Arrays;
import java.util.List;

public class TimerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<TimerAdapter.TimerViewHolder> {
    private List<String> mDataList;
    private TimerAdapter.TimerAdapterCallback mCallback;

    private final Context mContext;
    /**
     * -1 means no row is highlighted.
     */
    private int mCurrSelectedIndex = -1;
    /**
     * Display labels indexed by position, where index 0 is the off choice.
     */
    private String[] mMinutes = new String[]{"OFF", "15", "30", "45", "60"};
    private final static ThLog gDebug = ThLog.createCommonLogger("TimerAdapter");

    public TimerAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<String> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Returns the fixed labels rather than the list given to setData, so a host can pass the
     * result straight into setData.
     */
    public List<String> getDataList() {
        return Arrays.asList(mMinutes);
    }

    @NonNull
    @Override
    public TimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_timer, parent, false);
        return new TimerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerViewHolder holder, int position) {
        String data = mDataList.get(position);
        // The selected row gets the filled background and white text.
        if (position == mCurrSelectedIndex) {
            holder.mTvDuration.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_timer_item));
            holder.mTvDuration.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            if (position != 0) {
                // For position 1 the text is "15\nmin". The spans run from index 2 to the end
                // (index 6), which shrinks and dims only the line break and "min", so the
                // two-digit number stays large.
                String text = mMinutes[position] + "\nmin";
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new AbsoluteSizeSpan(11, true), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTvDuration.setText(spannableString);
            } else {
                // The off choice has no unit, so it is shown as plain text.
                holder.mTvDuration.setText(mMinutes[0]);
            }
        } else {
            // Clearing the background is needed because rows are recycled and may have been
            // highlighted before.
            holder.mTvDuration.setBackground(null);
            holder.mTvDuration.setTextColor(ContextCompat.getColor(mContext, R.color.text_common_color_first));
            holder.mTvDuration.setText(mMinutes[position]);
        }
        // Derived from the label given to setData, not from the label shown. "OFF" yields -1.
        int minutes = getMinutes(data);

        holder.itemView.setOnClickListener(v -> {
            // Uses the holder's current adapter position instead of the position captured at bind
            // time.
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
     * Matches by substring in the order 15, 30, 45, 60, so a label such as "15 min" gives 15.
     * Null, or any label containing none of these, gives -1.
     */
    private int getMinutes(String label) {
        if (label == null) {
            return -1;
        }
        if (label.contains("15")) {
            return 15;
        }
        if (label.contains("30")) {
            return 30;
        }
        if (label.contains("45")) {
            return 45;
        }
        if (label.contains("60")) {
            return 60;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setCallback(TimerAdapter.TimerAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Inverse of the layout of mMinutes: 30 gives 2. Any value not listed, including -1, maps to
     * 0, the off choice.
     */
    public int getIndexByDuration(int val) {
        if (val == 15) {
            return 1;
        }
        if (val == 30) {
            return 2;
        }
        if (val == 45) {
            return 3;
        }
        if (val == 60) {
            return 4;
        }
        return 0;
    }

    /**
     * Receives the minute count of the tapped row, or -1 for the off row.
     */
    public interface TimerAdapterCallback {
        void onItemClicked(int minutes);
    }

    public static class TimerViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public TextView mTvDuration;

        public TimerViewHolder(View itemView) {
            super(itemView);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
