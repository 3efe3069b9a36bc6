/*
 * Exposes one shared logger for the remote config provider.
 */
package app.condition;

import app.logging.Logger2;

public final class RemoteConfigLogger {
    public final static Logger2 logger = new Logger2("FirebaseRemoteConfigProvider");
}
