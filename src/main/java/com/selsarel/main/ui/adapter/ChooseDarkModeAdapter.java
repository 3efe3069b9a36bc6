/*
 * Shows a fixed three-row list of dark mode choices, each labelled by getDarkModeStr and checked
 * when it matches the mode stored by setDarkMode. A click travels from the holder through a lambda
 * made in onCreateViewHolder to whichever listener is registered at that moment. The holder turns
 * its adapter position back into a mode value before calling it.
 */
package com.selsarel.main.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.model.DarkMode;
import com.welvelix.common.AppContext;

public class ChooseDarkModeAdapter extends RecyclerView.Adapter<ChooseDarkModeAdapter.ChooseDarkModeViewHolder> {
    /**
     * Row position i holds mode i + 1. The click mapping in ChooseDarkModeViewHolder repeats these
     * values by position, so the two must change together.
     */
    private final int[] mChooseList = {1, 2, 3}; // |关闭|开启|跟随系统|
    /**
     * Starts at 0, which matches no row, so no row is checked until setDarkMode is called.
     */
    private int mSelectedDarkMode;
    private OnItemClickListener mOnItemClickListener;

    public void setDarkMode(@DarkMode int darkMode) {
        // Only stores the value; rows already bound keep their old check mark until they are bound
        // again.
        mSelectedDarkMode = darkMode;
    }

    public void registerClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void unRegisterClickListener() {
        mOnItemClickListener = null;
    }

    @NonNull
    @Override
    public ChooseDarkModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose, parent, false);
        // The holder asks the adapter for the listener at click time, so a listener registered,
        // replaced or unregistered after the rows exist takes effect.
        return new ChooseDarkModeViewHolder(v, darkMode -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(darkMode);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseDarkModeViewHolder holder, int position) {
        @DarkMode int darkMode = mChooseList[position];
        String darkModeStr = getDarkModeStr(darkMode);
        holder.mNameTv.setText(darkModeStr);

        if (darkMode == mSelectedDarkMode) {
            holder.mCheckedImg.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckedImg.setVisibility(View.GONE);
        }

        // The divider is hidden only on the last row; other rows set it back to VISIBLE.
        if (position == mChooseList.length - 1) {
            holder.mDivisionView.setVisibility(View.GONE);
        } else {
            holder.mDivisionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mChooseList.length;
    }

    /**
     * Any value outside 1 to 3 gives an empty label.
     */
    public String getDarkModeStr(int darkMode) {
        switch (darkMode) {
            case 1:
                return AppContext.get().getString(R.string.th_torvetor_item_toggle_off);
            case 2:
                return AppContext.get().getString(R.string.th_torvetor_item_toggle_on);
            case 3:
                return AppContext.get().getString(R.string.follow_system);
            default:
                return "";
        }
    }

    public interface OnItemClickListener {
        /**
         * 监听选择　dark mode item
         * @param darkMode　@see {@link DarkMode}
         */
        void onItemClick(@DarkMode int darkMode);
    }

    public static class ChooseDarkModeViewHolder extends RecyclerView.ViewHolder {
        public TextView mNameTv;
        public ImageView mCheckedImg;
        public View mDivisionView;

        /**
         * The listener passed here is the adapter's forwarding lambda, not the registered listener
         * itself.
         */
        public ChooseDarkModeViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.tv_name);
            mCheckedImg = itemView.findViewById(R.id.img_checked);
            mDivisionView = itemView.findViewById(R.id.division_view);

            // Position 0, 1 or 2 becomes mode 1, 2 or 3. Any other position, such as NO_POSITION
            // when the holder is not attached, is passed on as 0.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    int darkMode;
                    int pos = getAbsoluteAdapterPosition();
                    switch (pos) {
                        case 0:
                            darkMode = 1;
                            break;
                        case 1:
                            darkMode = 2;
                            break;
                        case 2:
                            darkMode = 3;
                            break;
                        default:
                            darkMode = 0;
                            break;
                    }
                    listener.onItemClick(darkMode);
                }
            });
        }
    }
}
