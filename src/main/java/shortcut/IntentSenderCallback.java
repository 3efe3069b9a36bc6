package shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Result receiver of the legacy INSTALL_SHORTCUT broadcast: once the launcher has handled it,
 * fires the caller's IntentSender.
 */
public final class IntentSenderCallback extends BroadcastReceiver {

    public final IntentSender intentSender;

    public IntentSenderCallback(IntentSender intentSender) {
        this.intentSender = intentSender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            intentSender.sendIntent(context, 0, null, null, null);
        } catch (IntentSender.SendIntentException ignored) {
            // The sender was cancelled: nobody waits for the result any more.
        }
    }
}
