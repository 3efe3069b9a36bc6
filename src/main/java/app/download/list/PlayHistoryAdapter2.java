/*
 * Shows play history as a short strip: the first ten entries of items become thumbnail tiles, and
 * when there are more, an eleventh tile shows how many remain. Each history tile loads a video
 * frame from the entry's path through Glide, a progress bar from the position saved in
 * ProgressPrefs and the duration as text. Tapping a tile goes to PlayHistoryClickListener with its
 * position. The extra tile's holder registers ActionClickListener2 with action 0, which reads
 * historyModel to open the full history.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.selsarel.main.model.PlayHistoryInfo;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import app.cachekey.LocalMediaItem;
import app.util2.FormatUtils;
import app.util3.ProgressPrefs;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class PlayHistoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Holds PlayHistoryInfo entries and is never null-checked, so it must be assigned before the
     * RecyclerView asks for the item count.
     */
    public ArrayList items;
    /**
     * Read by ActionClickListener2 on the extra tile; while it is null, tapping that tile does
     * nothing.
     */
    public PresenterRef historyModel;

    public PlayHistoryAdapter2(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Caps the strip at 11 rows, e.g. 25 entries give 11 rows, ten tiles plus the extra tile,
        // while 7 entries give 7 rows and no extra tile.
        return Math.min(this.items.size(), 11);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // The type depends only on position, so position 10, which exists only with more than ten
        // entries, is always the extra tile.
        if (i < 10) {
            return 1;
        }
        return 2;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        Context context = this.context;
        if (holder instanceof HistoryItemViewHolder) {
            PlayHistoryInfo playHistoryInfo = (PlayHistoryInfo) this.items.get(i);
            // The saved position is looked up by the entry's path.
            int prefInt = ProgressPrefs.getPrefInt(context, playHistoryInfo.path);
            // -1 means no saved value, shown as a full bar. Otherwise the percentage is saved /
            // duration * 100, e.g. 30000 of 120000 gives 25.
            if (prefInt == -1) {
                prefInt = 100;
            } else if (playHistoryInfo.duration <= 0) {
                // No known duration: the bar is left empty rather than filled by a division by 0.
                prefInt = 0;
            } else {
                float played = prefInt;
                // Dividing as float keeps the fraction, whereas integer division would give 0 for
                // any saved value below the duration.
                prefInt = (int) ((played / playHistoryInfo.duration) * 100.0f);
            }
            HistoryItemViewHolder historyItemViewHolder = (HistoryItemViewHolder) holder;
            HorizontalProgressBar horizontalProgressBar = historyItemViewHolder.progressBar;
            horizontalProgressBar.setUseRoundRect(true);
            horizontalProgressBar.setProgress(prefInt);
            // duration is in milliseconds and is rounded down, then 1 is added, e.g. 59500 gives
            // 59 + 1 = 60 seconds.
            long seconds = (playHistoryInfo.duration / 1000) + 1;
            historyItemViewHolder.durationText.setText(FormatUtils.formatDurationHms(seconds));
            Glide.with(context)
                    .load(new LocalMediaItem(playHistoryInfo.path, "video/*")).priority(Priority.LOW)
                    .centerCrop().dontAnimate().placeholder(R.drawable.ic_default_video_without_border)
                    .error(R.drawable.ic_default_video_without_border).into(historyItemViewHolder.thumbnail);
            // The position is handed on with the entry so the listener knows which tile was
            // tapped.
            historyItemViewHolder.thumbnail.setOnClickListener(new PlayHistoryClickListener(this, playHistoryInfo, i));
            return;
        }
        // Counts the entries beyond the first ten, e.g. 25 entries show "15+".
        String moreCountText = (this.items.size() - 10) + "+";
        ((HistoryMoreViewHolder) holder).countText.setText(moreCountText);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 1 inflates a history tile; any other type inflates the extra tile.
        if (i == 1) {
            return new HistoryItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_horizontal_play_history, viewGroup, false));
        }
        return new HistoryMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_horizontal_play_history_more, viewGroup, false));
    }

    public static final class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView durationText;
        public final HorizontalProgressBar progressBar;
        public final ImageView thumbnail;

        public HistoryItemViewHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            this.progressBar = (HorizontalProgressBar) view.findViewById(R.id.pb_thumbnail);
            this.durationText = (TextView) view.findViewById(R.id.tv_duration);
        }
    }

    public final class HistoryMoreViewHolder extends RecyclerView.ViewHolder {
        // Lets click listeners reach the owning adapter
        public final PlayHistoryAdapter2 adapter = PlayHistoryAdapter2.this;
        public final TextView countText;

        public HistoryMoreViewHolder(View view) {
            super(view);
            this.countText = (TextView) view.findViewById(R.id.tv_video_count_more);
            // Registered once at creation, since the tile's action does not depend on the position
            // it is bound to.
            view.setOnClickListener(new ActionClickListener2(this, 0));
        }
    }
}
