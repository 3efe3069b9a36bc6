/*
 * Recognizes app deep links by a fixed host. For the open_feature path, it hands the feature id to
 * a caller callback and reports the link as a tracking event. isDeepLinkIntent tests only the
 * host. jumpToTargetActivityIfNeeded also requires the path and returns true once it has handled
 * the link.
 */
package com.welvelix.common.track.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;

import java.util.function.Consumer;

public class DeepLinkIntents {

    private static final String INTENT_DEEP_LINK_DATA_HOST = "open.app.ace";

    private static final String INTENT_DEEP_LINK_DATA_PATH_OPEN_FEATURE = "/open_feature";

    private static final String INTENT_DEEP_LINK_DATA_PARAM_FEATURE = "feature";
    private static final String INTENT_DEEP_LINK_DATA_PARAM_CAMPAIGN_ID = "campaign_id";
    private static final String INTENT_DEEP_LINK_DATA_PARAM_CAMPAIGN_GROUP_ID = "campaign_group_id";

    private static final ThLog sDebug = ThLog.createCommonLogger("DeepLinkIntents");

    public static boolean isDeepLinkIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        String host = data.getHost();
        // The comparison ignores case; a null host gives false, because equalsIgnoreCase returns
        // false for null.
        return INTENT_DEEP_LINK_DATA_HOST.equalsIgnoreCase(host);
    }

    public static boolean jumpToTargetActivityIfNeeded(Intent intent, @NonNull Consumer<String> featureConsumer) {
        sDebug.d("==> jumpToTargetActivityIfNeeded");
        // All three null checks come first, so the later calls on data and host cannot hit null.
        if (intent == null || intent.getData() == null || intent.getData().getHost() == null) {
            sDebug.d("Intent is null or data is null, nothing to jump");
            return false;
        }
        Uri data = intent.getData();
        String host = data.getHost();
        if (!INTENT_DEEP_LINK_DATA_HOST.equalsIgnoreCase(host)) {
            sDebug.i("Unknown data host, host: " + host);
            return false;
        }
        String path = data.getPath();
        // The path must match exactly apart from case, so a trailing slash or an extra segment
        // makes this return false.
        if (!INTENT_DEEP_LINK_DATA_PATH_OPEN_FEATURE.equalsIgnoreCase(path)) {
            sDebug.i("Unknown data path, path: " + path);
            return false;
        }

        String featureId = data.getQueryParameter(INTENT_DEEP_LINK_DATA_PARAM_FEATURE);
        String campaignId = data.getQueryParameter(INTENT_DEEP_LINK_DATA_PARAM_CAMPAIGN_ID);
        String campaignGroupId = data.getQueryParameter(INTENT_DEEP_LINK_DATA_PARAM_CAMPAIGN_GROUP_ID);
        sDebug.d("featureId: " + featureId +
                ", campaignId: " + campaignId + ", campaignGroupId: " + campaignGroupId);
        // The callback runs only for a non-empty feature id. The event is still sent and true is
        // still returned without one. For example, open_feature?campaign_id=7 passes a null
        // feature_id to the event builder, with campaign_id 7.
        if (!TextUtils.isEmpty(featureId)) {
            featureConsumer.accept(featureId);
        }

        // Missing or empty campaign values are sent as unknown, so both campaign parameters always
        // carry text.
        EasyTracker.getInstance().sendEvent("th_deep_link_ace",
                new EasyTracker.EventParamBuilder()
                        .add("source", "google_ads")
                        .add("action", "open_feature")
                        .add("feature_id", featureId)
                        .add("campaign_id", !TextUtils.isEmpty(campaignId) ? campaignId : "unknown")
                        .add("campaign_group_id", !TextUtils.isEmpty(campaignGroupId) ? campaignGroupId : "unknown")
                        .build());
        return true;
    }

}
