/*
 * Records in preferences that the user accepted the online IPTV disclaimer whenever any fragment
 * result reaches this listener. Neither the request key nor the bundle is checked.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;

/**
 * Fragment result listener that stores the online IPTV disclaimer
 * acceptance preference.
 */
public final class IptvDisclaimerAcceptListener implements androidx.fragment.app.FragmentResultListener {
    public final OnlineIptvPlaylistActivity activity;

    public IptvDisclaimerAcceptListener(OnlineIptvPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = OnlineIptvPlaylistActivity.logger;
        // The flag is only ever written as true; nothing here clears it.
        AnalyticsTracker.PREFS.putBoolean(activity, "has_accept_online_iptv_disclaimer", true);
    }
}
