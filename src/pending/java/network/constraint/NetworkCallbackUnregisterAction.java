/*
 * Undoes one registration in NetworkCallbackRegistry by removing the given ConstraintCancelAction
 * from the shared requests map. Once no entry is left, it unregisters the single shared network
 * callback and clears the registry's state. All of this runs under the registry lock, so it does
 * not interleave with other code holding that lock.
 */
package network.constraint;

import android.net.ConnectivityManager;

import kotlin.jvm.functions.Function0;

import java.util.Map;

import kotlin.Unit;

import work.WorkLogger;

public final class NetworkCallbackUnregisterAction implements Function0 {
    public final ConstraintCancelAction constraintKey;
    public final ConnectivityManager connectivityManager;

    public NetworkCallbackUnregisterAction(ConstraintCancelAction constraintCancelAction, ConnectivityManager connectivityManager) {
        this.constraintKey = constraintCancelAction;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final Object invoke() {
        ConstraintCancelAction constraintCancelAction = this.constraintKey;
        ConnectivityManager connectivityManager = this.connectivityManager;
        synchronized (NetworkCallbackRegistry.lock) {
            Map map = NetworkCallbackRegistry.requests;
            map.remove(constraintCancelAction);
            if (map.isEmpty()) {
                WorkLogger.get().debug(NetworkConstraintTags.TAG, "NetworkRequestConstraintController unregister shared callback");
                connectivityManager.unregisterNetworkCallback(NetworkCallbackRegistry.callback);
                // Both fields are reset in the same locked step as the unregister, so registered
                // never reads true while the callback is gone.
                NetworkCallbackRegistry.currentState = null;
                NetworkCallbackRegistry.registered = false;
            }
        }
        return Unit.INSTANCE;
    }
}
