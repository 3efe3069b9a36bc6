package app.license.identity;

import app.handler.ManagerHolder;

/**
 * Static holder for a {@link ManagerHolder} instance.
 */
public final class ServiceHolder {

    public static ManagerHolder service;


    public static boolean isServiceReady() {
        return service != null;
    }

}
