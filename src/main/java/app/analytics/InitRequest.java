/*
 * Pairs an AdjustTrackHandler with the completion callback that its FirebaseUserIdListener runs
 * after Adjust starts.
 */
package app.analytics;

public final class InitRequest {

    public final Runnable callback;
    public final AdjustTrackHandler handler;

    public InitRequest(AdjustTrackHandler handler, Runnable callback) {
        this.handler = handler;
        this.callback = callback;
    }
}
