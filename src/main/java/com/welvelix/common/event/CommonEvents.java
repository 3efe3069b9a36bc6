/*
 * Sends two analytics events through EasyTracker. The day-one retention event is sent at most
 * once. A flag kept by CommonEventConfigHost gates it, and that flag is also set without sending
 * once the install is older than 48 hours. The deep-link event fires for any Intent whose data URI
 * host matches INTENT_DEEP_LINK_DATA_HOST. It carries the feature query parameter when the host,
 * the path and the parameter all check out, and "none" otherwise.
 */
package com.welvelix.common.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.CommonUtils;

public class CommonEvents {

    private static final ThLog gDebug = ThLog.createCommonLogger("CommonEvents");

    private static final String EVENT_RETENTION_DAY_1 = "retention_day_1";

    private static final String EVENT_DEEP_LINK_ACE = "deep_link_ace";

    private static final String INTENT_DEEP_LINK_DATA_HOST = "open.app.ace";
    private static final String INTENT_DEEP_LINK_DATA_PATH_OPEN_FEATURE = "/open_feature";
    private static final String INTENT_DEEP_LINK_DATA_PARAM_FEATURE = "feature";

    /**
     * retention_day_1 事件统计，安装后的第二个自然日且安装超过8小时
     *
     * @param context            context
     * @param firstInstallTimeMs 第一次安装时间戳
     */
    public static void sendRetentionDay1EventIfNeeded(Context context, long firstInstallTimeMs) {
        if (CommonEventConfigHost.hasReportRetentionDay1(context)) {
            return;
        }

        // 安装时间在48小时之上，不做统计
        if (System.currentTimeMillis() - firstInstallTimeMs > 172800000L) {
            // Marking it done here stops every later call from repeating the check once the window
            // has passed.
            CommonEventConfigHost.setHasReportRetentionDay1(context, true);
            return;
        }

        // When it is too early, nothing is stored, so a later call can still send the event inside
        // the 48-hour window.
        if (isNextNatureInstallDay(firstInstallTimeMs)) {
            EasyTracker.getInstance().sendEvent(EVENT_RETENTION_DAY_1, null);
            CommonEventConfigHost.setHasReportRetentionDay1(context, true);
        }
    }

    public static boolean sendAceEventIfNeeded(Intent intent) {
        if (!CommonEvents.isDeepLinkIntent(intent)) {
            return false;
        }

        // getFeatureFromAceIntent dereferences the intent and its data without checks, so it is
        // reached only after isDeepLinkIntent has confirmed both are non-null.
        String featureId = CommonEvents.getFeatureFromAceIntent(intent);

        EasyTracker.getInstance().sendEvent(EVENT_DEEP_LINK_ACE,
                new EasyTracker.EventParamBuilder()
                        .add("feature_id", (featureId != null) ? featureId : "none" )
                        .build());
        return true;
    }

    public static boolean isDeepLinkIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        String host = uri.getHost();
        return INTENT_DEEP_LINK_DATA_HOST.equalsIgnoreCase(host);
    }

    /**
     * Returns the feature value only when the host matches ignoring case, the path equals
     * /open_feature ignoring case and the parameter is non-empty; e.g.
     * open.app.ace/open_feature?feature=x gives "x", while an empty feature= or another path gives
     * null.
     */
    public static String getFeatureFromAceIntent(Intent intent) {
        Uri uri = intent.getData();
        String host = uri.getHost();
        if (!INTENT_DEEP_LINK_DATA_HOST.equalsIgnoreCase(host)) {
            gDebug.i("Unknown data host, host: " + host);
            return null;
        }

        String path = uri.getPath();
        if (!INTENT_DEEP_LINK_DATA_PATH_OPEN_FEATURE.equalsIgnoreCase(path)) {
            gDebug.i("Unknown data path, path: " + path);
            return null;
        }

        String featureId = uri.getQueryParameter(INTENT_DEEP_LINK_DATA_PARAM_FEATURE);
        if (TextUtils.isEmpty(featureId)) {
            gDebug.i("Unexpected uri format, uri: " + uri);
            return null;
        }

        gDebug.d("featureId: " + featureId);
        return featureId;
    }

    /**
     * Requires at least 8 hours since install and a natureDaysDiff of exactly 1; with only 7 hours
     * elapsed it returns false before the day difference is computed.
     */
    private static boolean isNextNatureInstallDay(long installTimeMs) {
        long now = System.currentTimeMillis();

        // 安装超过8小时才算
        if (now - installTimeMs < 28800000L) {
            return false;
        }

        long diff = CommonUtils.natureDaysDiff(now, installTimeMs);
        return diff == 1;
    }
}
