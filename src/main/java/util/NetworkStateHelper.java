package util;

import app.logging.Logger2;

/**
 * Network state checks (Wi-Fi on, Wi-Fi connected) for the download list; callers read its logger
 * while they do the check in place.
 */
public final class NetworkStateHelper {
    public static final Logger2 logger = Logger2.forClass(NetworkStateHelper.class);

    private NetworkStateHelper() {
    }
}
