/*
 * Tracks whether the system's default network is up in one shared flag. The constructor seeds it
 * from the active network, and a default-network callback keeps it current afterwards; isConnected
 * only reads the flag. getInstance builds the single instance lazily from the application context
 * and asks it to register on every call, which does nothing while already registered.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

/**
 * Process-wide watcher of the default network: isConnected() tells whether one is up. unregister()
 * stops watching; the next getInstance() starts again.
 */
public final class NetworkConnectivityMonitor {
    private static NetworkConnectivityMonitor instance;

    private final ConnectivityManager connectivityManager;
    /**
     * Volatile because the callback writes it on a system thread while isConnected reads it
     * without holding the lock.
     */
    private volatile boolean connected;
    private boolean registered;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            connected = true;
        }

        @Override
        public void onLost(@NonNull Network network) {
            // Another network may already be the active one when this one is lost, so the flag is
            // re-read rather than cleared.
            connected = connectivityManager.getActiveNetwork() != null;
        }
    };

    private NetworkConnectivityMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = connectivityManager != null && connectivityManager.getActiveNetwork() != null;
    }

    public static synchronized NetworkConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkConnectivityMonitor(context);
        }
        instance.register();
        return instance;
    }

    private synchronized void register() {
        // With no ConnectivityManager the flag stays false from the constructor.
        if (registered || connectivityManager == null) {
            return;
        }
        try {
            connectivityManager.registerDefaultNetworkCallback(callback);
            registered = true;
        } catch (RuntimeException ignored) {
            // Without ACCESS_NETWORK_STATE or past the callback limit the last known state stays.
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            connectivityManager.unregisterNetworkCallback(callback);
        } catch (RuntimeException ignored) {
            // Already unregistered.
        }
    }
}
