/*
 * Lists tracks with title, artist, optional play count and a playing indicator. When the list is
 * empty it shows one add-music row, or nothing when adding is disallowed. In normal mode taps and
 * the more button go to the callback. Edit mode, switched by enterEditMode and exitEditMode, shows
 * select icons and toggles each track's own selected flag on tap. Payload notifications refresh a
 * row's select icon or playing animation. Selection lives on the MUTrack objects, so the selection
 * getters and selectAll and unselectAll all work on the shared list.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.music.R;
import com.music.controllers.AudioPlayer;
import com.music.models.MUTrack;
import com.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ADD_MUSIC = 1;
    private static final int VIEW_TYPE_DATA = 2;

    private static final String PAYLOAD_CHECK = "payload_check";
    /**
     * Public so code outside the adapter can post it with notifyItemChanged to refresh a row's
     * playing indicator.
     */
    public static final String PAYLOAD_PLAYING_ANIM = "playing_anim";

    private final Context mContext;
    /**
     * When true, an empty list shows no rows instead of the add-music row.
     */
    private final boolean mDisallowAddAudios;
    /**
     * Controls whether every data row shows its play-count block.
     */
    private final boolean mShowPlayTimes;
    private List<MUTrack> mDataList;
    private AudioListAdapterCallback mCallback;
    /**
     * A change needs a full rebind, which enterEditMode and exitEditMode both request.
     */
    private boolean mIsInEditMode = false;

    public AudioListAdapter(Context context, boolean disallowAddAudios, boolean showPlayTimes) {
        mContext = context;
        mDisallowAddAudios = disallowAddAudios;
        mShowPlayTimes = showPlayTimes;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<MUTrack> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ADD_MUSIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_create_new_item, parent, false);
            return new AddMusicViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_base, parent, false);
            return new AudioListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddMusicViewHolder) {
            AddMusicViewHolder addMusicViewHolder = (AddMusicViewHolder) holder;
            addMusicViewHolder.mTvName.setText(mContext.getString(R.string.mu_add_music));
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onAddMusicClicked();
                }
            });
        } else {
            AudioListViewHolder audioListViewHolder = (AudioListViewHolder) holder;
            MUTrack track = mDataList.get(position);
            audioListViewHolder.mTvName.setText(track.getTitle());
            // An artist equal to the raw unknown marker is shown as the localized unknown string,
            // and any other value is shown as is.
            audioListViewHolder.mTvInfo.setText(MusicUtils.getUnknownRawString().equals(track.getArtist()) ? mContext.getString(R.string.unknown) : track.getArtist());

            handlePlayingAnimationView(audioListViewHolder, track);

            if (mShowPlayTimes) {
                audioListViewHolder.mLlPlayTimes.setVisibility(View.VISIBLE);
                audioListViewHolder.mTvPlayTimes.setText(String.valueOf(track.getPlayTimes()));
            } else {
                audioListViewHolder.mLlPlayTimes.setVisibility(View.GONE);
            }

            MusicUtils.loadTrackThumbnail(mContext, track.getPath(), audioListViewHolder.mIvThumbnail);

            // Edit mode swaps the more button for the select icon, whose image follows the track's
            // current flag.
            if (mIsInEditMode) {
                audioListViewHolder.mIvSelect.setVisibility(View.VISIBLE);
                audioListViewHolder.mIvMore.setVisibility(View.GONE);

                if (track.isSelected()) {
                    audioListViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
                } else {
                    audioListViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
                }
            } else {
                audioListViewHolder.mIvSelect.setVisibility(View.GONE);
                audioListViewHolder.mIvMore.setVisibility(View.VISIBLE);
            }
            audioListViewHolder.mIvMore.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onMoreClicked(track, position);
                }
            });
            // Without a callback a click does nothing, even in edit mode, because the toggle sits
            // inside the null check.
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    if (mIsInEditMode) {
                        track.setSelected(!track.isSelected());
                        notifyItemChanged(position, PAYLOAD_CHECK);
                        // Reports the selected count after the toggle together with the full list
                        // size, for example 3 of 10.
                        mCallback.onItemClickedInEditMode(getSelectedItemCount(), mDataList.size());
                    } else {
                        mCallback.onItemClicked(track, position);
                    }
                }
            });
            // Outside edit mode a long press marks this track selected and returns true to consume
            // the press. In edit mode it returns false and leaves the press unconsumed.
            holder.itemView.setOnLongClickListener(v -> {
                if (mIsInEditMode) {
                    return false;
                } else {
                    track.setSelected(true);
                    if (mCallback != null) {
                        mCallback.onItemLongClicked();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The track is read once and reused for every payload in this rebind.
            MUTrack track = mDataList.get(position);
            for (Object object : payloads) {
                AudioListViewHolder audioListViewHolder = (AudioListViewHolder) holder;
                if (object.equals(PAYLOAD_CHECK)) {
                    if (track.isSelected()) {
                        audioListViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
                    } else {
                        audioListViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
                    }
                } else if (object.equals(PAYLOAD_PLAYING_ANIM)) {
                    handlePlayingAnimationView(audioListViewHolder, track);
                }
            }
        }
    }

    private void handlePlayingAnimationView(AudioListViewHolder audioListViewHolder, MUTrack track) {
        // A row is current when its path equals the player's current path. Its animation is then
        // shown and paused or played to match the player, and it is hidden on every other row.
        if (track.getPath().equals(AudioPlayer.getInstance(mContext).getCurrentPath())) {
            audioListViewHolder.mLottie.setVisibility(View.VISIBLE);
            if (!AudioPlayer.getInstance(mContext).isPlaying()) {
                audioListViewHolder.mLottie.pauseAnimation();
            } else {
                audioListViewHolder.mLottie.playAnimation();
            }
        } else {
            audioListViewHolder.mLottie.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows when adding is disallowed, and one add-music row
        // otherwise.
        if (mDataList == null || mDataList.isEmpty()) {
            if (mDisallowAddAudios) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return mDataList.size();
        }
    }

    /**
     * Walks mDataList directly, so setData must have been called first.
     */
    public int getSelectedItemCount() {
        int count = 0;
        for (MUTrack track : mDataList) {
            if (track.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Guards against a null list and returns a new list, empty or holding the same track objects
     * that are selected.
     */
    public @NonNull List<MUTrack> getSelectedItemList() {
        if (mDataList == null) {
            return new ArrayList<>();
        }
        List<MUTrack> trackList = new ArrayList<>();
        for (MUTrack track : mDataList) {
            if (track.isSelected()) {
                trackList.add(track);
            }
        }
        return trackList;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectAll() {
        for (MUTrack track : mDataList) {
            track.setSelected(true);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unselectAll() {
        for (MUTrack track : mDataList) {
            track.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void enterEditMode() {
        mIsInEditMode = true;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void exitEditMode() {
        mIsInEditMode = false;
        unselectAll();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes the caller makes affect the rows.
     */
    public List<MUTrack> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same empty test as getItemCount; when adding is disallowed the count is 0, so
        // this type is never requested.
        if (mDataList == null || mDataList.isEmpty()) {
            return VIEW_TYPE_ADD_MUSIC;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    /**
     * Hooks for the add-music row, taps in each mode, the long press and the more button.
     */
    public interface AudioListAdapterCallback {

        void onAddMusicClicked();

        void onItemClicked(MUTrack track, int position);

        void onItemClickedInEditMode(int selectedCount, int totalCount);

        void onItemLongClicked();

        void onMoreClicked(MUTrack track, int position);
    }

    public static class AddMusicViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvName;

        public AddMusicViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public static class AudioListViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public TextView mTvPlayTimes;
        public ImageView mIvMore;
        public ImageView mIvSelect;
        public LinearLayout mLlPlayTimes;
        public LottieAnimationView mLottie;

        public AudioListViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mTvPlayTimes = itemView.findViewById(R.id.tv_play_times);
            mIvMore = itemView.findViewById(R.id.iv_more);
            mIvSelect = itemView.findViewById(R.id.iv_select);
            mLlPlayTimes = itemView.findViewById(R.id.ll_play_times);
            mLottie = itemView.findViewById(R.id.lottie_playing);
        }
    }

    public void setCallback(AudioListAdapterCallback callback) {
        mCallback = callback;
    }
}
