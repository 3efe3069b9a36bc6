/*
 * Kotlin callback that reopens the full-screen IPTV player for the channel the current playback
 * session is showing. It reads the channel from the session's UI state, releases the overlay
 * helper, then starts IptvPlayerActivity with that channel's playlist and channel ids. If no
 * channel is found, it only releases the overlay.
 */
package app.iptv.player;

import android.content.Context;

import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper;
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import iptv.IptvPlaybackManager;

import iptv.model.Channel;

public final class OpenChannelAction
        implements Function0<Unit> {
    public final Context context;

    public OpenChannelAction(Context context) {
        this.context = context;
    }

    @Override
    public Unit invoke() {
        Channel channel;
        IptvPlaybackManager playbackManager = IptvPlaybackManager.INSTANCE;
        IptvLivePlaybackSession session = playbackManager.getCurrentSession();
        // Channel is null when there is no session or no current channel.
        if (session != null) {
            channel = session.getUiState().getValue().getChannel();
        } else {
            channel = null;
        }
        IptvOverlayHelper iptvOverlayHelper = IptvOverlayHelper.INSTANCE;
        // Runs before the channel check, so the overlay is released even when no player is opened.
        iptvOverlayHelper.release();
        if (channel != null) {
            long playlistId = channel.playlistId;
            long channelId = channel.id;
            context.startActivity(IptvPlayerActivity.IptvPlayerIntents.INSTANCE.createIntent(context, playlistId, channelId, false));
        }
        return Unit.INSTANCE;
    }
}
