/*
 * Shows the playback queue and marks the row whose file path equals the AudioPlayer's current
 * path. That row gets the primary colour, a bold title, a highlighted background and a Lottie
 * animation that runs while audio plays and freezes, tinted, while paused. Each bind reads the
 * player singleton, so rows must be rebound through setData or notify calls when the current track
 * or play state changes. Taps on other tracks and on the remove icon go to the callback. Removing
 * the only remaining track is reported as clearing the queue.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.music.R;
import com.music.controllers.AudioPlayer;
import com.music.models.MUTrack;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;

import java.util.List;

public class PlayingQueueAdapter extends RecyclerView.Adapter<PlayingQueueAdapter.PlayingQueueViewHolder> {

    private static final ThLog gDebug = ThLog.createCommonLogger("PlayingQueueAdapter");

    private final Context mContext;

    private PlayingQueueAdapterCallback mCallback;
    private List<MUTrack> mDataList;


    public PlayingQueueAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<MUTrack> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<MUTrack> getDataList() {
        return mDataList;
    }

    @NonNull
    @Override
    public PlayingQueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_queue, parent, false);
        return new PlayingQueueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayingQueueViewHolder holder, int position) {

        MUTrack track = mDataList.get(position);
        holder.mTvName.setText(track.getTitle());

        String artistName = MusicUtils.getUnknownRawString().equals(track.getArtist()) ? mContext.getString(R.string.unknown) : track.getArtist();
        // The artist is prefixed with a space, a middle dot and a space, so artist "Adele" is
        // shown as " · Adele".
        String extra = " \u00b7 " + artistName;
        holder.mTvInfo.setText(extra);

        gDebug.d("Name: " + track.getTitle() + ", isPlaying:" + track.getPath().equals(AudioPlayer.getInstance(mContext).getCurrentPath()));
        // Every style property is set in both branches, because a recycled holder may still carry
        // the highlight from a row it showed earlier.
        if(track.getPath().equals(AudioPlayer.getInstance(mContext).getCurrentPath())) {
            holder.mTvName.setTextColor(mContext.getColor(R.color.primary_color));
            holder.mTvName.setTypeface(null, Typeface.BOLD);
            holder.mTvInfo.setTextColor(mContext.getColor(R.color.primary_color));
            holder.itemView.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.bg_item_playing_queue_h));
        } else {
            holder.mTvName.setTextColor(mContext.getColor(R.color.text_common_color_first));
            holder.mTvName.setTypeface(null, Typeface.NORMAL);
            holder.mTvInfo.setTextColor(mContext.getColor(R.color.text_common_color_third));
            holder.itemView.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.bg_item_playing_queue));

        }


        handlePlayingAnimationView(holder, track);


        holder.mIvRemove.setOnClickListener(v -> {
            // When one item is left, a remove tap is reported as onPlaylistCleared and
            // onRemoveClicked is not called, so the owner handles the emptied queue through a
            // separate path.
            if(mDataList.size() == 1) {
                if(mCallback != null) {
                    mCallback.onPlaylistCleared();
                }
                return;
            }

            if(mCallback != null) {
                // position is the index captured at bind time. The flag tells the owner whether
                // the removed track is the one the player currently has loaded.
                mCallback.onRemoveClicked(position, mDataList.get(position).getPath().equals(AudioPlayer.getInstance(mContext).getCurrentPath()));
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // Tapping the current track does nothing. Only other tracks are reported, each with
            // its bind-time position.
            if(!track.getPath().equals(AudioPlayer.getInstance(mContext).getCurrentPath())) {
                if(mCallback != null) {
                    mCallback.onItemClicked(track, position);
                }
            }

        });


    }

    /**
     * The animation is shown only on the current track's row and explicitly hidden on every other
     * row, since holders are reused.
     */
    private void handlePlayingAnimationView(PlayingQueueViewHolder held, MUTrack track) {
        if(track.getPath().equals(AudioPlayer.getInstance(mContext).getCurrentPath())) {
            held.mLottiePlaying.setVisibility(View.VISIBLE);
            if(!AudioPlayer.getInstance(mContext).isPlaying()) {
                held.mLottiePlaying.pauseAnimation();

                // The colour filter is added only in the paused state, so the paused frame is
                // tinted with the primary colour. It is removed again when the track plays.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
                // KeyPath("**") matches every layer of the animation, so the filter tints the
                // whole frame.
                held.mLottiePlaying
                        .addValueCallback(
                                new KeyPath("**"),
                                LottieProperty.COLOR_FILTER,
                                new LottieValueCallback<>(filter)
                        );
            } else {
                // The cast selects the addValueCallback overload that takes a LottieValueCallback,
                // since a bare null would match more than one overload.
                held.mLottiePlaying
                        .addValueCallback(
                                new KeyPath("**"),
                                LottieProperty.COLOR_FILTER,
                                (LottieValueCallback<ColorFilter>) null
                        );
                held.mLottiePlaying.playAnimation();
            }
        } else {
            held.mLottiePlaying.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        if(mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    public void setCallback(PlayingQueueAdapterCallback callback) {
        mCallback = callback;
    }


    /**
     * As a static class, the holder keeps no reference to the adapter. Its view lookups happen
     * once, when the holder is created.
     */
    public static class PlayingQueueViewHolder extends RecyclerView.ViewHolder {

        public LottieAnimationView mLottiePlaying;
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mIvRemove;

        public PlayingQueueViewHolder(View view) {
            super(view);
            mLottiePlaying = view.findViewById(R.id.lottie_playing);
            mTvName = view.findViewById(R.id.tv_name);
            mTvInfo = view.findViewById(R.id.tv_info);
            mIvRemove = view.findViewById(R.id.iv_remove);
        }

    }

    public interface PlayingQueueAdapterCallback {

        void onItemClicked(MUTrack track, int position);

        /**
         * isPlayingTrack is true when the removed row holds the player's current path.
         */
        void onRemoveClicked(int position, boolean isPlayingTrack);

        void onPlaylistCleared();

    }

}
