/*
 * Holds remote config constants that are set once when the class loads: a cache expiry and a
 * holder for the preferences store named "frc_config".
 */
package app.condition;

import java.util.concurrent.TimeUnit;

import app.prefs.SharedPreferencesHelper;

public final class RemoteConfigConstants {
    public static final long cacheExpiryMillis;
    public static final ConfigStoreHolder configStore;

    static {
        // Twelve hours converts to 43,200,000 milliseconds.
        cacheExpiryMillis = TimeUnit.HOURS.toMillis(12);
        SharedPreferencesHelper helper = new SharedPreferencesHelper("frc_config");
        configStore = new ConfigStoreHolder(helper);
    }


    public static final class ConfigStoreHolder {
        public final SharedPreferencesHelper store;
        public ConfigStoreHolder(SharedPreferencesHelper store) {
            this.store = store;
        }
    }

}
