/*
 * Holds one shared logger for push remote-config handling.
 */
package pushconfig;

import app.logging.Logger2;

public final class PushRemoteConfigConstants {
    public static final Logger2 LOGGER = new Logger2("DefaultPushRemoteConfigActionHandler");
}
