package app.iptv.player;

import android.content.Context;

import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService;
import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stops live playback completely: session, player, overlay and the foreground service, in that
 * order.
 */
public final class StopIptvServiceAction
        implements Function0 {
    public final Context context;

    public StopIptvServiceAction(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke() {
        PlaybackManager playbackManager = PlaybackManager.instance;
        IptvLivePlaybackSession iptvLivePlaybackSession = playbackManager.getSession();
        // There may be no active session; the player is released regardless.
        if (iptvLivePlaybackSession != null) {
            iptvLivePlaybackSession.stopPlayback();
        }
        playbackManager.release();
        IptvOverlayHelper iptvOverlayHelper = IptvOverlayHelper.instance;
        iptvOverlayHelper.dismiss();
        IptvLivePlaybackService.Companion.stop(context);
        return Unit.INSTANCE;
    }
}
