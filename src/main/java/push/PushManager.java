/*
 * Manages Firebase Cloud Messaging for the app: subscribing to and unsubscribing from topics, and
 * reporting the push token as analytics events. Calls made before started is set are queued in the
 * pending sets; TopicRefreshCallback sets started and then flushes them. An unsubscription is
 * written to TopicStore's persisted list before the Firebase call, and TopicUnsubscribeListener
 * removes it only on success, so failed ones remain for a later retry. Token reports are gated by
 * values kept in the push_profile preferences.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import analytics.EventTracker;
import app.cast.LanguageNames;
import app.handler.NoOpListener;
import app.handler.PushDataHandler;
import app.logging.Logger2;
import app.prefs.SharedPreferencesHelper;
import app.util2.AppUtils;
import app.util2.FormatUtils;
import app.util2.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;


public final class PushManager {
    public static final Logger2 logger = new Logger2("PushManager");

    /**
     * getLocaleId calls a method on this field, so it must be assigned before that call or a
     * NullPointerException follows.
     */
    public static NoOpListener noOpListener;
    public static PushDataHandler dataHandler;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PushManager instance;

    /**
     * Always the application context, so the singleton does not hold on to an activity.
     */
    @NonNull
    public final Context context;
    /**
     * Volatile flag read by the WhenReady methods; until TopicRefreshCallback sets it, topics go
     * to the pending sets.
     */
    public volatile boolean started = false;
    /**
     * Sets, so a topic queued twice is sent only once when flushed.
     */
    public final HashSet pendingSubscribeTopics = new HashSet();
    public final HashSet pendingUnsubscribeTopics = new HashSet();

    public PushManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Goes straight to Firebase with no queueing or persistence; the listener only logs the
     * result.
     */
    public static void subscribeToTopic(String topic) {
        Logger2 logger = PushManager.logger;
        logger.debug("Start subscribe topic: " + topic);
        Task task = FirebaseMessaging.getInstance().subscribeToTopic(topic);
        task.addOnCompleteListener(new TopicSubscribeListener(topic));
    }

    /**
     * The context is used only when the first instance is created; later calls return that
     * instance whatever context they pass.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }

        return instance;
    }

    public final void unsubscribeFromTopic(String topic) {
        logger.debug("Start unsubscribeToTopic: " + topic);
        Context context = this.context;
        // The topic is persisted before Firebase is called, and the contains check keeps it from
        // being listed twice; it stays listed until TopicUnsubscribeListener sees success.
        ArrayList toBeUnSubscribeTopics = TopicStore.loadUnsubscribedTopics(context);
        if (!toBeUnSubscribeTopics.contains(topic)) {
            toBeUnSubscribeTopics.add(topic);
        }

        TopicStore.saveUnsubscribedTopics(context, toBeUnSubscribeTopics);
        Task firebaseTask = FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        Object unsubscribeListener = new TopicUnsubscribeListener(this, topic);
        firebaseTask.addOnCompleteListener((OnCompleteListener)unsubscribeListener);
    }

    /**
     * 将当前的语言、地区和Locale组合在一起，返回一个 lang_country 的格式
     */
    public final String getLocaleId() {
        Context context = this.context;
        String countryCode = AppUtils.getCountryCode(context).toLowerCase();
        String lang = Locale.getDefault().getLanguage().trim().toLowerCase();
        getInstance(context).getClass();
        noOpListener.getClass();
        String localeId = "misc";
        // Only a language in the supported list gives lang_country, e.g. en with country US gives
        // en_us; any other language gives misc.
        if (java.util.Arrays.asList(LanguageNames.SUPPORTED_LANGUAGES).contains(lang)) {
            localeId = lang + "_" + countryCode;
        } else {
            lang = "misc";
        }

        // For Chinese, the id is rebuilt from LocaleUtils' locale without lowercasing, e.g. zh_CN.
        if (lang.startsWith("zh")) {
            localeId = LocaleUtils.getLocale().getLanguage() + "_" + LocaleUtils.getLocale().getCountry();
            localeId = FormatUtils.defaultIfEmpty(localeId, "");
        }

        return localeId;
    }

    public final void sendToken(String token, String eventName) {
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, Object> eventData = new HashMap<>();
            int len = token.length();
            // The token is sent in parts of at most 90 characters.
            int parts = len / 90 + (len % 90 != 0 ? 1 : 0);

            String isPro;
            // Example: a 200-character token gives parts = 3, where data_0 and data_1 hold 90
            // characters each and data_2 holds the last 20.
            for(int i = 0; i < parts; ++i) {
                isPro = "data_" + i;
                String dataPart = token.substring(90 * i, Math.min(90 * (i + 1), len));
                eventData.put(isPro, dataPart);
            }

            isPro = "false";
            eventData.put("is_pro", isPro);
            EventTracker.getInstance().trackEvent(eventName, eventData);
            // Stores the token, the send time, the license marker and the version code that
            // updatePushTokenIfNeeded reads when deciding on the next report.
            SharedPreferencesHelper prefs = TopicStore.prefs;
            Context context = this.context;
            prefs.putString(context, "firebase_token", token);
            prefs.putLong(context, "send_update_token_timestamp", System.currentTimeMillis());
            prefs.putString(context, "dc_license", "license_free");
            AppUtils.VersionInfo2 versionInfo = AppUtils.getPackageVersion(context, context.getPackageName());
            if (versionInfo != null) {
                int versionCode = versionInfo.versionCode;
                prefs.putInt(context, versionCode, "dc_version");
            }
        }
    }

    /**
     * Reports the token once as new for a fresh install; after that, an update report goes out
     * only when the checks below allow it.
     */
    public final void updatePushTokenIfNeeded(@NonNull String token) {
        Context context = this.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
        boolean isNewUser;
        if (sharedPreferences == null) {
            isNewUser = true;
        } else {
            isNewUser = !sharedPreferences.getBoolean("send_token_state_for_new_user", false);
        }

        SharedPreferences sp;
        SharedPreferences.Editor editor;
        // The install counts as new while the flag has never been written; after one report it is
        // set, so later calls take the update path.
        if (isNewUser) {
            this.sendToken(token, "th_push_token_new");
            sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
            editor = sp == null ? null : sp.edit();
            if (editor != null) {
                editor.putBoolean("send_token_state_for_new_user", true);
                editor.apply();
            }

        } else {
            sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
            String licenseTopic;
            if (sp == null) {
                licenseTopic = "";
            } else {
                licenseTopic = sp.getString("dc_license", "");
            }

            // Every sendToken writes license_free, so this branch applies once any report has been
            // sent; any other stored value reports at once.
            if ("license_free".equals(licenseTopic)) {
                sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
                long lastUpdate = sp != null ? sp.getLong("send_update_token_timestamp", 0L) : 0L;
                // Reports at most once a day: a stored time of 0 never blocks, while a send 10
                // hours ago returns here.
                if (System.currentTimeMillis() - lastUpdate < TimeUnit.DAYS.toMillis(1)) {
                    return;
                }

                sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
                String prevToken = sp != null ? sp.getString("firebase_token", "") : "";
                // A changed token is reported only when a previous token is stored; otherwise a
                // change in the app's version code triggers the report.
                if (!TextUtils.isEmpty(prevToken) && !token.equals(prevToken)) {
                    this.sendToken(token, "th_push_token_update");
                } else {
                    int versionCode = 0;
                    AppUtils.VersionInfo2 version = AppUtils.getPackageVersion(context, context.getPackageName());
                    if (version != null) {
                        versionCode = version.versionCode;
                    }

                    sp = context.getSharedPreferences("push_profile", Context.MODE_PRIVATE);
                    int prevVersion = sp != null ? sp.getInt("dc_version", 0) : 0;
                    // A version code of 0 means it could not be read and never triggers a report.
                    if (versionCode > 0 && prevVersion != versionCode) {
                        this.sendToken(token, "th_push_token_update");
                    }
                }

            } else {
                this.sendToken(token, "th_push_token_update");
            }
        }
    }

    /**
     * Before start the topic is queued; afterwards it is subscribed at once.
     */
    public final void subscribeWhenReady(String topic) {
        boolean started = this.started;
        if (started) {
            PushManager.subscribeToTopic(topic);
        } else {
            this.pendingSubscribeTopics.add(topic);
        }

    }

    /**
     * Queued before start; afterwards it goes through unsubscribeFromTopic, so the topic stays
     * persisted until success.
     */
    public final void unsubscribeWhenReady(String topic) {
        boolean started = this.started;
        if (started) {
            this.unsubscribeFromTopic(topic);
        } else {
            this.pendingUnsubscribeTopics.add(topic);
        }

    }

}
