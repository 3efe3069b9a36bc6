/*
 * Shows audio options as icon-and-title rows and passes the tapped option to the listener. Each
 * option's icon and title resources come from MusicUtils, and setData replaces the list and
 * redraws all rows.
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
import com.music.models.AudioOption;
import com.music.utils.MusicUtils;

import java.util.List;

public class AudioOptionsAdapter extends RecyclerView.Adapter<AudioOptionsAdapter.AudioOptionsViewHolder> {

    private final Context mContext;
    private List<AudioOption> mDataList;

    private OnOptionClickListener mListener;

    public AudioOptionsAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<AudioOption> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public AudioOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_audio_options, parent, false);
        return new AudioOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioOptionsViewHolder holder, int position) {
        AudioOption option = mDataList.get(position);
        // Resource ids are resolved per option through MusicUtils, not read from the option.
        int iconId = MusicUtils.getOptionIconResId(option);
        int titleId = MusicUtils.getOptionTitleResId(option);
        holder.mTvTitle.setText(titleId);
        holder.mIvIcon.setImageResource(iconId);

        // The listener field is read at click time, so setting it after binding still takes
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOptionClicked(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, gives no rows.
        if (mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class AudioOptionsViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvIcon;
        public TextView mTvTitle;

        public AudioOptionsViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnOptionClickListener {

        void onOptionClicked(AudioOption option);
    }

    public void setListener(OnOptionClickListener listener) {
        mListener = listener;
    }
}
