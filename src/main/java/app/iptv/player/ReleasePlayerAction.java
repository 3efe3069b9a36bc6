package app.iptv.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Despite the class name, this toggles play/pause on the session.
 */
public final class ReleasePlayerAction
        implements Function0 {
    public final IptvLivePlaybackSession session;

    public ReleasePlayerAction(IptvLivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public Object invoke() {
        session.togglePlayPause();
        return Unit.INSTANCE;
    }
}
