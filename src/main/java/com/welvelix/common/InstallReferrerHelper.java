/*
 * Finds out where the install came from through the install referrer client. recordInstallSource
 * opens a connection, and on success recordReferrer stores the raw referrer and sends it in
 * tracking events. It then classifies the source as "cpc" or "organic" from the referrer's query
 * parameters and stores that too. Results and failures are passed to static listeners added
 * through addListener. The values live in a preference file wrapped by InstallReferrerConfigHost;
 * getters read them back, and once a source other than "unknown" is stored, later recording calls
 * return early.
 */
package com.welvelix.common;

import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.track.EasyTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Install source 的记录和读取管理。
 */
public class InstallReferrerHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("InstallReferrerHelper");

    /**
     * Codes that onError passes to each listener's onInstallReferrerError.
     */
    public static final int ERROR_FEATURE_NOT_SUPPORTED = 2;
    public static final int ERROR_SERVICE_UNAVAILABLE = 3;
    public static final int ERROR_INTERNAL_ERROR = 3;
    public static final int ERROR_INSTALL_REFERRER_EMPTY = 1;

    /**
     * onInstallReferrerAvailable receives the raw referrer and its gclid, which is null when
     * absent; onInstallReferrerError receives one of the ERROR_ codes.
     */
    public interface Listener {
        void onInstallReferrerAvailable(String referrer, String gclid);

        void onInstallReferrerError(int errorCode);
    }

    /**
     * Listeners are notified in the order they were added; one added twice is notified twice, and
     * removeListener removes one occurrence.
     */
    private static final List<Listener> sListeners = new ArrayList<>();

    public static void addListener(Listener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    @StringDef({InstallSource.UNKNOWN, InstallSource.ORGANIC, InstallSource.CPC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstallSource {
        // Stored as the default until a source is recorded, and used as the "not yet recorded"
        // marker.
        String UNKNOWN = "unknown";
        String ORGANIC = "organic";
        String CPC = "cpc";
    }

    /**
     * 启动 refer 读取，获得读取结果后将会调用 onInstallReferrerAvailable() 或 onInstallReferrerError()
     */
    public static void recordInstallSource(Context context) {
        gDebug.d("==> recordInstallSource");

        // Skips the work once any source has been stored, including "organic" for an empty
        // referrer.
        if (!InstallSource.UNKNOWN.equals(InstallReferrerConfigHost.getInstallSource(context))) {
            gDebug.d("Already record install source. Value: " + InstallReferrerConfigHost.getInstallSource(context));
            return;
        }

        // A new client per call; it is ended after the response code is handled, and since
        // recordReferrer runs synchronously inside the callback, ending it here is safe for that
        // call.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Response codes other than these three notify no listener; the connection is
                // still ended and the source stays "unknown", so a later call tries again.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        gDebug.d("onInstallReferrerSetupFinished: OK");
                        // Connection established
                        recordReferrer(context, referrerClient);
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        gDebug.d("onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED");
                        onError(ERROR_FEATURE_NOT_SUPPORTED);
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        onError(ERROR_SERVICE_UNAVAILABLE);
                        gDebug.d("onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE");
                        break;
                }

                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect is only logged; nothing is retried here.
                gDebug.d("==> onInstallReferrerServiceDisconnected");
            }
        });
    }

    private static void recordReferrer(Context context, InstallReferrerClient client) {
        try {
            // getInstallReferrer can throw; that lands in the catch below and is reported as
            // ERROR_INTERNAL_ERROR.
            ReferrerDetails details = client.getInstallReferrer();
            String referrer = details.getInstallReferrer();
            gDebug.d("installReferrer: " + referrer);

            // A null or empty referrer stores "organic" but no referrer, so getReferrer and
            // getGclid later return null, and listeners get an error rather than a result.
            if (TextUtils.isEmpty(referrer)) {
                InstallReferrerConfigHost.setInstallSource(context, InstallSource.ORGANIC);
                onError(ERROR_INSTALL_REFERRER_EMPTY);
                return;
            } else {
                InstallReferrerConfigHost.setInstallReferrer(context, referrer);
            }

            // split the referrer into multiple data fields of at most 90 characters
            EasyTracker.EventParamBuilder eventData = new EasyTracker.EventParamBuilder();
            final int MAX_DATA_LENGTH = 90;
            int length = referrer.length();
            // This is the ceiling of length / 90. Example: 200 chars gives 2 + 1 = 3 parts, data_0
            // [0,90), data_1 [90,180) and data_2 [180,200); 180 chars gives exactly 2.
            int partsCount = (length / MAX_DATA_LENGTH) + ((length % MAX_DATA_LENGTH == 0) ? 0 : 1);
            for (int i = 0; i < partsCount; i++) {
                eventData.add("data_" + i, referrer.substring(i * MAX_DATA_LENGTH, Math.min((i + 1) * MAX_DATA_LENGTH, length)));
            }

            // log the install referrer
            EasyTracker.getInstance().sendEvent("th_install_referrer", eventData.build());

            // Compute install source
            UrlQuerySanitizer uriSanitizer = new UrlQuerySanitizer();
            // Keeps parameters the sanitizer wasn't told about, so the utm and click-id keys can
            // be read; getValue returns null for any key that is absent.
            uriSanitizer.setAllowUnregisteredParamaters(true);
            uriSanitizer.parseQuery(referrer);
            String utmMedium = uriSanitizer.getValue("utm_medium");
            String utmSource = uriSanitizer.getValue("utm_source");
            String gclid = uriSanitizer.getValue("gclid");
            String gbraid = uriSanitizer.getValue("gbraid");
            String wbraid = uriSanitizer.getValue("wbraid");
            String singularExternalClickId = uriSanitizer.getValue("singular_external_click_id");

            // The first matching branch wins, and all three paid branches store the same "cpc"
            // value. Example: "utm_source=x&utm_medium=CPC" matches the first branch, since the
            // comparison ignores case.
            if ("cpc".equalsIgnoreCase(utmMedium) || gclid != null || gbraid != null || wbraid != null) {
                // Google Ads
                InstallReferrerConfigHost.setInstallSource(context, InstallSource.CPC);
            } else if ("apps.facebook.com".equalsIgnoreCase(utmSource) ||
                    "apps.instagram.com".equalsIgnoreCase(utmSource)) {
                // Facebook/Instagram Ads
                InstallReferrerConfigHost.setInstallSource(context, InstallSource.CPC);
            } else if (singularExternalClickId != null) {
                // Singular click id
                InstallReferrerConfigHost.setInstallSource(context, InstallSource.CPC);
            } else {
                InstallReferrerConfigHost.setInstallSource(context, InstallSource.ORGANIC);
            }

            // The extra event is sent only when a gclid exists; multiplying by 1000 turns the
            // server's seconds into milliseconds.
            if (gclid != null) {
                EasyTracker.getInstance().sendEvent("track_gclid",
                        new EasyTracker.EventParamBuilder()
                                .add("gclid", gclid)
                                .add("referrer_click_time", details.getReferrerClickTimestampServerSeconds() * 1000)
                                .add("install_begin_time", details.getInstallBeginTimestampServerSeconds() * 1000)
                                .add("install_version", details.getInstallVersion())
                                // referrer 截断为最多 100 个字符
                                .add("install_referrer", referrer.substring(0, Math.min(referrer.length(), 100)))
                                .build());
            }

            // Called after the referrer and source are stored. Listeners run inside the try, so an
            // exception thrown by a listener also sends the failure event and triggers onError.
            onAvailable(referrer, gclid);

        } catch (Exception e) {
            // The reason text is the same whatever exception was caught; if it was thrown before a
            // source was stored, the source stays "unknown" and a later call retries.
            EasyTracker.getInstance().sendEvent("install_source_failed", EasyTracker.EventParamBuilder.reason("RemoteException"));
            gDebug.w(e);
            onError(ERROR_INTERNAL_ERROR);
        }
    }

    private static void onError(int error) {
        for (Listener listener : sListeners) {
            listener.onInstallReferrerError(error);
        }
    }

    private static void onAvailable(String referrer, @Nullable String gclid) {
        for (Listener listener : sListeners) {
            listener.onInstallReferrerAvailable(referrer, gclid);
        }
    }

    /**
     * 获取原始的 Install Referrer 内容
     */
    public static String getReferrer(Context context) {
        return InstallReferrerConfigHost.getInstallReferrer(context);
    }

    /**
     * 获取 GCLID
     *
     * @return 如果 install referrer 不存在或者 install referrer 中没有 gclid，则返回 null
     */
    public static String getGclid(Context context) {
        // Re-parses the stored referrer on each call rather than caching the result.
        String referrer = InstallReferrerConfigHost.getInstallReferrer(context);
        if (referrer == null) {
            return null;
        }
        UrlQuerySanitizer uriSanitizer = new UrlQuerySanitizer();
        uriSanitizer.setAllowUnregisteredParamaters(true);
        uriSanitizer.parseQuery(referrer);
        return uriSanitizer.getValue("gclid");
    }

    /**
     * 获取 Install Source
     *
     * @see InstallSource
     */
    @InstallSource
    public static String getInstallSource(Context context) {
        return InstallReferrerConfigHost.getInstallSource(context);
    }

    /**
     * Static-only holder of the stored referrer and source; its accessors are private but the
     * outer class can still reach them.
     */
    public static class InstallReferrerConfigHost {
        private static final String CONFIG_FILE_NAME = "install_referrer";
        /**
         * One proxy for the "install_referrer" preference file, created when the class loads.
         */
        private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);

        private static final String KEY_INSTALL_REFERRER = "install_referrer";
        private static final String KEY_INSTALL_SOURCE = "install_source";

        private InstallReferrerConfigHost() {
        }

        private static String getInstallReferrer(Context context) {
            return gConfigProxy.getValue(context, KEY_INSTALL_REFERRER, null);
        }

        private static void setInstallReferrer(Context context, String installReferrer) {
            gConfigProxy.setValue(context, KEY_INSTALL_REFERRER, installReferrer);
        }

        private static String getInstallSource(Context context) {
            // Defaults to UNKNOWN, which is what lets the first recordInstallSource call proceed.
            return gConfigProxy.getValue(context, KEY_INSTALL_SOURCE, InstallSource.UNKNOWN);
        }

        private static void setInstallSource(Context context, @InstallSource String installSource) {
            gConfigProxy.setValue(context, KEY_INSTALL_SOURCE, installSource);
        }
    }
}
