package ui.compose;

import net.pubnative.lite.sdk.analytics.ReportingEvent;
import net.pubnative.lite.sdk.models.Ad;

public final class AdEventUtils {
    /**
     * Accepts only codes 1 to 4 and returns them unchanged. Any other code throws
     * NullPointerException.
     */
    public static int mapFormat(int formatCode) {
        switch (formatCode) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw null;
        }
    }

    public static StringBuilder concatStrings(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    /**
     * Copies the ids from the ad, with the session id stored as the impression id.
     */
    public static void fillEventIds(Ad ad, ReportingEvent event) {
        event.setImpId(ad.getSessionId());
        event.setCampaignId(ad.getCampaignId());
        event.setConfigId(ad.getConfigId());
    }
}
