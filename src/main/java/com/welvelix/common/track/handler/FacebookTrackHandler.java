/*
 * Forwards app events, ad revenue, ad clicks and in-app purchases to the Facebook App Events SDK.
 * doInit has to run first: it checks the app id and client token strings, starts the SDK and, once
 * the SDK is up, activates app logging and sends the install referrer event one time, guarded by a
 * persisted flag. doSendEvent renames each event through the callback and moves a positive Double
 * "value" into the logged amount. Ad revenue is added to a persisted sum and reported only once
 * the sum reaches a threshold; the part below a whole thousandth is kept for later.
 */
package com.welvelix.common.track.handler;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.easytrackerfacebook.R;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FacebookTrackHandler extends BaseTrackHandler {

    private static final ThLog gDebug = ThLog.createCommonLogger("FacebookTrackHandler");
    /**
     * Supplies the event name mapping and the ad revenue and purchase options declared in
     * ParamCallback.
     */
    private final ParamCallback mCallback;
    private final Application mApplication;

    public FacebookTrackHandler(Application application, @NonNull ParamCallback callback) {
        mApplication = application;
        mCallback = callback;
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
        // Facebook does not have this concept
    }

    @Override
    public boolean shouldDelayInitUntilUmpReady() {
        return false;
    }

    @Override
    public void doInit(@NonNull Runnable initialedCallback) {
        // The check sits outside the try block, so leaving either placeholder string in resources
        // throws to the caller of doInit instead of being logged.
        if (mApplication.getString(R.string.facebook_app_id).equals("your_facebook_app_id")
                || mApplication.getString(R.string.facebook_client_token).equals("your_facebook_client_token")) {
            throw new IllegalArgumentException("Please set facebook_app_id and facebook_client_token in your strings.xml");
        }

        try {
            // initialedCallback runs only inside the SDK's completion callback; if sdkInitialize
            // throws, the error is logged and the callback is never run.
            FacebookSdk.sdkInitialize(mApplication, () -> {
                gDebug.d("Facebook SDK initialized");
                // activate app
                AppEventsLogger.activateApp(mApplication);
                // check install referrer
                if (!FacebookTrackConfigHost.hasCheckFacebookInstallReferrer(mApplication)) {
                    FacebookInstallReferrerHelper.sendMetaInstallReferrerEventAsync(mApplication, mApplication.getString(R.string.facebook_app_id));
                    FacebookTrackConfigHost.setHasCheckFacebookInstallReferrer(mApplication, true);
                }
                initialedCallback.run();
            });
        } catch (Exception e) {
            gDebug.e("Fail to initialize Facebook SDK", e);
        }
    }

    @Override
    public void doSendEvent(String eventId, Map<String, Object> parameters) {
        try {
            // A null or empty mapped name means the event is not meant for Facebook, and it is
            // dropped.
            String fbEventName = mCallback.getEventName(eventId);
            if (TextUtils.isEmpty(fbEventName)) {
                gDebug.d("No need to send this event, eventId: " + eventId);
                return;
            }
            AppEventsLogger eventsLogger = AppEventsLogger.newLogger(mApplication);

            String currency = null;
            // -1 marks "no revenue". Only a Double is read, so an Integer or Float "value" stays
            // in the parameters and is sent as an ordinary argument.
            double revenue = -1.0d;
            if (parameters != null) {
                Object revenueObject = parameters.get("value");
                if (revenueObject instanceof Double) {
                    revenue = (double) revenueObject;
                }
                Object currencyObject = parameters.get("currency");
                if (currencyObject instanceof String) {
                    currency = (String) currencyObject;
                }
            }
            // remove value and currency from args
            if (revenue > 0) {
                parameters.remove("value");
                parameters.remove("currency");
            }
            // args is null only when parameters is null, and then currency is null as well, so the
            // putString below is skipped.
            Bundle args = buildArgs(parameters);
            // When revenue is not positive, the currency entry also stays in the map, so it is
            // sent both as currency and as fb_currency.
            if (!TextUtils.isEmpty(currency)) {
                args.putString("fb_currency", currency);
            }
            if (revenue > 0) {
                eventsLogger.logEvent(fbEventName, revenue, args);
            } else {
                eventsLogger.logEvent(fbEventName, args);
            }
            gDebug.d("Send event, " + eventId + " -> " + fbEventName);
        } catch (Exception e) {
            gDebug.e("Fail to send event", e);
        }
    }

    /**
     * Types other than those listed are dropped. Booleans become 1 or 0, and Float and Double
     * become strings. A Long that fits in an int is stored as an int, otherwise as a string.
     */
    private static Bundle buildArgs(Map<String, Object> dataMap) {
        // A null map yields a null Bundle, which doSendEvent passes straight to logEvent.
        if (dataMap == null) {
            return null;
        }
        Bundle dataBundle = new Bundle();
        dataMap.forEach((s, o) -> {
            if (o instanceof Integer) {
                dataBundle.putInt(s, (int) o);
            } else if (o instanceof String) {
                dataBundle.putString(s, (String) o);
            } else if (o instanceof Boolean) {
                dataBundle.putInt(s, (boolean) o ? 1 : 0);
            } else if (o instanceof Float) {
                dataBundle.putString(s, String.valueOf(o));
            } else if (o instanceof Double) {
                dataBundle.putString(s, String.valueOf(o));
            } else if (o instanceof Long) {
                long longValue = (long) o;
                // Example: 5000000000L is outside int range and is stored as the string
                // "5000000000", while 42L becomes the int 42.
                if (longValue <= Integer.MAX_VALUE && longValue >= Integer.MIN_VALUE) {
                    dataBundle.putInt(s, (int) longValue);
                } else {
                    dataBundle.putString(s, "" + o);
                }
            }
        });
        return dataBundle;
    }

    /**
     * Uses the device locale, so the decimal separator may be a comma; the result is used only in
     * log text. Example: 0.0012 becomes "0.00120".
     */
    private String formatDouble(double d) {
        return String.format(Locale.getDefault(), "%.5f", d);
    }

    @Override
    public void trackAdRevenue(AdRevenue adRevenue) {
        // The null check allows for a missing callback, and in that case revenue is always
        // reported.
        if (mCallback != null && mCallback.shouldDisableSendingAdRevenue()) {
            gDebug.d("trackAdRevenue disabled");
            return;
        }

        // add to revenue sum
        double currentRevenueSum = FacebookTrackConfigHost.getAdRevenueSum(mApplication);
        // The revenue is narrowed to float before it is added, so each amount enters the stored
        // double sum with only float precision.
        currentRevenueSum += (float) adRevenue.revenue;
        FacebookTrackConfigHost.setAdRevenueSum(mApplication, currentRevenueSum);

        // The sum is read back from storage rather than reusing currentRevenueSum.
        double newSum = FacebookTrackConfigHost.getAdRevenueSum(mApplication);

        // detect revenue threshold
        double revenueThreshold = 0;
        if (mCallback != null) {
            revenueThreshold = mCallback.getRevenueThreshold();
        }
        // A zero or negative threshold from the callback falls back to 0.001, the same as the
        // default.
        if (revenueThreshold <= 0) {
            revenueThreshold = 0.001d;
        }

        gDebug.d("Try to send Facebook AdImpression event, revenue: " + formatDouble(adRevenue.revenue)
                + ", revenueSum: " + formatDouble(newSum) + ", threshold: " + revenueThreshold);
        if (newSum < revenueThreshold) {
            gDebug.d("Revenue sum smaller than threshold, revenueSum: " + formatDouble(newSum)
                    + ", threshold: " + revenueThreshold);
            return;
        }

        // Only whole thousandths are sent and the remainder stays stored. Example: a sum of 0.0047
        // sends 0.004 and keeps 0.0007. With a positive threshold below 0.001, a sum such as
        // 0.0006 passes the check but floors to 0, so nothing is sent and the sum is kept.
        double value = Math.floor(newSum * 1000) / 1000d;
        if (value <= 0) {
            return;
        }
        double leftSum = newSum - value;
        // spend revenue sum
        FacebookTrackConfigHost.setAdRevenueSum(mApplication, leftSum);

        AppEventsLogger logger = AppEventsLogger.newLogger(mApplication);
        Bundle params = new Bundle();
        params.putString("ad_type", thAdTypeNameToFBAdTypeName(adRevenue.adType));
        // A missing currency falls back to USD. Uppercasing uses the root locale, so the code does
        // not depend on the device's casing rules.
        params.putString("fb_currency", TextUtils.isEmpty(adRevenue.currency) ? "USD" : adRevenue.currency.toUpperCase(Locale.ROOT));
        logger.logEvent("AdImpression", value, params);
        gDebug.d("Send Facebook AdImpression event, revenue: " + formatDouble(value) + ", left: " + formatDouble(leftSum));
    }

    @Override
    public void trackAdClick(String adType) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mApplication);
        Bundle params = new Bundle();
        params.putString("ad_type", thAdTypeNameToFBAdTypeName(adType));
        logger.logEvent("AdClick", params);
        gDebug.d("Send Facebook AdClick event");
    }

    @Override
    public void trackInAppPurchase(IAPRevenueData inAppPurchaseData) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mApplication);
        // Currency.getInstance throws for a code it does not know, and nothing here catches that,
        // so the purchase is then not logged.
        Currency currency = Currency.getInstance(inAppPurchaseData.currency);
        double revenue = inAppPurchaseData.revenue;
        // The logged price is either the actual or the estimated revenue; both raw values are also
        // sent as strings in value and estimate_value.
        if (mCallback.shouldIAPUseEstimatedValue()) {
            revenue = inAppPurchaseData.estimateRevenue;
        }
        BigDecimal price = BigDecimal.valueOf(revenue);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type", inAppPurchaseData.iapType);
        bundle.putString("fb_content_id", inAppPurchaseData.skuId);
        bundle.putInt("free_trial", inAppPurchaseData.isFreeTrial ? 1 : 0);
        bundle.putInt("discount_offer", inAppPurchaseData.isDiscountOffer ? 1 : 0);
        bundle.putString("estimate_value", String.valueOf(inAppPurchaseData.estimateRevenue));
        bundle.putString("value", String.valueOf(inAppPurchaseData.revenue));
        bundle.putString("iap_type", inAppPurchaseData.iapType);
        gDebug.d("Send Facebook Purchase Event");
        logger.logPurchase(price, currency, bundle);
    }

    /**
     * A null adType throws NullPointerException from the string switch. AppOpen and any unknown
     * type are reported as interstitial.
     */
    private static String thAdTypeNameToFBAdTypeName(String adType) {
        switch (adType) {
            case "Banner":
                return "banner";
            case "Native":
                return "native";
            case "Rewarded":
                return "rewarded_video";
            case "Interstitial":
            case "AppOpen":
            default:
                return "interstitial";
        }
    }

    /**
     * All three methods have defaults, so an implementer only has to supply getEventName. By
     * default revenue sending is on, the threshold is 0.001 and purchases use the actual value
     * rather than the estimate.
     */
    public interface ParamCallback extends TrackHandlerParamCallback {
        default boolean shouldDisableSendingAdRevenue() {
            return false;
        }

        default double getRevenueThreshold() {
            return 0.001d;
        }

        default boolean shouldIAPUseEstimatedValue() {
            return false;
        }
    }
}
