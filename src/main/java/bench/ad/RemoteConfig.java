/*
 * Lazily created process-wide holder of a remote config object; getInstance uses double-checked
 * locking on a volatile field, and config stays null until assigned.
 */
package bench.ad;

import com.welvelix.common.remoteconfig.ThJSONObject;

public final class RemoteConfig {
    public static volatile RemoteConfig instance;
    public ThJSONObject config = null;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }
}
