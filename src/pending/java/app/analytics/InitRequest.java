package app.analytics;

import com.applovin.impl.ng_2;

/**
 * Carries the handler and the init callback through to FirebaseUserIdListener.
 */
public final class InitRequest {

    public final ng_2 callback;
    public final AdjustTrackHandler handler;

    public InitRequest(AdjustTrackHandler handler, ng_2 callback) {
        this.handler = handler;
        this.callback = callback;
    }
}
