/*
 * Kotlin callback that toggles play/pause on the session passed to its constructor.
 */
package app.iptv.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReleasePlayerAction
        implements Function0<Unit> {
    public final IptvLivePlaybackSession session;

    public ReleasePlayerAction(IptvLivePlaybackSession session) {
        this.session = session;
    }

    @Override
    public Unit invoke() {
        session.togglePlayPause();
        return Unit.INSTANCE;
    }
}
