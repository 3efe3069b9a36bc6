/*
 * Small adapter whose invoke checks its argument against the type chosen by the constructor, plus
 * static helpers for building a BillingResult and for logging a growing message.
 */
package ads;

import com.android.billingclient.api.BillingResult;

import actions.ActionSource;
import observe.ValueObserver;
import player.PlayerListener;
import app.logging.Logger2;
import selection.SelectionSource;
import settings.PlayerSettings;

public final class DispatchCallback implements SelectionSource.ResultListener, ValueObserver.ValueListener {
    /**
     * 1 when built from an ActionCallback, 2 when built from a PlayerListener.Callback; invoke
     * treats any value other than 1 as the PlayerListener case.
     */
    public final int kind;

    @Override
    public void invoke(Object obj) {
        // invoke only casts and calls getClass, so a wrong type throws ClassCastException, a null
        // throws NullPointerException, and nothing else happens.
        switch (this.kind) {
            case 1:
                ((ActionSource) obj).getClass();
                return;
            default:
                ((PlayerListener) obj).getClass();
                return;
        }
    }

    public DispatchCallback(PlayerListener.Callback callback, PlayerSettings playerSettings) {
        this.kind = 2;
    }

    public DispatchCallback(ActionSource.ActionCallback actionCallback) {
        this.kind = 1;
    }

    /**
     * Wraps the response code and debug message in a BillingResult through its builder.
     */
    public static BillingResult buildBillingResult(int responseCode, String debugMessage) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(responseCode);
        builder.setDebugMessage(debugMessage);
        return builder.build();
    }

    /**
     * The builder keeps the appended text, so repeated calls log the whole accumulated message.
     */
    public static void appendAndLog(StringBuilder builder, String s, Logger2 logger) {
        builder.append(s);
        logger.debug(builder.toString());
    }
}
