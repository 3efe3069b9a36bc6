/*
 * Handles the result of connecting to the Play install referrer service. When the service reports
 * OK, it reads the referrer, saves it, reports it to analytics and classifies the install as "cpc"
 * or "organic". Failures reach InstallReferrerHelper's listeners through notifyResult: 2 when the
 * feature is not supported, 3 when the service is unavailable or reading fails, and 1 when the
 * referrer is empty. A non-empty referrer triggers onComplete instead of onResult. The stored
 * install_source is what InstallReferrerHelper.InstallSourceKeys reads back.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;
import java.util.Iterator;

import analytics.EventTracker;

public final class InstallReferrerListener implements InstallReferrerStateListener {
    /**
     * Application context, used only to open the install_referrer preferences.
     */
    public final Context context;
    public final InstallReferrerClient client;

    public InstallReferrerListener(ThinkApplication context, InstallReferrerClient client) {
        this.context = context;
        this.client = client;
    }

    @Override // com.android.installreferrer.api.InstallReferrerStateListener
    public final void onInstallReferrerServiceDisconnected() {
        // Disconnection is only logged; no reconnect is attempted.
        InstallReferrerHelper.log.debug("==> onInstallReferrerServiceDisconnected");
    }

    @Override // com.android.installreferrer.api.InstallReferrerStateListener
    public final void onInstallReferrerSetupFinished(int i) {
        InstallReferrerClient installReferrerClient = this.client;
        // Codes follow InstallReferrerResponse: 0 is OK, 1 is SERVICE_UNAVAILABLE and 2 is
        // FEATURE_NOT_SUPPORTED. Any other code goes straight to endConnection without telling any
        // listener.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    InstallReferrerHelper.log.debug("onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED");
                    InstallReferrerHelper.notifyResult(2);
                }
            } else {
                InstallReferrerHelper.notifyResult(3);
                InstallReferrerHelper.log.debug("onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE");
            }
        } else {
            Logger2 logger2 = InstallReferrerHelper.log;
            logger2.debug("onInstallReferrerSetupFinished: OK");
            try {
                // getInstallReferrer and everything after it sit inside one try block. Any
                // exception there, including one thrown from a listener's onComplete, lands in the
                // catch.
                ReferrerDetails installReferrer = installReferrerClient.getInstallReferrer();
                String installReferrer2 = installReferrer.getInstallReferrer();
                logger2.debug("installReferrer: " + installReferrer2);
                Context context = this.context;
                // An empty or null referrer counts as organic and is reported with result 1,
                // without any analytics event.
                if (TextUtils.isEmpty(installReferrer2)) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("install_referrer", 0);
                    // Each write checks the preferences and the editor for null. apply updates the
                    // in-memory values at once and writes them to disk in the background.
                    SharedPreferences.Editor edit = sharedPreferences != null ? sharedPreferences.edit() : null;
                    if (edit != null) {
                        edit.putString("install_source", "organic");
                        edit.apply();
                    }
                    InstallReferrerHelper.notifyResult(1);
                } else {
                    SharedPreferences sharedPreferences2 = context.getSharedPreferences("install_referrer", 0);
                    SharedPreferences.Editor edit2 = sharedPreferences2 != null ? sharedPreferences2.edit() : null;
                    if (edit2 != null) {
                        // The raw referrer string is kept under its own key, next to
                        // install_source.
                        edit2.putString("install_referrer", installReferrer2);
                        edit2.apply();
                    }
                    // The referrer is reported in chunks of 90 characters
                    HashMap<String, Object> chunkMap = new HashMap<>();
                    // Number of 90-character chunks, rounded up. Example: a 200-character referrer
                    // gives 200 / 90 = 2 with 20 left over, so there are 3 chunks. data_0 covers
                    // 0–89, data_1 covers 90–179 and data_2 covers 180–199. Math.min keeps the
                    // last end at the string's length.
                    int length = installReferrer2.length();
                    int i2 = length / 90;
                    if (length % 90 != 0) {
                        i2++;
                    }
                    int i3 = 0;
                    while (i3 < i2) {
                        String str = "data_" + i3;
                        int i4 = i3 * 90;
                        i3++;
                        String substring = installReferrer2.substring(i4, Math.min(i3 * 90, length));
                        chunkMap.put(str, substring);
                    }
                    EventTracker.getInstance().trackEvent("th_install_referrer", chunkMap);
                    UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
                    // Without this, UrlQuerySanitizer drops parameters that were not registered
                    // with it, and every getValue below would return null.
                    urlQuerySanitizer.setAllowUnregisteredParamaters(true);
                    urlQuerySanitizer.parseQuery(installReferrer2);
                    String value = urlQuerySanitizer.getValue("utm_medium");
                    String value2 = urlQuerySanitizer.getValue("utm_source");
                    String value3 = urlQuerySanitizer.getValue("gclid");
                    String value4 = urlQuerySanitizer.getValue("gbraid");
                    String value5 = urlQuerySanitizer.getValue("wbraid");
                    String value6 = urlQuerySanitizer.getValue("singular_external_click_id");
                    // The install counts as cpc when utm_medium equals "cpc" in any letter case,
                    // or when any of the gclid, gbraid or wbraid parameters is present.
                    if ("cpc".equalsIgnoreCase(value) || value3 != null || value4 != null || value5 != null) {
                        SharedPreferences sharedPreferences3 = context.getSharedPreferences("install_referrer", 0);
                        SharedPreferences.Editor edit3 = sharedPreferences3 != null ? sharedPreferences3.edit() : null;
                        if (edit3 != null) {
                            edit3.putString("install_source", "cpc");
                            edit3.apply();
                        }
                    } else if ("apps.facebook.com".equalsIgnoreCase(value2) || "apps.instagram.com".equalsIgnoreCase(value2)) {
                        SharedPreferences sharedPreferences4 = context.getSharedPreferences("install_referrer", 0);
                        SharedPreferences.Editor edit4 = sharedPreferences4 != null ? sharedPreferences4.edit() : null;
                        if (edit4 != null) {
                            edit4.putString("install_source", "cpc");
                            edit4.apply();
                        }
                    } else if (value6 != null) {
                        SharedPreferences sharedPreferences5 = context.getSharedPreferences("install_referrer", 0);
                        SharedPreferences.Editor edit5 = sharedPreferences5 != null ? sharedPreferences5.edit() : null;
                        if (edit5 != null) {
                            edit5.putString("install_source", "cpc");
                            edit5.apply();
                        }
                    } else {
                        SharedPreferences sharedPreferences6 = context.getSharedPreferences("install_referrer", 0);
                        SharedPreferences.Editor edit6 = sharedPreferences6 != null ? sharedPreferences6.edit() : null;
                        if (edit6 != null) {
                            edit6.putString("install_source", "organic");
                            edit6.apply();
                        }
                    }
                    // This extra event is sent only when gclid is present. The server timestamps
                    // come in seconds and are multiplied by 1000 to give milliseconds. The
                    // referrer is cut to its first 100 characters.
                    if (value3 != null) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("gclid", value3);
                        hashMap.put("referrer_click_time", installReferrer.getReferrerClickTimestampServerSeconds() * 1000L);
                        hashMap.put("install_begin_time", installReferrer.getInstallBeginTimestampServerSeconds() * 1000L);
                        hashMap.put("install_version", installReferrer.getInstallVersion());
                        hashMap.put("install_referrer", installReferrer2.substring(0, Math.min(installReferrer2.length(), 100)));
                        EventTracker.getInstance().trackEvent("track_gclid", hashMap);
                    }
                    // Iterates the shared listener list directly, so changing that list from
                    // inside onComplete would make the iterator throw.
                    Iterator<InstallReferrerHelper.ReferrerCallback> it = InstallReferrerHelper.listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onComplete();
                    }
                }
            } catch (Exception e) {
                // The same fixed reason is recorded for every exception type. Result 3 is then
                // sent, as for an unavailable service.
                HashMap<String, Object> hashMap2 = new HashMap<>();
                hashMap2.put("reason", "RemoteException");
                EventTracker.getInstance().trackEvent("install_source_failed", hashMap2);
                logger2.warnWithException(null, e);
                InstallReferrerHelper.notifyResult(3);
            }
        }
        // Reached on every path because the catch does not rethrow, so the connection is ended
        // once per setup callback.
        installReferrerClient.endConnection();
    }
}
