package ads2;

import java.util.ArrayList;

/**
 * Holds the listeners told about every ad event; the ad providers walk this list when an ad is
 * requested, loaded, shown, clicked, closed or paid.
 */
public final class AdsListenerRegistry {
    public static final AdsListenerRegistry INSTANCE = new AdsListenerRegistry();

    public final ArrayList<AdsEventListener> listeners = new ArrayList<>();

    private AdsListenerRegistry() {
    }
}
