package app.iptv.player;

import android.content.Context;

import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper;
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import state.ReadOnlyState;

import iptv.model.Channel;

/**
 * Dismisses the overlay and reopens the currently playing channel in the full-screen player.
 */
public final class OpenChannelAction
        implements Function0 {
    public final Context context;

    public OpenChannelAction(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke() {
        Object obj;
        Channel channel;
        PlaybackManager playbackManager = PlaybackManager.instance;
        IptvLivePlaybackSession session = playbackManager.getSession();
        ReadOnlyState readOnlyState = null;
        if (session != null) {
            readOnlyState = session.uiStateFlow;
        }
        // Channel is null when there is no session, no state or no current value.
        if (readOnlyState != null && (obj = readOnlyState.delegate.getValue()) != null) {
            channel = ((PlaybackState) obj).channel;
        } else {
            channel = null;
        }
        IptvOverlayHelper iptvOverlayHelper = IptvOverlayHelper.instance;
        iptvOverlayHelper.dismiss();
        // With no current channel the overlay is still dismissed but no activity starts.
        if (channel != null) {
            long playlistId = channel.playlistId;
            long channelId = channel.id;
            context.startActivity(IptvPlayerActivity.Companion.createIntent(context, playlistId, channelId, false));
        }
        return Unit.INSTANCE;
    }
}
