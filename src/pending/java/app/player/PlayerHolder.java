package app.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cm.o0_2;

import co.c_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import news.holder.VideoNewsState;

import playback.Player;
import playback.PlayerBase;
import playback.TrackSelectorHolder;

import z5.t_2;
import z5.v_2;

public final class PlayerHolder
{
    @NonNull
    public final PlayerOptions options;

    @NonNull
    public final Player.Builder builder;
    @NonNull
    public final Player player;
    public boolean released;

    @NonNull
    public final HashMap<String, String> requestHeaders = new HashMap<>();

    /**
     * Builds a single Player from a fresh builder, using the application context so the holder
     * does not keep an Activity alive.
     */
    public PlayerHolder(@NonNull Context context)
    {
        options = new PlayerOptions();
        options.enabled = true;
        builder = new Player.Builder(context.getApplicationContext(), options);
        // A builder may only be built once
        c_2.p(!builder.built);
        // Marks the builder as consumed before the Player is built from it.
        builder.built = true;
        player = new Player(builder);
    }

    /**
     * Returns null when the news item has no video URL. The media id is the news info id as a
     * string.
     */
    @Nullable
    public static t_2 createMediaItem(@NonNull VideoNewsState newsWrapper)
    {
        String downloadUrl = newsWrapper.info.getVideoUrl();
        if(TextUtils.isEmpty(downloadUrl)){
            return null;
        }
        t_2.a_2.a_3 clippingBuilder = new t_2.a_2.a_3();
        new t_2.c_2.a_2();
        List streamKeys = Collections.EMPTY_LIST;
        o0_2 subtitles = o0_2.f;
        t_2.d_2.a_2 liveBuilder = new t_2.d_2.a_2();
        t_2.f_2 requestMetadata = t_2.f_2.a;
        String mediaId = String.valueOf(newsWrapper.info.getId());
        Uri uri = downloadUrl != null ? Uri.parse(downloadUrl) : null;
        // Long.MIN_VALUE + 1 is passed unchanged as the last field of the local configuration.
        t_2.e_2 localConfiguration = uri != null
                ? new t_2.e_2(uri, null, null, streamKeys, null, subtitles, -9223372036854775807L)
                : null;

        return new t_2(mediaId, new t_2.b_2(clippingBuilder), localConfiguration,
                new t_2.d_2(liveBuilder), v_2.B, requestMetadata);
    }

    /**
     * Does nothing once the holder has been released. The track selector is invalidated only when
     * the cap actually changes, but apply() runs every time.
     */
    public final void setMaxBitrate(int maxBitrate)
    {
        if(released){
            return;
        }

        options.enabled = true;
        options.level = maxBitrate;
        PlayerBase playerBase = player;
        Player.Settings settings = playerBase.settings;
        if (maxBitrate != settings.maxBitrate) {
            settings.maxBitrate = maxBitrate;
            TrackSelectorHolder trackSelectorHolder = settings.trackSelectorHolder;
            if (trackSelectorHolder != null) {
                trackSelectorHolder.trackSelector.invalidate();
            }
        }
        playerBase.apply();
    }

    public static final class PlayerOptions
    {
        public boolean enabled;
        public int level;
    }
}
