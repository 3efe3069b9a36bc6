/*
 * Handles the Play install referrer connection callbacks. On a successful setup it reads the
 * referrer through the same client, stores it with a derived install source, logs it as an
 * analytics event and then calls each InstallReferrerHelper listener. Outcomes go out through
 * InstallReferrerHelper's static listener list and notifyResult, which this handler shares with
 * whoever registered there. The connection is closed once the response is handled, so the read has
 * to happen inside this callback.
 */
package core;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.welvelix.common.ThinkApplication;

import java.util.HashMap;
import java.util.Iterator;

import analytics.EventTracker;
import app.core2.InstallReferrerHelper;

/**
 * Reads the Play install referrer once connected, stores the install source ("cpc" for paid
 * installs, else "organic") and tells InstallReferrerHelper's listeners: onComplete when a
 * referrer was read, onResult with 1 (empty referrer), 2 (feature not supported) or 3 (service
 * unavailable or read failure) otherwise.
 */
public final class InstallReferrerStateHandler implements InstallReferrerStateListener {
    /**
     * Context for the preference writes of the raw referrer and the install source.
     */
    public final ThinkApplication application;
    /**
     * Already-connected client; recordReferrer reads from it and onInstallReferrerSetupFinished
     * closes it.
     */
    public final InstallReferrerClient client;

    public InstallReferrerStateHandler(ThinkApplication application, InstallReferrerClient client) {
        this.application = application;
        this.client = client;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        // Other codes notify nobody; the source stays "unknown" so the next start tries again.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                InstallReferrerHelper.log.debug("onInstallReferrerSetupFinished: OK");
                recordReferrer();
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                InstallReferrerHelper.log.debug("onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED");
                InstallReferrerHelper.notifyResult(2);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                InstallReferrerHelper.log.debug("onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE");
                InstallReferrerHelper.notifyResult(3);
                break;
            default:
                break;
        }
        // Runs after the switch for each response code; recordReferrer catches its own exceptions,
        // so a failed read still reaches this close.
        client.endConnection();
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        // Only logs; nothing reconnects or notifies listeners here.
        InstallReferrerHelper.log.debug("==> onInstallReferrerServiceDisconnected");
    }

    private void recordReferrer() {
        try {
            ReferrerDetails details = client.getInstallReferrer();
            String referrer = details.getInstallReferrer();
            InstallReferrerHelper.log.debug("installReferrer: " + referrer);
            // An empty or null referrer counts as organic, notifies 1 and returns before the raw
            // referrer is stored or any listener's onComplete runs.
            if (TextUtils.isEmpty(referrer)) {
                setInstallSource("organic");
                InstallReferrerHelper.notifyResult(1);
                return;
            }
            InstallReferrerHelper.InstallSourceKeys.log.putString(application, "install_referrer", referrer);

            // The referrer is logged in parts of at most 90 characters: data_0, data_1, ...
            HashMap<String, Object> data = new HashMap<>();
            // For a 200-character referrer: i=0 takes 0..90, i=1 takes 90..180, i=2 takes
            // 180..200, and i=3 stops because 270 is not below 200.
            for (int i = 0; i * 90 < referrer.length(); i++) {
                data.put("data_" + i, referrer.substring(i * 90, Math.min((i + 1) * 90, referrer.length())));
            }
            EventTracker.getInstance().trackEvent("th_install_referrer", data);

            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            // Without this, the sanitizer drops parameters that have no registered sanitizer, and
            // each getValue below would return null.
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseQuery(referrer);
            String utmMedium = sanitizer.getValue("utm_medium");
            String utmSource = sanitizer.getValue("utm_source");
            // Google Ads click ids, Facebook/Instagram ads and Singular click ids all mark a paid
            // install.
            boolean paid = "cpc".equalsIgnoreCase(utmMedium)
                    || sanitizer.getValue("gclid") != null
                    || sanitizer.getValue("gbraid") != null
                    || sanitizer.getValue("wbraid") != null
                    || "apps.facebook.com".equalsIgnoreCase(utmSource)
                    || "apps.instagram.com".equalsIgnoreCase(utmSource)
                    || sanitizer.getValue("singular_external_click_id") != null;
            // A referrer holding gclid=abc is stored as cpc;
            // utm_source=google-play&utm_medium=organic matches no test and is stored as organic.
            setInstallSource(paid ? "cpc" : "organic");

            // Runs only after the source is stored; an exception thrown by a listener falls into
            // the catch below, which then also reports 3.
            Iterator<InstallReferrerHelper.ReferrerCallback> it = InstallReferrerHelper.listeners.iterator();
            while (it.hasNext()) {
                it.next().onComplete();
            }
        } catch (Exception e) {
            // Any exception from the read or a later step is logged with this same reason and
            // notifies 3; values already stored before the failure stay as written.
            HashMap<String, Object> reason = new HashMap<>();
            reason.put("reason", "RemoteException");
            EventTracker.getInstance().trackEvent("install_source_failed", reason);
            InstallReferrerHelper.log.warn("Failed to read the install referrer", e);
            InstallReferrerHelper.notifyResult(3);
        }
    }

    private void setInstallSource(String source) {
        InstallReferrerHelper.InstallSourceKeys.log.putString(application, "install_source", source);
    }
}
