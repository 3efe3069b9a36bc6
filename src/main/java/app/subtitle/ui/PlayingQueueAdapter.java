/*
 * Lists the tracks of a UriVideoPlayAdapter playing queue. Each bind builds a MediaItemData for
 * the position through MediaItemFactory and shows its name. When the item's extras carry an
 * artist, the second text view shows " · artist". The row at currentIndex gets a highlighted
 * background, a bold name and the playing icon. Row taps go to QueueItemClickListener and the
 * remove icon to QueueItemRemoveClickListener; both reach the player through playbackController.
 * Callers replace queue and currentIndex directly and then call notifyDataSetChanged.
 */
package app.subtitle.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import floatingwindow.PlaybackController;

import com.welvelix.thvideoplayer.model.MediaItemData;

import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.cast.MediaItemFactory;

public final class PlayingQueueAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Position of the playing track, compared with each bind position to choose the highlighted
     * style; this class never changes it.
     */
    public int currentIndex;
    public PlaybackController playbackController;
    /**
     * Must be non-null, since getItemCount reads its count without a check.
     */
    public UriVideoPlayAdapter queue;

    public PlayingQueueAdapter(Context context, UriVideoPlayAdapter playlistData, int i) {
        this.context = context;
        this.queue = playlistData;
        this.currentIndex = i;
    }

    @Override
    public final int getItemCount() {
        return this.queue.getCount();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        QueueViewHolder queueViewHolder = (QueueViewHolder) viewHolder;
        MediaItemData item = MediaItemFactory.buildItemInfo(this.queue, position);
        TextView textView = queueViewHolder.nameView;
        ImageView imageView = queueViewHolder.removeIcon;
        ImageView imageView2 = queueViewHolder.playingIcon;
        View view = queueViewHolder.rootLayout;
        TextView textView2 = queueViewHolder.durationView;
        textView.setText(item.getName());
        BaseBundle baseBundle = item.getExtraBundle();
        // The artist comes from the "th_audio_artist" extra; a null or empty value clears the
        // text, so a recycled row shows no old artist.
        String string2 = baseBundle != null ? baseBundle.getString("th_audio_artist") : null;
        if (TextUtils.isEmpty(string2)) {
            textView2.setText("");
        } else {
            textView2.setText(" · " + string2);
        }
        // Both branches set background, colors, weight and icon visibility, so recycled rows never
        // keep another row's style; the colors match, and only the background, weight and playing
        // icon differ.
        if (position == this.currentIndex) {
            view.setBackgroundResource(R.drawable.th_audio_bg_item_playing_queue_h);
            Context context = this.context;
            textView.setTextColor(context.getResources().getColor(R.color.th_audio_queue_text_primary));
            textView2.setTextColor(context.getResources().getColor(R.color.th_audio_queue_text_secondary));
            textView.setTypeface(null, Typeface.BOLD);
            imageView2.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.th_audio_bg_item_playing_queue);
            Context context = this.context;
            textView.setTextColor(context.getResources().getColor(R.color.th_audio_queue_text_primary));
            textView2.setTextColor(context.getResources().getColor(R.color.th_audio_queue_text_secondary));
            textView.setTypeface(null, Typeface.NORMAL);
            imageView2.setVisibility(View.GONE);
        }
        // Both listeners get the holder rather than the position, so they read the current adapter
        // position at click time.
        queueViewHolder.itemView.setOnClickListener(new QueueItemClickListener(this, queueViewHolder));
        // The remove icon is shown on every row.
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new QueueItemRemoveClickListener(this, queueViewHolder));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new QueueViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.th_audio_playlist_item, viewGroup, false));
    }

    public static final class QueueViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the " · artist" suffix set in onBindViewHolder.
         */
        public final TextView durationView;
        public final TextView nameView;
        public final ImageView playingIcon;
        public final RelativeLayout rootLayout;
        public final ImageView removeIcon;

        public QueueViewHolder(@NonNull View view) {
            super(view);
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_playlist_root);
            this.nameView = (TextView) view.findViewById(R.id.item_video_name);
            this.durationView = (TextView) view.findViewById(R.id.item_video_duration);
            this.playingIcon = (ImageView) view.findViewById(R.id.item_audio_playing);
            this.removeIcon = (ImageView) view.findViewById(R.id.item_audio_remove);
        }
    }
}
