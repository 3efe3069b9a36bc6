/*
 * Sends in-app purchase analytics through EasyTracker: the full revenue data, an estimate event
 * and a verified event, each built from one IAPRevenueData.
 */
package com.welvelix.license.business.license;

import androidx.annotation.NonNull;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.handler.IAPRevenueData;
import com.welvelix.common.util.AndroidUtils;

public class IAPTrackEventHelper {
    public static void sendPurchaseEvent(@NonNull IAPRevenueData data) {
        EasyTracker.getInstance().trackInAppPurchaseRevenue(data);
    }

    public static void sendEstimatePurchaseEvent(IAPRevenueData iapRevenueData,
                                                 String freePeriod) {
        // The estimate uses estimateRevenue as its value and adds the device IP address and a
        // fixed type of iap.
        EasyTracker.EventParamBuilder eventParamBuilder = new EasyTracker.EventParamBuilder()
                .add("currency", iapRevenueData.currency)
                .add("value", iapRevenueData.estimateRevenue)
                .add("type", "iap")
                .add("iap_type", iapRevenueData.iapType)
                .add("sku_id", iapRevenueData.skuId)
                .add("free_trial", iapRevenueData.isFreeTrial)
                .add("discount_offer", iapRevenueData.isDiscountOffer)
                .add("ip_address", AndroidUtils.getIpAddress());
        // The trial length is added only for free-trial purchases; otherwise freePeriod is ignored
        // and may be null.
        if (iapRevenueData.isFreeTrial) {
            eventParamBuilder.add("free_trial_period", freePeriod);
        }

        // The same builder is built twice, so identical parameters go out under two event names.
        EasyTracker.getInstance().sendEvent("iap_purchase_estimate", eventParamBuilder.build());
        EasyTracker.getInstance().sendEvent("th_revenue_estimate", eventParamBuilder.build());
    }

    public static void sendPurchaseVerifiedEvent(@NonNull IAPRevenueData iapRevenueData) {
        // Unlike the estimate, this uses the actual revenue, adds the scene, and leaves out the IP
        // address and type.
        EasyTracker.EventParamBuilder eventParamBuilder = new EasyTracker.EventParamBuilder()
                .add("currency", iapRevenueData.currency)
                .add("value", iapRevenueData.revenue)
                .add("sku_id", iapRevenueData.skuId)
                .add("iap_type", iapRevenueData.iapType)
                .add("scene", iapRevenueData.scene)
                .add("discount_offer", iapRevenueData.isDiscountOffer)
                .add("free_trial", iapRevenueData.isFreeTrial);
        EasyTracker.getInstance().sendEvent("th_in_app_purchase_verified", eventParamBuilder.build());
    }
}
