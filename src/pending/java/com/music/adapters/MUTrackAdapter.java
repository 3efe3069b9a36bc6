/*
 * Lists tracks beneath a header row of play-all and shuffle-all buttons, building on
 * MUBaseAdapter, whose data list, edit mode and selection it uses. Position 0 is the header, every
 * later position is a data row, and getOffset reports that one leading non-data position. An empty
 * or null list shows nothing, not even the header. Data rows show title, artist, thumbnail and a
 * Lottie indicator for the AudioPlayer's current track; a PAYLOAD_PLAYING_ANIM payload refreshes
 * only that indicator. The header buttons load tracks into the player, start playback and then
 * notify the callback.
 */
package com.music.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.music.R;
import com.music.common.MUConfigHost;
import com.music.controllers.AudioPlayer;
import com.music.models.MUTrack;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.patternlockview.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class MUTrackAdapter extends MUBaseAdapter<MUTrack> {

    /**
     * When this key is among a rebind's payloads, the row's playing indicator is updated from the
     * player state.
     */
    public static final String PAYLOAD_PLAYING_ANIM = "payload_playing_anim";

    private static final int VIEW_TYPE_TOP_BUTTONS = 1;
    private static final int VIEW_TYPE_DATA = 2;

    private static final ThLog gDebug = ThLog.createCommonLogger("MUTrackAdapter");

    private final Context mContext;

    private TrackAdapterCallback mCallback;


    public MUTrackAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Only the header type has its own layout; data rows use the base adapter's layout.
        if (viewType == VIEW_TYPE_TOP_BUTTONS) {
            return R.layout.mu_item_top_buttons;
        } else {
            return super.getLayoutResId(viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a data row.
        if (position == 0) {
            return VIEW_TYPE_TOP_BUTTONS;
        } else {
            return VIEW_TYPE_DATA;
        }
    }


    @Override
    public int getItemCount() {
        // With no tracks the header is hidden too, so the count is 0 rather than the offset.
        // Otherwise, 5 tracks give 6 rows.
        if (getDataList() == null || getDataList().isEmpty()) {
            return 0;
        } else {
            return getDataList().size() + getOffset();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        if (viewType == VIEW_TYPE_TOP_BUTTONS) {
            return new TopButtonsViewHolder(view);
        } else {
            return new MUTrackAdapter.MUTrackViewHolder(view);
        }
    }


    @Override
    public void bindDataViewHolder(MUTrack track, @NonNull RecyclerView.ViewHolder holder, int position) {
        MUTrackViewHolder held = (MUTrackViewHolder) holder;

        String title = track.getTitle();
        String artistName = MusicUtils.getUnknownRawString().equals(track.getArtist()) ? mContext.getString(R.string.unknown) : track.getArtist();
        held.mTvName.setText(title);
        held.mTvInfo.setText(artistName);
        // The thumbnail background is set again on each bind, because the holder may have been
        // recycled.
        held.mFlThumbnail.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_base_thumbnail));


        handlePlayingAnimationView(held, track);

        MusicUtils.loadTrackThumbnail(mContext, track.getPath(), held.mIvThumbnail);

        // The callback receives the strings as displayed, with the unknown label already
        // substituted, plus the bind-time position.
        held.mIvMore.setOnClickListener(v -> {
            if(mCallback != null) {
                mCallback.onMoreClicked(title, artistName, position);
            }
        });


        held.itemView.setOnClickListener(v -> {
            if(mCallback != null) {
                mCallback.onItemClicked(track, position);
            }
        });
    }

    @Override
    public void bindDataViewHolder(MUTrack track, @NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base payload handling runs first. The loop then checks every payload, and the
        // instanceof test skips the header holder, which has no indicator.
        super.bindDataViewHolder(track, holder, position, payloads);
        for (Object obj : payloads) {
            if (obj.equals(PAYLOAD_PLAYING_ANIM)) {
                if(holder instanceof MUTrackViewHolder) {
                    handlePlayingAnimationView((MUTrackViewHolder)holder, track);
                }
            }
        }
    }

    @Override
    public int getOffset() {
        return 1;
    }

    /**
     * Unlike the queue screen, no tint is applied here; the paused state only stops the animation.
     * Rows that are not current have the indicator hidden, because holders are reused.
     */
    private void handlePlayingAnimationView(MUTrackViewHolder held, MUTrack track) {
        if(track.getPath().equals(AudioPlayer.getInstance(mContext).getCurrentPath())) {
            held.mLottie.setVisibility(View.VISIBLE);
            if(!AudioPlayer.getInstance(mContext).isPlaying()) {
                held.mLottie.pauseAnimation();
            } else {
                held.mLottie.playAnimation();
            }
        } else {
            held.mLottie.setVisibility(View.GONE);
        }
    }

    public void setCallback(TrackAdapterCallback callback) {
        mCallback = callback;
    }

    public static class MUTrackViewHolder extends BaseDataViewHolder {

        public FrameLayout mFlThumbnail;
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public LottieAnimationView mLottie;

        public MUTrackViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mFlThumbnail = view.findViewById(R.id.fl_thumbnail);
            mIvThumbnail = view.findViewById(R.id.iv_thumbnail);
            mTvName = view.findViewById(R.id.tv_name);
            mTvInfo = view.findViewById(R.id.tv_info);
            mLottie = view.findViewById(R.id.lottie_playing);
        }

    }

    /**
     * An inner, non-static class, so the click handlers can reach the adapter's data list, edit
     * mode, selection and callback.
     */
    public class TopButtonsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLlPlay;
        public LinearLayout mLlShuffle;

        public TopButtonsViewHolder(@NonNull View view) {
            super(view);
            mLlPlay = view.findViewById(R.id.ll_play);
            mLlShuffle = view.findViewById(R.id.ll_shuffle);
            setupClicks();
        }

        private void setupClicks() {
            // Holds the holder itself so the lambdas can reach its button views to obtain a
            // Context.
            final TopButtonsViewHolder holder = TopButtonsViewHolder.this;

            mLlPlay.setOnClickListener(v -> {
                // The list is copied before it goes to the player, so later edits to the adapter's
                // list or selection leave the loaded playlist unchanged. In edit mode only the
                // selected tracks are used.
                final List<MUTrack> tracks = new ArrayList<>(isInEditMode() ? getSelectedDataList() : getDataList());
                if (!tracks.isEmpty()) {
                    AudioPlayer player = AudioPlayer.getInstance(holder.mLlPlay.getContext());
                    player.setPlaylist(tracks);
                    // The play mode is both saved through MUConfigHost and applied to the live
                    // player, so the stored setting and the player agree. Play-all uses mode 1 and
                    // shuffle-all uses mode 3.
                    MUConfigHost.setPlayMode(holder.mLlPlay.getContext(), 1);
                    player.setPlayMode(1);
                    // The shuffle list is rebuilt from index 0 before play(0) is called, matching
                    // the index that starts playback.
                    player.setupShuffleList(0, null, 0);
                    player.play(0);

                    if (mCallback != null) {
                        mCallback.onPlayButtonClicked();
                    }
                    EasyTracker.getInstance().sendEvent("clk_play_all", new EasyTracker.EventParamBuilder().add("source", "track").build());
                } else {
                    // An empty list, such as edit mode with nothing selected, starts no playback
                    // and reports onOperationButNoItemSelected instead.
                    if (mCallback != null) {
                        mCallback.onOperationButNoItemSelected();
                    }
                }
            });

            mLlShuffle.setOnClickListener(v -> {
                final List<MUTrack> tracks = new ArrayList<>(isInEditMode() ? getSelectedDataList() : getDataList());
                if (!tracks.isEmpty()) {
                    AudioPlayer player = AudioPlayer.getInstance(holder.mLlShuffle.getContext());
                    player.setPlaylist(tracks);
                    MUConfigHost.setPlayMode(holder.mLlShuffle.getContext(), 3);
                    player.setPlayMode(3);
                    // A random index is drawn from the track count, and the same index is passed
                    // to setupShuffleList and to play.
                    int pos = RandomUtils.randInt(tracks.size());
                    player.setupShuffleList(pos, null, 0);
                    player.play(pos);

                    if (mCallback != null) {
                        mCallback.onShuffleButtonClicked();
                    }
                    EasyTracker.getInstance().sendEvent("clk_shuffle_all", new EasyTracker.EventParamBuilder().add("source", "track").build());
                } else {
                    if (mCallback != null) {
                        mCallback.onOperationButNoItemSelected();
                    }
                }

            });
        }

    }

    public interface TrackAdapterCallback {
        void onItemClicked(MUTrack track, int position);

        void onMoreClicked(String title, String artistName, int position);

        void onPlayButtonClicked();

        void onShuffleButtonClicked();

        void onOperationButNoItemSelected();
    }


}
