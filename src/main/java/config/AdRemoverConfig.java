package config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the hosts that the ad remover blocks, loaded once by the Application.
 */
public final class AdRemoverConfig {

    private static final AdRemoverConfig INSTANCE = new AdRemoverConfig();

    public final Set<String> blockedHosts = Collections.synchronizedSet(new HashSet<>());

    private AdRemoverConfig() {
    }

    public static AdRemoverConfig getInstance() {
        return INSTANCE;
    }
}
