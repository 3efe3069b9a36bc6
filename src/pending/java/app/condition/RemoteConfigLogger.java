package app.condition;

import app.core2.Logger;

public final class RemoteConfigLogger {
    public final static Logger logger = new Logger("FirebaseRemoteConfigProvider");
}
