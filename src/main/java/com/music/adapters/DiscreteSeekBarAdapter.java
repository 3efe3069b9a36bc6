/*
 * Shows a horizontal scale of float values, such as playback speeds, as a row of tick marks with
 * one highlighted label. Each value picks its tick size and label from whether it is a whole
 * number, a half step or neither. The highlighted index is kept in mHighlightIndex.
 * setHighlightIndex moves it and sends "text" payloads, so affected rows only restyle their label
 * instead of rebinding fully. setInitialIndex is meant to be called before the first binds, so the
 * starting item comes up highlighted.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.welvelix.common.ThLog;

import java.util.Iterator;
import java.util.List;

public class DiscreteSeekBarAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<DiscreteSeekBarAdapter.DiscreteBarViewHolder> {
    private static final ThLog gDebug = ThLog.createCommonLogger("DiscreteSeekBarAdapter");
    /**
     * Payload token sent by setHighlightIndex; the three-argument onBindViewHolder restyles the
     * label only when it sees this token.
     */
    private static final String PAYLOAD_TEXT = "text";
    private final Context mContext;
    private List<Float> mDataList;
    /**
     * -1 means nothing is highlighted yet; setHighlightIndex then refreshes item 0 in place of an
     * old index.
     */
    private int mHighlightIndex = -1;
    /**
     * Highlighted on its first full bind and then reset to -1, so later full binds depend only on
     * mHighlightIndex.
     */
    private int mInitialIndex;
    private DiscreteBarClickListener mListener;

    public interface DiscreteBarClickListener {
        void onBarClicked(int index);
    }

    public DiscreteSeekBarAdapter(Context context) {
        this.mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Float> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void setInitialIndex(int initialIndex) {
        // Both are set so the first full bind and later payload binds agree on the highlighted
        // item.
        this.mInitialIndex = initialIndex;
        this.mHighlightIndex = initialIndex;
    }

    @NonNull
    @Override
    public DiscreteBarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discrete_bar, parent, false);
        return new DiscreteBarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscreteBarViewHolder holder, int position) {
        // Full binds set the label style from the current highlight, so recycled holders do not
        // keep the style of their previous use.
        if (position == this.mInitialIndex) {
            highlightText(holder);
            // Once cleared, a rebind of this position falls through to the mHighlightIndex check,
            // so moving the highlight away unhighlights it.
            this.mInitialIndex = -1;
        } else if (position == this.mHighlightIndex) {
            highlightText(holder);
        } else {
            unhighlightText(holder);
        }
        Float value = this.mDataList.get(position);
        // Whole values such as 2.0 show "2x" through the int cast with the large tick; 1.5 leaves
        // 0 after % 0.5 and shows "1.5x" with the middle tick; 1.2 leaves a remainder and hides
        // its label.
        if (value % 1.0f == 0.0f) {
            holder.mTvPlaySpeed.setVisibility(View.VISIBLE);
            holder.mTvPlaySpeed.setText(((int) value.floatValue() + "x"));
            holder.mIvBar.setImageResource(R.drawable.scale_bar_1_0);
        } else if (value % 0.5f == 0.0f) {
            holder.mTvPlaySpeed.setVisibility(View.VISIBLE);
            holder.mTvPlaySpeed.setText((float) value + "x");
            holder.mIvBar.setImageResource(R.drawable.scale_bar_0_5);
        } else {
            holder.mTvPlaySpeed.setVisibility(View.GONE);
            holder.mIvBar.setImageResource(R.drawable.scale_bar_0_1);
        }
        // The listener receives the position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBarClicked(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull DiscreteBarViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind was requested.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        Iterator<Object> it = payloads.iterator();
        while (it.hasNext()) {
            // Payloads other than PAYLOAD_TEXT are ignored, and each matching entry reapplies the
            // same style.
            if (it.next().equals(PAYLOAD_TEXT)) {
                gDebug.d("==============> DiscreteSeekBarAdapter > onBindViewHolder > update text");
                if (position == mHighlightIndex)
                    highlightText(holder);
                else
                    unhighlightText(holder);
            }
        }
    }

    private void highlightText(@NonNull DiscreteBarViewHolder holder) {
        holder.mTvPlaySpeed.setTextColor(mContext.getColor(R.color.primary_color));
        holder.mTvPlaySpeed.setTextSize(18.0f);
        holder.mTvPlaySpeed.setTypeface(null, Typeface.BOLD);
    }

    private void unhighlightText(@NonNull DiscreteBarViewHolder holder) {
        holder.mTvPlaySpeed.setTextColor(mContext.getColor(R.color.text_common_color_second));
        holder.mTvPlaySpeed.setTextSize(14.0f);
        holder.mTvPlaySpeed.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        if (this.mDataList == null) {
            return 0;
        }
        return this.mDataList.size();
    }

    public void setHighlightIndex(int index) {
        int oldIndex = this.mHighlightIndex;
        this.mHighlightIndex = index;
        // Besides the old index, refreshes the multiples of 5 around the new one: index 7 in 20
        // items refreshes 5 and 10. Item 7 itself is refreshed only when the index is a multiple
        // of 5, as with 10, whose floor and ceil are both 10.
        notifyItemChanged(oldIndex == -1 ? 0 : oldIndex, PAYLOAD_TEXT);
        notifyItemChanged(getFloor(index), PAYLOAD_TEXT);
        notifyItemChanged(getCeil(index), PAYLOAD_TEXT);
    }

    // Nearest multiple of 5 at or below i
    public int getFloor(int i) {
        // Counts down from i, so 13 gives 10; a negative i skips the loop and gives 0.
        for (int candidate = i; candidate >= 0; candidate--) {
            if (candidate % 5 == 0) {
                return candidate;
            }
        }
        return 0;
    }

    // Nearest multiple of 5 at or above i within the item range, 0 if none
    public int getCeil(int i) {
        // Bounded by getItemCount, so 13 in 20 items gives 15, while 16 in 18 items finds no
        // multiple and gives 0.
        for (int candidate = i; candidate < getItemCount(); candidate++) {
            if (candidate % 5 == 0) {
                return candidate;
            }
        }
        return 0;
    }

    /**
     * No bounds check: setData must have supplied a list that covers i.
     */
    public float getValueAt(int i) {
        return this.mDataList.get(i);
    }

    public void setListener(DiscreteBarClickListener listener) {
        this.mListener = listener;
    }

    public static class DiscreteBarViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public ImageView mIvBar;
        public TextView mTvPlaySpeed;

        public DiscreteBarViewHolder(View view) {
            // Views are looked up once per holder and reused on every bind.
            super(view);
            this.mIvBar = view.findViewById(R.id.iv_bar);
            this.mTvPlaySpeed = view.findViewById(R.id.tv_play_speed);
        }
    }
}
