/*
 * Shows cast targets in a RecyclerView. setData copies the given list into the adapter's own list
 * and redraws every row. onBindViewHolder picks an icon and a protocol label from the device type
 * held in each TvData's details. A row tap passes that TvData to the callback, if one is set.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.util.ArrayUtils;
import com.welvelix.thinkcast.dlna.DLNACastDevice;
import com.welvelix.thinkcast.googlecast.GoogleCastDevice;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.TvData;

import java.util.ArrayList;
import java.util.List;

public class CastDevicesAdapter extends RecyclerView.Adapter<CastDevicesAdapter.CastDevicesViewHolder> {
    private final Context mContext;
    /**
     * The adapter owns this list; setData clears and refills it rather than keeping the caller's
     * list, so later changes to that list do not reach the rows.
     */
    private List<TvData> mDataList = new ArrayList<>();

    private CastDevicesAdapterCallback mCallback;

    public CastDevicesAdapter(Context context) {
        mContext = context;
    }

    public void setCallback(CastDevicesAdapterCallback callback) {
        mCallback = callback;
    }


    @NonNull
    @Override
    public CastDevicesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.item_cast_devices, parent, false);
        return new CastDevicesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CastDevicesViewHolder holder, int position) {
        final TvData tvData = mDataList.get(position);

        // Only DLNA and Google Cast devices set the icon and label; for any other details type, a
        // recycled holder keeps whatever the previous row showed.
        if (tvData.details instanceof DLNACastDevice) {
            holder.mIvIcon.setImageResource(R.drawable.ic_vector_cast_device_dlna);
            holder.mTvProtocol.setText(R.string.dlna);
        } else if (tvData.details instanceof GoogleCastDevice) {
            holder.mIvIcon.setImageResource(R.drawable.ic_vector_cast_device_chrome);
            holder.mTvProtocol.setText(R.string.google_cast);
        }

        holder.mTvName.setText(tvData.title);

        // The listener captures this row's TvData and reads mCallback at click time, so a callback
        // set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onItemClicked(tvData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<TvData> tvData) {
        mDataList.clear();
        // A null or empty list leaves the adapter empty, and every row is redrawn because no diff
        // is computed.
        if (!ArrayUtils.isEmpty(tvData)) {
            mDataList.addAll(tvData);
        }
        notifyDataSetChanged();
    }

    public static class CastDevicesViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvIcon;
        public TextView mTvName;
        public TextView mTvProtocol;

        public CastDevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_device_name);
            mIvIcon = itemView.findViewById(R.id.iv_cast_device);
            mTvProtocol = itemView.findViewById(R.id.tv_protocol);
        }
    }

    public interface CastDevicesAdapterCallback {
        void onItemClicked(TvData tvData);
    }
}
