/*
 * Kotlin callback that shuts down IPTV playback. It stops the current session if there is one,
 * releases the playback manager and the overlay helper, then stops the live playback service
 * through the given context.
 */
package app.iptv.player;

import android.content.Context;

import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService;
import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import iptv.IptvPlaybackManager;

public final class StopIptvServiceAction
        implements Function0<Unit> {
    public final Context context;

    public StopIptvServiceAction(Context context) {
        this.context = context;
    }

    @Override
    public Unit invoke() {
        IptvPlaybackManager playbackManager = IptvPlaybackManager.INSTANCE;
        // The session is read before the manager is released, so stopPlayback still reaches it.
        IptvLivePlaybackSession iptvLivePlaybackSession = playbackManager.getCurrentSession();
        if (iptvLivePlaybackSession != null) {
            iptvLivePlaybackSession.stopPlayback();
        }
        playbackManager.release();
        IptvOverlayHelper iptvOverlayHelper = IptvOverlayHelper.INSTANCE;
        iptvOverlayHelper.release();
        IptvLivePlaybackService.Companion.stop(context);
        return Unit.INSTANCE;
    }
}
