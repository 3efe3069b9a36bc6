/*
 * Adapts a list of IPTV channels to the player's VideoPlayAdapter. The constructor copies the
 * caller's list, and each per-index getter reads the channel at that position of the copy, so
 * later changes to the caller's list have no effect. close only sets a flag, which isClosed
 * reports.
 */
package app.iptv.player;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import iptv.model.Channel;

/**
 * Exposes a fixed copy of a channel list through VideoPlayAdapter; indexes follow that copy.
 */
public final class ChannelDataSource
        implements VideoPlayAdapter {
    /**
     * Filled once by the constructor; getters need an index in 0..size-1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public final ArrayList<Channel> channels = new ArrayList<Channel>();
    public boolean closed;

    public ChannelDataSource(List<Channel> list) {
        channels.addAll(list);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public long getId(int i) {
        return getChannel(i).id;
    }

    @Override
    public String getName(int i) {
        return getChannel(i).name;
    }

    @Override
    public String getVideoKey(int i) {
        Channel channel = getChannel(i);
        return "iptv:" + channel.playlistId + ":" + channel.id + ":" + channel.url;
    }

    @Override
    public Uri getUri(int i) {
        return Uri.parse(getChannel(i).url);
    }

    @Override
    @Nullable
    public String getThumbnailUrl(int i) {
        return getChannel(i).logoUrl;
    }

    @Override
    public String getHeaderJson(int i) {
        return getChannel(i).headersJson;
    }

    @Override
    @Nullable
    public Bundle getExtraBundle(int i) {
        Channel channel = getChannel(i);
        Bundle extras = new Bundle();
        // Marks the item as IPTV online playback and carries both ids alongside it.
        extras.putBoolean("extra_iptv_playback", true);
        extras.putBoolean("th_vp_online_playback", true);
        extras.putLong("extra_iptv_playlist_id", channel.playlistId);
        extras.putLong("extra_iptv_channel_id", channel.id);
        return extras;
    }

    @Override
    public boolean isAudio(int i) {
        // Every channel is reported as video, never audio.
        return false;
    }

    public Channel getChannel(int i) {
        return channels.get(i);
    }

    @Override
    public void close() {
        // Only flips the flag; the channel list stays intact.
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
