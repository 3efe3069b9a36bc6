/*
 * Defines the calls every tracking backend accepts: setup with the Application, a notice when UMP
 * consent is ready, user properties, events, screen views, ad revenue, ad clicks and in-app
 * purchases.
 */
package com.welvelix.common.track.handler;

import android.app.Application;
import android.util.Pair;

import com.welvelix.common.track.model.AdRevenue;

import java.util.List;
import java.util.Map;

/**
 * The track handler that wrap up tracking SDK.
 */
public interface TrackHandler {

    void init(Application application);

    void onUmpReady();

    void setUserProperties(List<Pair<String, String>> properties);

    void sendEvent(String eventId, Map<String, Object> parameters);

    void sendView(String refererPage, String viewClassName);

    void trackAdRevenue(AdRevenue adRevenue);

    void trackAdClick(String adType);

    void trackInAppPurchase(IAPRevenueData inAppPurchaseData);
}
