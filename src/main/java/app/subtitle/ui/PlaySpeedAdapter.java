/*
 * Draws a playback-speed scale in a RecyclerView, with one tick per PlaySpeed. Values that are
 * multiples of 0.5 get a major bar and a label, while the others get a minor bar with no label.
 * The row at selectedIndex, or the one-off pendingHighlightIndex, gets larger, bold accent text.
 * setSelectedPosition moves the highlight by sending a "text" payload to the old and new rows, and
 * the payload bind restyles only that text. Taps go to PlaySpeedClickListener, which reads the
 * SelectionCallback stored in scaleView.
 */
package app.subtitle.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.SelectionCallback;

import java.util.Iterator;
import java.util.List;

import com.welvelix.thvideoplayer.model.PlaySpeed;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class PlaySpeedAdapter extends RecyclerView.Adapter {
    public final Context context;
    public SelectionCallback scaleView;
    public List<PlaySpeed> speeds;
    /**
     * -1 means nothing is selected and no row is highlighted.
     */
    public int selectedIndex = -1;
    /**
     * One-shot highlight: the first full bind of this row highlights it and resets the value to
     * -1, after which selectedIndex alone decides.
     */
    public int pendingHighlightIndex = -1;

    public PlaySpeedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Selected style is the accent color, 18sp and bold; unselected rows get 14sp, normal weight
     * and the third text color (setTextSize with a float uses sp).
     */
    public final void highlightText(@NonNull PlaySpeedViewHolder playSpeedViewHolder) {
        TextView textView = playSpeedViewHolder.speedText;
        textView.setTextColor(this.context.getColor(R.color.th_audio_primary_color));
        TextView textView2 = playSpeedViewHolder.speedText;
        textView2.setTextSize(18.0f);
        textView2.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public final int getItemCount() {
        List<PlaySpeed> list = this.speeds;
        return list == null ? 0 : list.size();
    }

    /**
     * speeds must be set before binding; while it is null getItemCount returns 0, so no bind
     * happens.
     */
    public final void onBindViewHolder(@NonNull PlaySpeedViewHolder playSpeedViewHolder, final int i) {
        final PlaySpeed playSpeed = this.speeds.get(i);
        if (i == this.pendingHighlightIndex) {
            highlightText(playSpeedViewHolder);
            this.pendingHighlightIndex = -1;
        } else if (i == this.selectedIndex) {
            highlightText(playSpeedViewHolder);
        } else {
            playSpeedViewHolder.speedText.setTextColor(this.context.getColor(R.color.th_audio_text_common_color_third));
            playSpeedViewHolder.speedText.setTextSize(14.0f);
            playSpeedViewHolder.speedText.setTypeface(null, Typeface.NORMAL);
        }
        // Doubling the speed and testing whether it lies within 0.001 of an integer detects
        // multiples of 0.5 despite float error. For example, 1.5 gives 3.0 (major bar, labelled)
        // and 1.25 gives 2.5 (minor bar, no label).
        float halfSteps = playSpeed.getValue() * 2.0f;
        if (Math.abs(halfSteps - Math.round(halfSteps)) < 0.001f) {
            playSpeedViewHolder.speedText.setVisibility(View.VISIBLE);
            playSpeedViewHolder.speedText.setText(playSpeed.getText());
            playSpeedViewHolder.barView.setImageResource(R.drawable.th_play_speed_scale_bar_major);
        } else {
            playSpeedViewHolder.speedText.setVisibility(View.GONE);
            playSpeedViewHolder.barView.setImageResource(R.drawable.th_play_speed_scale_bar_minor);
        }
        playSpeedViewHolder.itemView.setOnClickListener(new PlaySpeedClickListener(this, i));
    }

    /**
     * The old and new rows each get the "text" payload. Indexes outside 0 to count-1, such as -1,
     * are skipped, and when i equals the old index that row is notified twice.
     */
    public final void setSelectedPosition(int i) {
        int previousIndex = this.selectedIndex;
        this.selectedIndex = i;
        if (previousIndex >= 0 && previousIndex < getItemCount()) {
            notifyItemChanged(previousIndex, "text");
        }
        if (i >= 0 && i < getItemCount()) {
            notifyItemChanged(i, "text");
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        onBindViewHolder((PlaySpeedViewHolder) viewHolder, i);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PlaySpeedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.th_item_play_speed_scale, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List list) {
        PlaySpeedViewHolder playSpeedViewHolder = (PlaySpeedViewHolder) viewHolder;
        // An empty payload list means a full rebind, as for a new or recycled view.
        if (list.isEmpty()) {
            onBindViewHolder(playSpeedViewHolder, i);
            return;
        }
        Iterator it2 = list.iterator();
        while (it2.hasNext()) {
            // Only the "text" payload is handled; it restyles the label but leaves the bar,
            // visibility and listener as they were, and it does not consult pendingHighlightIndex.
            if ("text".equals(it2.next())) {
                if (i == this.selectedIndex) {
                    highlightText(playSpeedViewHolder);
                } else {
                    playSpeedViewHolder.speedText.setTextColor(this.context.getColor(R.color.th_audio_text_common_color_third));
                    playSpeedViewHolder.speedText.setTextSize(14.0f);
                    playSpeedViewHolder.speedText.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    public static final class PlaySpeedViewHolder extends RecyclerView.ViewHolder {
        public final ImageView barView;
        public final TextView speedText;

        public PlaySpeedViewHolder(@NonNull View view) {
            super(view);
            this.barView = (ImageView) view.findViewById(R.id.iv_bar);
            this.speedText = (TextView) view.findViewById(R.id.tv_play_speed);
        }
    }
}
