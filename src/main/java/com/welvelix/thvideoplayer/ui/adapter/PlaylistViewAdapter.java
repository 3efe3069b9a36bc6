/*
 * Shows the playlist held by a VideoPlayAdapter, with the playing entry highlighted. Each bound
 * row gets its media data by position and loads its thumbnail and duration through the resource
 * loader. The row takes the selected colors and marker when its position equals mCurrentIndex. A
 * row tap reports the bound position to the callback. setCurrentIndex changes only the field, so
 * rows show the new highlight once they are rebound.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.videoplayer.ThVideoPlayerResourceLoader;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

public class PlaylistViewAdapter extends RecyclerView.Adapter<PlaylistViewAdapter.PlaylistViewHolder> {
    private final Context mContext;
    private final VideoPlayAdapter mVideoPlayAdapter;

    /**
     * Index of the highlighted row, set at construction or through setCurrentIndex; nothing here
     * notifies the RecyclerView when it changes.
     */
    private int mCurrentIndex;

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int mCurrentIndex) {
        this.mCurrentIndex = mCurrentIndex;
    }

    public PlaylistViewAdapter(Context context, VideoPlayAdapter videoPlayAdapter, int index) {
        mContext = context;
        mVideoPlayAdapter = videoPlayAdapter;
        mCurrentIndex = index;
    }

    public VideoPlayAdapter getVideoPlayAdapter() {
        return mVideoPlayAdapter;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.th_playlist_item, parent, false);
        return new PlaylistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(mVideoPlayAdapter, position);

        // The thumbnail and duration loads use the adapter's own context rather than the parent
        // view's context.
        ThVideoPlayerResourceLoader.loadThumbnail(mContext, mediaItemData, holder.ivThumbnail);
        holder.name.setText(mediaItemData.getName());
        // The failure callback may arrive after the holder is recycled or detached, so the parent
        // check skips rows no longer attached. A recycled row hidden that way is shown again here.
        holder.tvDuration.setVisibility(View.VISIBLE);
        ThVideoPlayerResourceLoader.loadDuration(mContext, mediaItemData, holder.tvDuration, () -> {
            // listener - only executes if duration loading fails
            if (holder.itemView.getParent() != null) {
                hideDurationTextView(holder);
            }
        });

        // The selected look and the default look each set the same four properties, so a recycled
        // row never keeps the previous item's colors or marker.
        if (position == mCurrentIndex) {
            showItemMask(holder);
        } else {
            hideItemMask(holder);

        }

        // The lambda captures the position passed to this bind, so the callback receives the index
        // as of binding, not as of the click.
        holder.rlPlaylistRoot.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onPlaylistItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the VideoPlayAdapter, so a change in its count appears
        // only after the RecyclerView is notified.
        return mVideoPlayAdapter.getCount();
    }

    private PlaylistAdapterCallback mCallback;

    public void setPlaylistAdapterCallback(PlaylistAdapterCallback callback) {
        mCallback = callback;
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView name;
        TextView tvDuration;
        ImageView triangle;
        RelativeLayout rlPlaylistRoot;
        View videoSelectedView;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.item_thumbnail);
            name = itemView.findViewById(R.id.item_video_name);
            tvDuration = itemView.findViewById(R.id.item_video_duration);
            triangle = itemView.findViewById(R.id.item_triangle);
            rlPlaylistRoot = itemView.findViewById(R.id.rl_playlist_root);
            videoSelectedView = itemView.findViewById(R.id.playlist_video_selected);
        }
    }

    /**
     * Selected look: the selection view and triangle appear, and both the name and duration text
     * turn to the highlight color.
     */
    private void showItemMask(PlaylistViewHolder holder) {
        holder.videoSelectedView.setVisibility(View.VISIBLE);
        holder.name.setTextColor(Color.parseColor("#4D83E7"));
        holder.tvDuration.setTextColor(Color.parseColor("#4D83E7"));
        holder.triangle.setVisibility(View.VISIBLE);
    }

    /**
     * Default look: the selection view and triangle are gone, and the name and duration text are
     * white.
     */
    private void hideItemMask(PlaylistViewHolder holder) {
        holder.videoSelectedView.setVisibility(View.GONE);
        holder.name.setTextColor(Color.parseColor("#FFFFFF"));
        holder.tvDuration.setTextColor(Color.parseColor("#FFFFFF"));
        holder.triangle.setVisibility(View.GONE);
    }

    private void hideDurationTextView(PlaylistViewHolder holder) {
        holder.tvDuration.setVisibility(View.GONE);
    }

    public interface PlaylistAdapterCallback {
        void onPlaylistItemClicked(int index);
    }

    public interface OnDurationLoadingFailedListener {
        void onDurationLoadingFailed();
    }
}
