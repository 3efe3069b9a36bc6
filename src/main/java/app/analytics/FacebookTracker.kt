/*
 * Sends Facebook app events for purchases, ad impressions, ad clicks and mapped custom events,
 * each through a new AppEventsLogger. doInit must run first: it checks the app id and client token
 * resources, then starts the SDK with a FacebookInitializer that runs the caller's callback once
 * ready. Ad impression revenue builds up in the "facebook_tracker" preferences, which it shares
 * with the initializer. An impression event is sent only once that sum reaches the threshold, and
 * the rounding remainder is kept for later impressions.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import ads.revenue.AdImpressionEvent
import android.util.Pair
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.welvelix.common.track.handler.FacebookTrackHandler
import com.selsarel.application.MainApplication
import app.logging.Logger2
import java.math.BigDecimal
import java.util.Currency
import java.util.Locale
import oneplayer.local.web.video.player.downloader.vault.R

class FacebookTracker(
    val application: MainApplication,
    val config: FacebookTrackHandler.ParamCallback?,
) : BaseTrackHandler() {

    /**
     * Currency.getInstance throws for a code it does not know. The extras are merged last, so they
     * overwrite any fixed key of the same name.
     */
    override fun trackRevenue(purchase: PurchaseEvent) {

        val appEvents = AppEventsLogger.newLogger(application)
        val currency = Currency.getInstance(purchase.currency)
        val price = purchase.revenue
        val editPrice = BigDecimal.valueOf(price)
        val edit = Bundle()
        val type = purchase.iapType
        edit.putString("fb_content_type", type)
        edit.putString("fb_content_id", purchase.skuId)
        // The booleans are stored as the ints 1 and 0.
        edit.putInt("free_trial", if (purchase.isFreeTrial) 1 else 0)
        edit.putInt("discount_offer", if (purchase.isDiscountOffer) 1 else 0)
        edit.putString("estimate_value", purchase.estimateRevenue.toString())
        edit.putString("value", price.toString())
        edit.putString("iap_type", type)
        val extras = purchase.extra
        if (extras != null) {
            edit.putAll(extras)
        }
        LOG.info("Send Facebook Purchase Event")
        appEvents.logPurchase(editPrice, currency, edit)
    }

    override fun trackPurchases(list: ArrayList<*>) {
        // no-op for this tracker
    }

    /**
     * Adds this impression's revenue to the stored sum and reports the sum once it reaches the
     * threshold.
     */
    override fun setListener(event: AdImpressionEvent) {
        val preferences = application.getSharedPreferences("facebook_tracker", Context.MODE_PRIVATE)
        var revenueSum = 0.0
        if (preferences != null && preferences.getString("ad_revenue_sum", null) != null) {
            revenueSum = preferences.getString("ad_revenue_sum", null)!!.toDouble()
        }
        // Revenue is accumulated until the sum reaches the threshold
        revenueSum = revenueSum + event.revenue.toFloat().toDouble()
        val editor = application.getSharedPreferences(
            "facebook_tracker",
            Context.MODE_PRIVATE
        )?.edit()
        editor?.putString("ad_revenue_sum", revenueSum.toString())
        editor?.apply()

        // The sum is read back from preferences; apply updates the in-memory map at once, so this
        // gets the value just written.
        var currentRevenueSum = 0.0
        val prefe = application.getSharedPreferences("facebook_tracker", Context.MODE_PRIVATE)
        if (prefe != null && prefe.getString("ad_revenue_sum", null) != null) {
            currentRevenueSum = prefe.getString("ad_revenue_sum", null)!!.toDouble()
        }

        // The threshold ends up as 0.001 whether or not config is set.
        var revenueThreshold = 0.0
        if (config != null) {
            revenueThreshold = 0.001
        }
        if (revenueThreshold <= 0.0) {
            revenueThreshold = 0.001
        }

        LOG.info(
            "Try to send Facebook AdImpression event, revenue: " + formatDecimal(event.revenue) + ", revenueSum: " + formatDecimal(
                currentRevenueSum
            ) + ", threshold: " + revenueThreshold
        )

        // For example, a stored sum of 0.0004 stays saved and no event is sent.
        if (currentRevenueSum < revenueThreshold) {
            LOG.info(
                "Revenue sum smaller than threshold, revenueSum: " + formatDecimal(currentRevenueSum) + ", threshold: " + revenueThreshold
            )
            return
        }

        // Round down to 3 decimal places
        val finalRevenueSum = kotlin.math.floor(currentRevenueSum * 1000) / 1000

        // Calculate the remaining revenue
        val remainingRevenueSum = currentRevenueSum - finalRevenueSum

        val pref = application.getSharedPreferences("facebook_tracker", Context.MODE_PRIVATE)
        val e = pref?.edit()
        e?.putString("ad_revenue_sum", remainingRevenueSum.toString())
        e?.apply()

        val appEvents = AppEventsLogger.newLogger(application)
        val bundle = Bundle()
        // Any other ad type, including null, counts as interstitial.
        val adType = when (event.adType) {
            "Banner" -> "banner"
            "Native" -> "native"
            "Rewarded" -> "rewarded_video"
            else -> "interstitial"
        }
        bundle.putString("ad_type", adType)

        // A missing or empty currency falls back to USD. The uppercase call uses the root
        // locale, so the code does not depend on the device's casing rules.
        val currency = if (TextUtils.isEmpty(event.currency)) "USD" else event.currency!!.uppercase(
            Locale.ROOT
        )
        bundle.putString("fb_currency", currency)

        // The event value is the rounded sum, not this impression's revenue.
        appEvents.logEvent("AdImpression", finalRevenueSum, bundle)

        LOG.info(
            "Send Facebook AdImpression event, revenue: " + formatDecimal(
                finalRevenueSum
            ) + ", left: " + formatDecimal(remainingRevenueSum)
        )
    }

    /**
     * Uses the same ad type mapping as impressions.
     */
    fun trackAdClick(adFormat: String) {
        val appEvents = AppEventsLogger.newLogger(application)
        val params = Bundle()
        val adType = when (adFormat) {
            "Native" -> "native"
            "Rewarded" -> "rewarded_video"
            "Banner" -> "banner"
            else -> "interstitial"
        }
        params.putString("ad_type", adType)
        appEvents.logEvent("AdClick", params)
        LOG.info("Send Facebook AdClick event")
    }

    override fun doInit(callback: Runnable) {
        val context = application

        val facebookAppId = context.getString(R.string.facebook_app_id)
        val facebookClientToken = context.getString(R.string.facebook_client_token)

        // This exception is thrown outside the try, so it reaches the caller, while a failure
        // inside sdkInitialize is only logged.
        if ((facebookAppId == "your_facebook_app_id") || (facebookClientToken == "your_facebook_client_token")) {
            throw IllegalArgumentException("Please set facebook_app_id and facebook_client_token in your strings.xml")
        }

        try {
            FacebookSdk.sdkInitialize(context, FacebookInitializer(this, callback))
        } catch (e: Exception) {
            LOG.error("Fail to initialize Facebook SDK", e)
        }
    }

    /**
     * With no config, or no mapping for the name, eventId is empty and nothing is sent.
     */
    override fun sendEvent(eventName: String, params: HashMap<Any?, Any?>?) {
        try {
            val eventId = config?.getEventName(eventName)
            if (TextUtils.isEmpty(eventId)) {
                LOG.info("No need to send this event, eventId: $eventName")
                return
            }

            val appEvents = AppEventsLogger.newLogger(application)
            // The -1 marks "no value"; only a Double above zero counts, so an Int value stays
            // among the ordinary params.
            var value = -1.0
            var currency: String? = null

            if (params != null) {
                val objectValue = params["value"]
                if (objectValue is Double) {
                    value = objectValue
                }

                val objectCurrency = params["currency"]
                if (objectCurrency is String) {
                    currency = objectCurrency
                }
            }

            // This removes keys from the caller's own map. When no value is used, currency stays
            // in the map and is also sent as fb_currency.
            if (value > 0) {
                params?.remove("value")
                params?.remove("currency")
            }

            var bundle: Bundle? = null
            if (params != null) {
                bundle = Bundle()
                // Each remaining entry is handed to BundleFiller along with the new bundle.
                params.forEach(BundleFiller(bundle))
            }

            if (!TextUtils.isEmpty(currency)) {
                bundle?.putString("fb_currency", currency)
            }

            // For example, value 4.99 logs a valued event; with no value set the event is logged
            // without one.
            if (value > 0) {
                appEvents.logEvent(eventId, value, bundle)
            } else {
                appEvents.logEvent(eventId, bundle)
            }

            LOG.info("Send event, $eventName -> $eventId")
        } catch (e: Exception) {
            LOG.error("Fail to send event", e)
        }
    }

    override fun trackOrderRestore(orderId: String) {
    }

    override fun setUserProperties(properties: List<Pair<String, String>>) {
        // Facebook does not have this concept
    }

    companion object {
        @JvmField
        val LOG = Logger2("FacebookTrackHandler")

        /**
         * Gives five decimals using the default locale, so the decimal separator can be a comma.
         */
        @JvmStatic
        fun formatDecimal(d: Double) = String.format(Locale.getDefault(), "%.5f", d)
    }
}
