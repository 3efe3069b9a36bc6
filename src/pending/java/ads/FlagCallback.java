/*
 * Small adapter whose invoke checks its argument against the type chosen by the constructor, plus
 * a helper that logs a message ending in a boolean.
 */
package ads;

import actions.ActionSource;
import observe.ValueObserver;
import player.PlayerListener;
import app.logging.Logger2;
import selection.SelectionSource;

public final class FlagCallback implements SelectionSource.ResultListener, ValueObserver.ValueListener {
    /**
     * 1 for the ActionCallback constructor and 2 for the PlayerListener.Callback one; any value
     * other than 1 takes the PlayerListener branch.
     */
    public final int kind;

    @Override
    public void invoke(Object obj) {
        // Only a cast and getClass: a wrong type throws ClassCastException, and null throws
        // NullPointerException.
        switch (this.kind) {
            case 1:
                ((ActionSource) obj).getClass();
                return;
            default:
                ((PlayerListener) obj).getClass();
                return;
        }
    }

    public FlagCallback(PlayerListener.Callback callback, boolean z) {
        this.kind = 2;
    }

    public FlagCallback(ActionSource.ActionCallback actionCallback, boolean z, int i) {
        this.kind = 1;
    }

    /**
     * Appends "true" or "false" to the builder, which keeps it, then logs the whole text.
     */
    public static void appendAndLog(StringBuilder builder, boolean flag, Logger2 logger) {
        builder.append(flag);
        logger.debug(builder.toString());
    }
}
