package app.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.source.preload.TargetPreloadStatusControl;

import java.util.HashMap;

import news.holder.VideoNewsState;

/**
 * Preloads the video news feed around the playing row with media3's DefaultPreloadManager; the
 * feed's player is built from the same builder so both share sources, renderers and looper.
 */
public final class PlayerHolder
{
    @NonNull
    public final PlayerOptions options;

    @NonNull
    public final DefaultPreloadManager.Builder builder;
    @NonNull
    public final DefaultPreloadManager player;
    public boolean released;

    /**
     * Media items queued for preloading, keyed by news id.
     */
    @NonNull
    public final HashMap<Integer, MediaItem> requestHeaders = new HashMap<>();

    public PlayerHolder(@NonNull Context context)
    {
        options = new PlayerOptions();
        options.active = true;
        builder = new DefaultPreloadManager.Builder(context.getApplicationContext(), new PreloadControl(options));
        player = builder.build();
    }

    @Nullable
    public static MediaItem createMediaItem(@NonNull VideoNewsState newsWrapper)
    {
        String downloadUrl = newsWrapper.info.getVideoUrl();
        if(TextUtils.isEmpty(downloadUrl)){
            return null;
        }
        String mediaId = String.valueOf(newsWrapper.info.getId());
        return new MediaItem.Builder().setMediaId(mediaId).setUri(Uri.parse(downloadUrl)).build();
    }

    /**
     * Moves the preload window to the row at maxBitrate (the playing position) and lets the
     * manager re-rank its sources.
     */
    public final void setMaxBitrate(int maxBitrate)
    {
        if(released){
            return;
        }

        options.active = true;
        options.level = maxBitrate;
        player.setCurrentPlayingIndex(maxBitrate);
        player.invalidate();
    }

    public static final class PlayerOptions
    {
        /** While false nothing is preloaded. */
        public boolean active;
        /** Index of the playing row. */
        public int level;
    }

    /**
     * The next or previous row loads its first 3 s, the rows two away only select tracks, the
     * rest wait.
     */
    public static final class PreloadControl implements TargetPreloadStatusControl<Integer, DefaultPreloadManager.PreloadStatus>
    {
        public final PlayerOptions options;

        public PreloadControl(@NonNull PlayerOptions options)
        {
            this.options = options;
        }

        @Nullable
        @Override
        public DefaultPreloadManager.PreloadStatus getTargetPreloadStatus(Integer rankingData)
        {
            if(!options.active){
                return null;
            }
            int distance = Math.abs(rankingData - options.level);
            if(distance == 1){
                return DefaultPreloadManager.PreloadStatus.specifiedRangeLoaded(3000L);
            }
            if(distance == 2){
                return DefaultPreloadManager.PreloadStatus.TRACKS_SELECTED;
            }
            return null;
        }
    }
}
