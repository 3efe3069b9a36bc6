package app.subtitle.ui;

import android.view.LayoutInflater;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.player.fullscreen.DurationLoadCallback;
import app.player.fullscreen.DurationLoadTask;
import app.elletia.ui.ThumbnailLoader;

import app.util2.FormatUtils;

import floatingwindow.PlayerHolder;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.thvideoplayer.model.MediaItemData;

import app.cast.MediaItemFactory;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

public final class PlaylistAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final VideoPlayAdapter dataSource;
    /**
     * Starts at the constructor's initialIndex; each bind compares its position with this value to
     * decide the style.
     */
    public int selectedIndex;

    public static final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnailView;
        public final TextView nameView;
        public final TextView durationView;
        public final ImageView triangleView;
        public final RelativeLayout rootView;
        public final View selectedView;

        public PlaylistViewHolder(@NonNull View v) {
            super(v);
            this.thumbnailView = (ImageView) v.findViewById(R.id.item_thumbnail);
            this.nameView = (TextView) v.findViewById(R.id.item_video_name);
            this.durationView = (TextView) v.findViewById(R.id.item_video_duration);
            this.triangleView = (ImageView) v.findViewById(R.id.item_triangle);
            this.rootView = (RelativeLayout) v.findViewById(R.id.rl_playlist_root);
            this.selectedView = v.findViewById(R.id.playlist_video_selected);
        }
    }

    public PlayerHolder callback;

    public PlaylistAdapter(Context context, VideoPlayAdapter dataSource2, int initialIndex) {
        this.context = context;
        this.dataSource = dataSource2;
        this.selectedIndex = initialIndex;
    }

    @Override
    public final int getItemCount() {
        // The count comes straight from the data source, so it must match the positions that
        // buildItemInfo can resolve.
        return this.dataSource.getCount();
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        // A new item is built on every bind rather than cached, so changes in the data source show
        // up at the next rebind.
        final MediaItemData mediaItem = MediaItemFactory.buildItemInfo(this.dataSource, position);

        ImageView thumbnailView2 = viewHolder.thumbnailView;
        ImageView triangleView2 = viewHolder.triangleView;
        View selectedView2 = viewHolder.selectedView;
        ThumbnailLoader.loadThumbnail(this.context, mediaItem, thumbnailView2);

        TextView nameView2 = viewHolder.nameView;
        nameView2.setText(mediaItem.getName());

        TextView durationView2 = viewHolder.durationView;
        // Reset on every bind because the branch below may have hidden this view for an earlier
        // item held by this recycled holder.
        durationView2.setVisibility(View.VISIBLE);
        Logger2 logger = ThumbnailLoader.logger;
        // Use the stored duration when present, otherwise load it in the background
        BaseBundle extras = mediaItem.getExtraBundle();
        long videoDuration;
        if (extras != null) {
            // A missing bundle or a missing key gives 0, which the next check treats as no stored
            // duration.
            videoDuration = extras.getLong("th_audio_duration", 0L);
        } else {
            videoDuration = 0L;
        }
        if (videoDuration > 0) {
            // Only positive values count as known; the value is turned into whole seconds before
            // being formatted as hours, minutes and seconds.
            durationView2.setText(FormatUtils.formatDurationHms(MediaItemFactory.toWholeSeconds(videoDuration)));
        } else {
            long mediaId = mediaItem.getId();
            Uri videoUri = mediaItem.getUri();
            if (videoUri == null) {
                logger.error("videoUri is null", null);
            } else {
                String uriStr = videoUri.toString();
                // Only local content and file URIs are queued for a background duration load; any
                // other scheme leaves the text as it is and may hide the view.
                if (uriStr.startsWith("content://") || uriStr.startsWith("file://")) {
                    durationView2.setTag("uri:" + videoUri + ",id:" + mediaId);
                    // Runs on the shared low-priority executor so the media read stays off the UI
                    // thread; the result reaches the view through DurationLoadCallback.
                    ThreadPoolExecutors.LOW_PRIORITY.execute(new DurationLoadTask(this.context, videoUri, new DurationLoadCallback(durationView2, videoUri, mediaId)));
                } else {
                    logger.info("Uri not content:// or file://, cancel load duration");
                    // The duration view is hidden only while the row is attached to a parent; it
                    // is made visible again at the start of each bind, so a recycled row resets.
                    if (viewHolder.itemView.getParent() != null) {
                        durationView2.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The selected row shows the marker and triangle and draws both texts in #4D83E7; every
        // other row hides them and draws white, so both branches set every styled view.
        if (position == this.selectedIndex) {
            selectedView2.setVisibility(View.VISIBLE);
            nameView2.setTextColor(Color.parseColor("#4D83E7"));
            durationView2.setTextColor(Color.parseColor("#4D83E7"));
            triangleView2.setVisibility(View.VISIBLE);
        } else {
            selectedView2.setVisibility(View.GONE);
            nameView2.setTextColor(Color.parseColor("#FFFFFF"));
            durationView2.setTextColor(Color.parseColor("#FFFFFF"));
            triangleView2.setVisibility(View.GONE);
        }
        // The listener takes the position as it is at bind time, together with this adapter.
        viewHolder.rootView.setOnClickListener(new IndexClickListener(this, position));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.th_playlist_item, parent, false));
    }
}
