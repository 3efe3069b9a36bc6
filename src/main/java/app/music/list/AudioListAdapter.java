/*
 * Shows a list of audio records in a RecyclerView, or a single add-music row when the list is
 * empty and hideCreateItem is false. Each audio row carries the title, the mime-type text, cover
 * art, an optional play count and a playing indicator tied to PlaybackLauncher's current path.
 * Each record's flagged field holds its selection state. selectMode switches rows between a select
 * icon and a more button. Partial rebinds through payloads refresh only the select icon or the
 * playing indicator. Clicks go to listener objects that receive this adapter, the record and, for
 * two of them, its position.
 */
package app.music.list;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.music.components.activities.AudioListActivity;
import com.music.models.AudioListType;
import com.welvelix.thcommon_newsui.ui.activity.ActionClickListener4;

import java.util.ArrayList;
import java.util.List;

import app.audio2.MusicUtils;
import app.audio2.PlaybackLauncher;
import app.listeners.AudioListActivityHolder;
import cache.VideoRecord;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, an empty or null list shows no rows at all instead of the add-music row.
     */
    public final boolean hideCreateItem;
    public final AudioListActivity activity;
    /**
     * When true, each row shows the play-times layout, filled from the record's resolution field.
     */
    public final boolean showPlayTimes;

    /**
     * Read only during a full bind, so changing it needs a full rebind of visible rows. Payload
     * binds do not touch the visibility of the select and more icons.
     */
    public boolean selectMode = false;

    /**
     * Source records. The count and view-type methods treat null and empty alike.
     */
    public ArrayList<VideoRecord> items;
    public AudioListActivityHolder listener;

    public AudioListAdapter(@NonNull AudioListActivity activity, boolean hideCreateItem, boolean showPlayTimes) {
        this.activity = activity;
        this.hideCreateItem = hideCreateItem;
        this.showPlayTimes = showPlayTimes;
    }

    /**
     * Counts records whose flagged field is set, walking the whole list on each call. items must
     * be non-null here.
     */
    public int countSelected() {
        int count = 0;
        for (VideoRecord item : items) {
            if (item.flagged) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns a new list of the flagged records in list order. A null items list gives an empty
     * list rather than null.
     */
    @NonNull
    public ArrayList<VideoRecord> getSelectedItems() {
        if (items == null) {
            return new ArrayList<>();
        }
        ArrayList<VideoRecord> result = new ArrayList<>();
        for (VideoRecord item : items) {
            if (item.flagged) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // Empty data yields one placeholder row unless hideCreateItem is set. For example, null
        // items with hideCreateItem false gives a count of 1, and with it true gives 0.
        if (items == null || items.isEmpty()) {
            return hideCreateItem ? 0 : 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the add-music row and type 2 an audio row. The type depends only on whether
        // the list has data, so every row of a non-empty list is type 2.
        return items == null || items.isEmpty() ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder row needs only its label and a click handler, so binding stops here.
        if (holder instanceof AudioListAdapter.CreateNewViewHolder) {
            CreateNewViewHolder viewHolder = (CreateNewViewHolder) holder;
            viewHolder.name.setText(activity.getString(R.string.mu_add_music));
            viewHolder.itemView.setOnClickListener(new ActionClickListener4(this, 2));
            return;
        }
        AudioViewHolder viewHolder = (AudioViewHolder) holder;
        VideoRecord item = items.get(position);
        viewHolder.name.setText(item.title);
        // A mime type of "<unknown>" is replaced by the localized unknown string.
        viewHolder.info.setText("<unknown>".equals(item.mimeType) ? activity.getString(R.string.unknown) : item.mimeType);

        // Runs on every full bind because a recycled holder may still show another row's playing
        // indicator.
        bindPlayingState(viewHolder, item);

        if (showPlayTimes) {
            viewHolder.playTimesLayout.setVisibility(View.VISIBLE);
            viewHolder.playTimes.setText(String.valueOf(item.resolution));
        } else {
            viewHolder.playTimesLayout.setVisibility(View.GONE);
        }

        MusicUtils.loadListCover(activity, AudioListType.TRACK, 0L, null, item.filePath, -1, viewHolder.thumbnail);
        // Both icons get their visibility set in each branch, so a recycled row never keeps the
        // other mode's icon.
        if (selectMode) {
            viewHolder.select.setVisibility(View.VISIBLE);
            viewHolder.more.setVisibility(View.GONE);
            if (item.flagged) {
                viewHolder.select.setImageResource(R.drawable.mu_icon_select_h);
            } else {
                viewHolder.select.setImageResource(R.drawable.mu_icon_select);
            }
        } else {
            viewHolder.select.setVisibility(View.GONE);
            viewHolder.more.setVisibility(View.VISIBLE);
        }

        // New listeners are created on each bind, so they capture the current record and position.
        viewHolder.more.setOnClickListener(new AudioPlayClickListener(this, item, position));
        viewHolder.itemView.setOnClickListener(new SongSelectClickListener(this, item, position));
        viewHolder.itemView.setOnLongClickListener(new SongLongClickListener(this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for empty data. Any other type inflates the standard
        // audio row.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_create_new_item, parent, false);
            return new CreateNewViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_base, parent, false);
        return new AudioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Each payload is handled in turn. "payload_check" only swaps the select icon, and
            // "playing_anim" only reruns bindPlayingState, leaving text and cover untouched. Any
            // other payload object is ignored.
            VideoRecord item = items.get(position);
            for (Object payload : payloads) {
                AudioViewHolder viewHolder = (AudioViewHolder) holder;
                if (payload.equals("payload_check")) {
                    if (item.flagged) {
                        viewHolder.select.setImageResource(R.drawable.mu_icon_select_h);
                    } else {
                        viewHolder.select.setImageResource(R.drawable.mu_icon_select);
                    }
                } else if (payload.equals("playing_anim")) {
                    bindPlayingState(viewHolder, item);
                }
            }
        }
    }

    /**
     * Shows the Lottie indicator only on the row whose filePath equals PlaybackLauncher's current
     * path. It plays while playback runs and pauses otherwise, and every other row hides it. Being
     * static, it can be called with any holder and record.
     */
    public static void bindPlayingState(AudioViewHolder viewHolder, VideoRecord item) {
        if (item.filePath.equals(PlaybackLauncher.getCurrentPath())) {
            viewHolder.playingView.setVisibility(View.VISIBLE);
            if (PlaybackLauncher.isPlaying()) {
                viewHolder.playingView.playAnimation();
            } else {
                viewHolder.playingView.pauseAnimation();
            }
        } else {
            viewHolder.playingView.setVisibility(View.GONE);
        }
    }

    public static final class AudioViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView name;
        public final TextView info;
        public final TextView playTimes;
        public final ImageView more;
        public final ImageView select;
        public final LinearLayout playTimesLayout;
        public final LottieAnimationView playingView;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            name = itemView.findViewById(R.id.tv_name);
            info = itemView.findViewById(R.id.tv_info);
            playTimes = itemView.findViewById(R.id.tv_play_times);
            more = itemView.findViewById(R.id.iv_more);
            select = itemView.findViewById(R.id.iv_select);
            playTimesLayout = itemView.findViewById(R.id.ll_play_times);
            playingView = itemView.findViewById(R.id.lottie_playing);
        }
    }

    public static final class CreateNewViewHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public CreateNewViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
