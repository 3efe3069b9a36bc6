package bench.ad;

import app.condition.ConfigObject;

public final class RemoteConfig {
    public static volatile RemoteConfig instance;
    public ConfigObject config = null;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the constructed
     * instance visible to other threads.
     */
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
