/*
 * Helpers for Google Play billing: reading the first product id from a Purchase, and building an
 * ACTION_VIEW intent for the Play Store subscriptions page of one product in one app package,
 * which goToGooglePlayToViewPausedSubsProduct then launches from an Activity. The two constants
 * hold the billing type names for one-time products and subscriptions.
 */
package com.welvelix.license.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class IabPurchaseUtil {
    public static final String IAB_SKU_TYPE_INAPP = "inapp";
    public static final String IAB_SKU_TYPE_SUBS = "subs";

    /**
     * Returns null when the purchase lists no product ids; otherwise only the first id is returned
     * and any others are ignored.
     */
    public static String getFirstSkuFromPurchase(@NonNull Purchase purchase) {
        List<String> sku = purchase.getSkus();
        return sku.isEmpty() ? null : sku.get(0);
    }

    public static void goToGooglePlayToViewPausedSubsProduct(@NonNull Activity activity, @NonNull String productId) {
        Intent seeMySubsIntent = getGoToGooglePlayToViewPausedSubsProductIntent(productId, activity.getPackageName());
        activity.startActivity(seeMySubsIntent);
    }

    /**
     * Product id and package name are inserted into the query as given, e.g.
     * sku=pro_monthly&package=com.example.app.
     */
    public static Intent getGoToGooglePlayToViewPausedSubsProductIntent(@NonNull String productId, @NonNull String packageName) {
        //  跳转到 Google Play 查看具体订阅产品
        String phoneCenterUrl = "https://play.google.com/store/account/subscriptions?" +
                "sku=" + productId + "&" +
                "package=" + packageName;
        Intent seeMySubsIntent = new Intent(Intent.ACTION_VIEW);
        seeMySubsIntent.setData(Uri.parse(phoneCenterUrl));
        return seeMySubsIntent;
    }
}
