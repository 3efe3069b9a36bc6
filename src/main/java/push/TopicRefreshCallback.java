/*
 * Runs when the push token request finishes and brings the device's topic subscriptions up to
 * date. It reports the token if one arrived, retries unsubscriptions left over from earlier
 * failures, then subscribes the fixed, region, language, locale, timezone and manufacturer topics.
 * For each stored topic it unsubscribes the previous value when that value has changed. It tracks
 * a one-off user-info event, and last of all sets the manager's started flag and flushes what was
 * queued; while started is still false, the calls made earlier in this method are queued rather
 * than sent.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import analytics.EventTracker;
import region.RegionUtils;
import app.util2.AppUtils;

/**
 * The target is the PushManager whose token fetch completed.
 */
public final class TopicRefreshCallback implements OnCompleteListener {
    /**
     * Cast to PushManager in onComplete.
     */
    public final Object target;

    public TopicRefreshCallback(Object target) {
        this.target = target;
    }

    public void onComplete(Task task) {
        PushManager manager = (PushManager)this.target;
        PushManager.logger.debug("getToken complete, isSuccessful: " + task.isSuccessful());
        String pushToken;
        // The topic work below runs whether or not the token request succeeded; only the token
        // report depends on it.
        if (task.isSuccessful()) {
            pushToken = (String)task.getResult();
            if (!TextUtils.isEmpty(pushToken)) {
                manager.updatePushTokenIfNeeded(pushToken);
            }
        }

        PushManager.logger.debug("==> updatePushUserProperties");
        Context context = manager.context;
        ArrayList toBeUnsubscribeTopics = TopicStore.loadUnsubscribedTopics(context);
        String currentRegion;
        String oldRegionTopic;
        String regionTopic;
        String currentLocaleId;
        // Topics still in the persisted list had an unsubscribe that failed or was never
        // confirmed; each non-empty one is tried again.
        if (toBeUnsubscribeTopics.size() > 0) {
            PushManager.logger.debug("Unsubscribe last failed topic, size: " + toBeUnsubscribeTopics.size());
            Iterator deviceManufacture = toBeUnsubscribeTopics.iterator();

            while(deviceManufacture.hasNext()) {
                String lastRegion = (String)deviceManufacture.next();
                if (!TextUtils.isEmpty(lastRegion)) {
                    manager.unsubscribeWhenReady(lastRegion);
                }
            }

            // A fresh copy is loaded and one empty-string entry, if present, is dropped; the list
            // is saved only when something was removed.
            ArrayList stringBuilder = TopicStore.loadUnsubscribedTopics(context);
            boolean oldLanguageTopic = stringBuilder.remove("");
            if (oldLanguageTopic) {
                TopicStore.saveUnsubscribedTopics(context, stringBuilder);
            }
        }

        // These topics are the same on every run; since the pending sets ignore duplicates,
        // repeated calls queue them only once.
        manager.subscribeWhenReady("all_users");
        String licenseTopic1 = "license_free";
        PushManager.logger.debug("==> refreshLicenseSubscribeStatus, isPro:" + false);
        manager.unsubscribeWhenReady("license_pro");
        manager.subscribeWhenReady(licenseTopic1);
        // The region comes from the lowercased country code through RegionUtils, the language from
        // RegionUtils, and the locale id from getLocaleId.
        String countryCode = AppUtils.getCountryCode(context);
        String currentRegion1 = countryCode.toLowerCase();
        String currentLanguage = RegionUtils.getRegion(context, currentRegion1);
        currentRegion = RegionUtils.getLanguage(context);
        currentLocaleId = manager.getLocaleId();
        PushManager.logger.debug(new StringBuilder("refreshLanguageRegionLocaleTopics. originRegion: ").append(currentRegion1).append(", region: ").append(currentLanguage).append(", lan: ").append(currentRegion).append(", localeId: ").append(currentLocaleId).toString());
        // Each stored topic follows one pattern: read the previous topic, unsubscribe it only if
        // it is non-empty and differs, then subscribe the new one and store it. Example: a stored
        // region_us with a new region_de unsubscribes region_us; a stored value equal to the new
        // one stays subscribed.
        regionTopic = "region_" + currentLanguage;
        String languageTopic = TopicStore.prefs.getString(context, "dc_region", "");
        PushManager.logger.debug("regionTopic: " + regionTopic + ", oldRegionTopic: " + languageTopic);
        if (!TextUtils.isEmpty(languageTopic) && !regionTopic.equals(languageTopic)) {
            manager.unsubscribeWhenReady(languageTopic);
        }

        manager.subscribeWhenReady(regionTopic);
        TopicStore.prefs.putString(context, "dc_region", regionTopic);
        String oldLocaleIdTopic = "lang_" + currentRegion;
        oldRegionTopic = TopicStore.prefs.getString(context, "dc_language", "");
        PushManager.logger.debug("languageTopic: " + oldLocaleIdTopic + ", oldLanguageTopic: " + oldRegionTopic);
        if (!TextUtils.isEmpty(oldRegionTopic) && !oldLocaleIdTopic.equals(oldRegionTopic)) {
            manager.unsubscribeWhenReady(oldRegionTopic);
        }

        manager.subscribeWhenReady(oldLocaleIdTopic);
        TopicStore.prefs.putString(context, "dc_language", oldLocaleIdTopic);
        // The regionTopic variable is reused here for the locale topic.
        regionTopic = "locale_id_" + currentLocaleId;
        String oldDeviceManufactureTopic = TopicStore.prefs.getString(context, "dc_locale", "");
        PushManager.logger.debug("localeTopic: " + regionTopic + ", oldLocaleTopic: " + oldDeviceManufactureTopic);
        if (!TextUtils.isEmpty(oldDeviceManufactureTopic) && !regionTopic.equals(oldDeviceManufactureTopic)) {
            manager.unsubscribeWhenReady(oldDeviceManufactureTopic);
        }

        manager.subscribeWhenReady(regionTopic);
        TopicStore.prefs.putString(context, "dc_locale", regionTopic);
        PushManager.logger.debug("==> refreshTimezoneTopics");
        // Timezone follows the same pattern but reads and writes dc_timezone directly through
        // SharedPreferences.
        String currentTimezoneTopic = RegionUtils.getTimezoneTopic();
        String oldTimezoneTopic = "";
        SharedPreferences sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
        if (sp != null) {
            oldTimezoneTopic = sp.getString("dc_timezone", "");
        }

        PushManager.logger.debug("timezoneTopic: " + currentTimezoneTopic + ", oldTimezoneTopic: " + oldTimezoneTopic);
        if (!TextUtils.isEmpty(oldTimezoneTopic) && !currentTimezoneTopic.equals(oldTimezoneTopic)) {
            manager.unsubscribeWhenReady(oldTimezoneTopic);
        }

        manager.subscribeWhenReady(currentTimezoneTopic);
        sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp == null ? null : sp.edit();
        if (editor != null) {
            editor.putString("dc_timezone", currentTimezoneTopic);
            editor.apply();
        }

        // Vendor names starting with infinix or tecno are collapsed to that prefix, so infinix hot
        // 10 becomes manufacture_infinix. The manufacturer topic is neither stored nor
        // unsubscribed.
        String deviceManufacture1 = Build.MANUFACTURER;
        if (deviceManufacture1 != null) {
            String lastManufacture = null;
            if (!TextUtils.isEmpty(deviceManufacture1)) {
                String normalizedManufacture = deviceManufacture1.toLowerCase().trim();
                if (normalizedManufacture.startsWith("infinix")) {
                    normalizedManufacture = "infinix";
                } else if (normalizedManufacture.startsWith("tecno")) {
                    normalizedManufacture = "tecno";
                }

                lastManufacture = normalizedManufacture;
            }

            StringBuilder stringBuilder1 = new StringBuilder();
            stringBuilder1.append("manufacture_");
            stringBuilder1.append(lastManufacture);
            String manufactureTopic = stringBuilder1.toString();
            PushManager.logger.debug("Subscribe to manufacture topic: " + manufactureTopic);
            manager.subscribeWhenReady(manufactureTopic);
        } else {
            PushManager.logger.debug("Fail to get manufacture");
        }

        // The user-info event is sent only once; a stored flag suppresses it on later runs, and a
        // missing preferences object counts as not yet tracked.
        sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
        boolean shouldTrack;
        if (sp != null && sp.getBoolean("has_tracked_push_user_info", false)) {
            shouldTrack = false;
        } else {
            shouldTrack = true;
        }

        if (shouldTrack) {
            HashMap<String, Object> event = new HashMap<>();
            String manufacture;
            if (deviceManufacture1 != null) {
                manufacture = deviceManufacture1.toLowerCase();
            } else {
                PushManager.logger.debug("Fail to get manufacture");
                manufacture = "None";
            }

            event.put("manufacture", manufacture);
            String lanCode = RegionUtils.getLanguage(context);
            String oc = AppUtils.getCountryCode(context).toLowerCase();
            String originCountryCode = RegionUtils.getRegion(context, oc);
            String lastLocale = manager.getLocaleId();
            String lastTimezone = RegionUtils.getTimezoneTopic();
            event.put("lang", lanCode);
            event.put("region", originCountryCode);
            event.put("locale_id", lastLocale);
            event.put("timezone", lastTimezone);
            event.put("license", "free");
            EventTracker.getInstance().trackEvent("track_push_user", event);
            SharedPreferences sharedPreferences = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferences == null ? null : sharedPreferences.edit();
            if (editor2 != null) {
                editor2.putBoolean("has_tracked_push_user_info", true);
                editor2.apply();
            }
        }

        // Setting started before draining makes any later WhenReady call act at once instead of
        // adding to the sets being drained.
        manager.started = true;
        if (!manager.pendingSubscribeTopics.isEmpty()) {
            Iterator iterator = manager.pendingSubscribeTopics.iterator();

            while(iterator.hasNext()) {
                String topic = (String)iterator.next();
                PushManager.subscribeToTopic(topic);
                // Subscribing a topic removes it from the pending unsubscribes, so a topic found
                // in both sets ends up subscribed.
                manager.pendingUnsubscribeTopics.remove(topic);
            }

            manager.pendingSubscribeTopics.clear();
        }

        if (!manager.pendingUnsubscribeTopics.isEmpty()) {
            Iterator iterator = manager.pendingUnsubscribeTopics.iterator();

            while(iterator.hasNext()) {
                String topic = (String)iterator.next();
                // unsubscribeFromTopic keeps each of these persisted until Firebase confirms
                // success.
                manager.unsubscribeFromTopic(topic);
            }

            manager.pendingUnsubscribeTopics.clear();
        }

    }
}
