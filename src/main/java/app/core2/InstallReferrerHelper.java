/*
 * Keeps the static list of referrer callbacks that InstallReferrerListener notifies, and reads the
 * saved install source back from the install_referrer preferences.
 */
package app.core2;

import java.util.ArrayList;
import java.util.Iterator;

import app.logging.Logger2;
import app.prefs.SharedPreferencesHelper;

import com.welvelix.common.ThinkApplication;

public final class InstallReferrerHelper {
    public static final Logger2 log = new Logger2("InstallReferrerHelper");
    public static final ArrayList listeners = new ArrayList();

    public interface ReferrerCallback {
        void onResult(int source);

        void onComplete();
    }

    /**
     * Calls onResult on each registered callback, in list order, on the caller's thread. The list
     * is a plain ArrayList iterated by a fail-fast iterator, so it must not change during the
     * loop.
     */
    public static void notifyResult(int source) {
        Iterator<ReferrerCallback> it = listeners.iterator();
        while (it.hasNext()) {
            ReferrerCallback next = it.next();
            next.onResult(source);
        }
    }

    public static final class InstallSourceKeys {
        public static final SharedPreferencesHelper log = new SharedPreferencesHelper("install_referrer");

        /**
         * Passes "unknown" as the fallback, which is used until an install_source value has been
         * stored.
         */
        public static String getInstallSource(ThinkApplication context) {
            return log.getString(context, "install_source", "unknown");
        }
    }
}
