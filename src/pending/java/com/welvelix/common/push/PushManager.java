/*
 * Keeps the app's Firebase Cloud Messaging topic subscriptions and token reporting in line with
 * the user's license, language, region, timezone and device maker. Callers get the process-wide
 * instance from getInstance and then call init, which stores the callback and handler in static
 * fields and asks Firebase for the token. When that request completes, the token is reported if
 * needed, every topic is refreshed, user info is tracked once, and only then is the instance
 * marked ready and the topic requests queued before that point are replayed. PushConfigHost
 * persists the last subscribed topics, the topics whose unsubscribe has not yet succeeded, and the
 * last reported token, time, license and app version, so each run is compared against the previous
 * one.
 */
package com.welvelix.common.push;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welvelix.common.ThLog;
import com.welvelix.common.push.util.PushUtils;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PushManager {

    /**
     * The instance keeps only the application context taken in the constructor, never the caller's
     * context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PushManager sInstance;

    /**
     * Set by init and read by PushRouter through getPushBroadcastHandler.
     */
    @SuppressLint("StaticFieldLeak")
    private static IPushBroadcastHandler gPushHandler;

    /**
     * Non-null only after init has run; isInitialized depends on this, and every license check
     * here treats a missing callback as a free license.
     */
    private static PushInitCallback gInitCallback;

    private static final ThLog gDebug = ThLog.createCommonLogger("PushManager");

    /**
     * The free and pro names double as the license type that sendToken stores and that
     * checkIfNeedSendPushTokenUpdate compares against.
     */
    private static final String PUSH_TOPIC_FREE = "license_free";
    private static final String PUSH_TOPIC_PRO = "license_pro";
    private static final String PUSH_TOPIC_ALL_USERS = "all_users";
    private static final String PUSH_TOPIC_TEST = "test";

    @NonNull
    private final Context mAppContext;
    // Set once the FirebaseMessaging token request has completed
    private volatile boolean mIsFirebaseMessagingReady = false;
    /**
     * Topics asked for before the token request completes; they are replayed once, then cleared. A
     * topic is kept only in the set of its latest request.
     */
    private final Set<String> mPendingSubscribeTopics = new HashSet<>();
    /**
     * Being sets, repeated requests for one topic collapse into a single replayed call.
     */
    private final Set<String> mPendingUnsubscribeTopics = new HashSet<>();

    private PushManager(@NonNull Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context passed on any
     * later call is ignored.
     */
    public static PushManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Becomes true as soon as init stores the callback, before the token request has completed.
     */
    public static boolean isInitialized() {
        return gInitCallback != null;
    }

    /**
     * Stores the callback and handler, requests the FCM token and creates the push notification channel.
     */
    public void init(@NonNull PushInitCallback initCallback,
                     @NonNull IPushBroadcastHandler pushHandler) {
        gDebug.d("==> init");
        gInitCallback = initCallback;
        gPushHandler = pushHandler;
        // The token request is asynchronous, so init returns before any of the topic work below
        // has run.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    gDebug.d("getToken complete, isSuccessful: " + task.isSuccessful());
                    // A failed request or an empty token only skips token reporting; the topic
                    // refresh and user tracking below still run, because a complete listener fires
                    // on failure as well as on success.
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        if (!TextUtils.isEmpty(token)) {
                            sendUserPushTokenByEventIfNeeded(token);
                        }
                    }
                    // This runs while mIsFirebaseMessagingReady is still false, so every subscribe
                    // and unsubscribe it triggers lands in the pending sets and is sent by the
                    // loops below; setting the flag earlier would send them directly instead.
                    updatePushUserTopics();
                    trackPushUserIfNeeded();
                    // Set before draining, so that requests arriving from now on go straight to
                    // Firebase rather than into sets that are about to be cleared.
                    mIsFirebaseMessagingReady = true;
                    // manage pending requests
                    if (!mPendingSubscribeTopics.isEmpty()) {
                        for (String topic : mPendingSubscribeTopics) {
                            doSubscribeToTopic(topic);
                        }
                        // Cleared after the replay, so the same topics are not sent a second time.
                        mPendingSubscribeTopics.clear();
                    }
                    if (!mPendingUnsubscribeTopics.isEmpty()) {
                        for (String topic : mPendingUnsubscribeTopics) {
                            doUnsubscribeToTopic(topic);
                        }
                        mPendingUnsubscribeTopics.clear();
                    }
                }).addOnFailureListener(e -> gDebug.e("getToken: " + e.getMessage()));
        // The channel is created straight away, whatever the outcome of the token request.
        createPushNotificationChannel(mAppContext);
    }

    /**
     * Create a Notification Channel for Push Notification.
     */
    private static void createPushNotificationChannel(Context context) {
        // Notification channels are required to show notifications on Android 8.0 (API 26) and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the system service lookup returns null, no channel is created and init carries
            // on.
            NotificationManager notificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Creating a channel with an id that already exists does not add a second channel,
                // so repeated init calls are harmless here.
                NotificationChannel channel =
                        new NotificationChannel("th_push_notification",
                                context.getString(R.string.channel_name_push),
                                NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Subscribes to the topic, or queues it until FirebaseMessaging is ready.
     */
    public void subscribeToTopic(String topic) {
        if (mIsFirebaseMessagingReady) {
            doSubscribeToTopic(topic);
        } else {
            // Removing the topic from the opposite set keeps only the latest request:
            // unsubscribe("test") followed by subscribe("test") before ready leaves "test" only in
            // the subscribe set.
            mPendingUnsubscribeTopics.remove(topic);
            mPendingSubscribeTopics.add(topic);
        }
    }

    /**
     * Unsubscribes from the topic, or queues it until FirebaseMessaging is ready.
     */
    public void unsubscribeToTopic(String topic) {
        if (mIsFirebaseMessagingReady) {
            doUnsubscribeToTopic(topic);
        } else {
            mPendingSubscribeTopics.remove(topic);
            mPendingUnsubscribeTopics.add(topic);
        }
    }

    /**
     * The result is only logged; a failed subscribe is not recorded or retried.
     */
    private void doSubscribeToTopic(String topic) {
        gDebug.d("Start subscribe topic: " + topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        gDebug.d("SubscribeToTopic " + topic + " succeeded");
                    } else {
                        gDebug.e("SubscribeToTopic " + topic + " failed");
                    }
                });
    }

    private void doUnsubscribeToTopic(String topic) {
        gDebug.d("Start unsubscribeToTopic: " + topic);
        // The topic is recorded before the request and removed only on success, so a failed
        // unsubscribe stays in the list and is retried by unsubscribeFailedTopics on the next
        // updatePushUserTopics.
        PushConfigHost.addTopicIntoToBeUnsubscribeTopicList(mAppContext, topic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        gDebug.d("Unsubscribe the topic " + topic + " succeeded");
                        PushConfigHost.removeTopicFromToBeUnsubscribeTopicList(mAppContext, topic);
                    } else {
                        gDebug.e("Unsubscribe the topic " + topic + " failed");
                    }
                });
    }

    private void subscribeAllUsersTopic() {
        subscribeToTopic(PUSH_TOPIC_ALL_USERS);
    }

    /**
     * Each call leaves the user in exactly one of the two license topics, leaving the other one
     * first.
     */
    public void refreshLicenseSubscribeStatus(boolean isPro) {
        gDebug.d("==> refreshLicenseSubscribeStatus, isPro:" + isPro);
        if (isPro) {
            unsubscribeToTopic(PUSH_TOPIC_FREE);
            subscribeToTopic(PUSH_TOPIC_PRO);
        } else {
            unsubscribeToTopic(PUSH_TOPIC_PRO);
            subscribeToTopic(PUSH_TOPIC_FREE);
        }
    }

    public void refreshTestSubscribeStatus(boolean isTesting) {
        gDebug.d("==> refreshTestSubscribeStatus, isTesting:" + isTesting);
        if (isTesting) {
            subscribeToTopic(PUSH_TOPIC_TEST);
        } else {
            unsubscribeToTopic(PUSH_TOPIC_TEST);
        }
    }

    @NonNull
    public PushInitCallback getPushInitCallback() {
        // The router reads this only after checking isInitialized, which guarantees init has
        // already stored the callback.
        return gInitCallback;
    }

    @NonNull
    public IPushBroadcastHandler getPushBroadcastHandler() {
        return gPushHandler;
    }

    /**
     * Goes through doUnsubscribeToTopic directly, bypassing the ready check and the pending sets,
     * and skips empty names.
     */
    private void unsubscribeCommonTopics(@NonNull List<String> commonTopics) {
        for (String topic : commonTopics) {
            if (!TextUtils.isEmpty(topic)) {
                doUnsubscribeToTopic(topic);
            }
        }
    }

    /**
     * The first token ever seen sends the new-token event and sets the persisted flag; every later
     * token sends the update event only when checkIfNeedSendPushTokenUpdate agrees.
     */
    public void sendUserPushTokenByEventIfNeeded(@NonNull String token) {
        if (!PushConfigHost.hasSendPushTokenForNewUser(mAppContext)) {
            sendToken(token, PushTrackConstants.EventId.PUSH_TOKEN_NEW);
            PushConfigHost.setHasSendPushTokenForNewUser(mAppContext, true);
        } else if (checkIfNeedSendPushTokenUpdate(token)) {
            sendToken(token, PushTrackConstants.EventId.PUSH_TOKEN_UPDATE);
        }
    }

    /**
     * Runs at most once per install, because the flag is persisted right after the event is sent.
     */
    private void trackPushUserIfNeeded() {
        if (PushConfigHost.hasTrackedPushUserInfo(mAppContext)) {
            return;
        }
        EasyTracker.EventParamBuilder builder = new EasyTracker.EventParamBuilder();
        // The maker name is lowercased, and "None" is sent when the platform reports none.
        String manufacture = Build.MANUFACTURER;
        if (manufacture != null) {
            manufacture = manufacture.toLowerCase();
        } else {
            gDebug.d("Fail to get manufacture");
            manufacture = "None";
        }
        String lanKey = "lang";
        String regionKey = "region";
        String localeIdKey = "locale_id";
        String lan = PushUtils.getPushDefinedLanguage(mAppContext);
        String region = AndroidUtils.getRegion(mAppContext).toLowerCase();
        region = PushUtils.getPushDefinedLocale(mAppContext, region);
        // Reads the init callback, so this method needs init to have run, as it has when called
        // from the token listener.
        String localeId = getPushDefinedUserLocaleId();
        String timezone = PushUtils.getTimezoneByOffset();
        builder.add("manufacture", manufacture);
        builder.add(lanKey, lan);
        builder.add(regionKey, region);
        builder.add(localeIdKey, localeId);
        builder.add("timezone", timezone);
        // Falls back to "free" when no callback is registered.
        boolean license = gInitCallback != null && gInitCallback.isProLicense();
        builder.add("license", license ? "pro" : "free");
        EasyTracker.getInstance().sendEvent(PushTrackConstants.EventId.TRACK_PUSH_USER_INFO, builder.build());
        PushConfigHost.setHasTrackedPushUserInfo(mAppContext, true);
    }

    /**
     * The checks run in a fixed order: a change of license always forces an update; otherwise at
     * most one update is sent per day; after that, a changed token or a changed app version
     * triggers one.
     */
    private boolean checkIfNeedSendPushTokenUpdate(String token) {
        boolean isProLicense = gInitCallback != null && gInitCallback.isProLicense();
        String currentLicenseType = isProLicense ? PUSH_TOPIC_PRO : PUSH_TOPIC_FREE;
        String lastUserLicenseType = PushConfigHost.getLastUserLicenseType(mAppContext);
        if (!currentLicenseType.equals(lastUserLicenseType)) {
            return true;
        }
        long lastUpdateTimestamp = PushConfigHost.getUpdateTokenTimestamp(mAppContext);
        // For example, if the last update was five hours ago and the license is unchanged, this
        // returns false even when the token has changed.
        if (System.currentTimeMillis() - lastUpdateTimestamp < TimeUnit.DAYS.toMillis(1)) {
            return false;
        }
        String lastPushToken = PushConfigHost.getLastPushToken(mAppContext);
        // An empty stored token means no token was saved before, which is not counted as a change.
        if (!TextUtils.isEmpty(lastPushToken) && !token.equals(lastPushToken)) {
            return true;
        }
        AndroidUtils.VersionInfo info =
                AndroidUtils.getVersionInfo(mAppContext, mAppContext.getPackageName());
        int versionCode = info != null ? info.versionCode : 0;
        int lastAppVersion = PushConfigHost.getLastAppVersion(mAppContext);
        // A version code of 0, used when the version info is unavailable, never triggers an
        // update.
        return versionCode > 0 && lastAppVersion != versionCode;
    }

    /**
     * Everything stored after the event is exactly what checkIfNeedSendPushTokenUpdate compares
     * against on the next call.
     */
    private void sendToken(String token, String eventName) {
        if (!TextUtils.isEmpty(token)) {
            EasyTracker.EventParamBuilder builder = new EasyTracker.EventParamBuilder();
            int length = token.length();
            // Split the token into params of at most 90 chars each
            int maxParamLength = 90;
            // This is a ceiling division: a 163-character token gives 163 / 90 = 1 with a
            // remainder of 73, so two pieces, data_0 holding characters 0 to 89 and data_1 holding
            // characters 90 to 162.
            int pieceSize = (length / maxParamLength) + ((length % maxParamLength) == 0 ? 0 : 1);
            for (int i = 0; i < pieceSize; i++) {
                String key = "data_" + i;
                // Math.min cuts the last piece off at the token's end so the substring stays in
                // range.
                String value = token.substring(maxParamLength * i, Math.min(maxParamLength * (i + 1), length));
                builder.add(key, value);
            }
            boolean isPro = gInitCallback != null && gInitCallback.isProLicense();
            builder.add("is_pro", isPro ? "true" : "false");
            EasyTracker.getInstance().sendEvent(eventName, builder.build());
            PushConfigHost.setLastPushToken(mAppContext, token);
            PushConfigHost.setUpdateTokenTimestamp(mAppContext, System.currentTimeMillis());
            String licenseType = isPro ? PUSH_TOPIC_PRO : PUSH_TOPIC_FREE;
            PushConfigHost.setLastUserLicenseType(mAppContext, licenseType);
            AndroidUtils.VersionInfo info =
                    AndroidUtils.getVersionInfo(mAppContext, mAppContext.getPackageName());
            // When the version info is unavailable, the stored app version is left as it was.
            if (info != null) {
                int versionCode = info.versionCode;
                PushConfigHost.setLastAppVersion(mAppContext, versionCode);
            }
        }
    }

    /**
     * Subscribes straight through Firebase, without the ready check, the pending sets or the
     * empty-name check that unsubscribeCommonTopics applies.
     */
    private void subscribeCommonTopics(@NonNull List<String> commonTopics) {
        for (String topic : commonTopics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            gDebug.d("SubscribeToTopic " + topic + " succeeded");
                        } else {
                            gDebug.e("SubscribeToTopic " + topic + " failed");
                        }
                    });
        }
    }

    /**
     * Refreshes the user's push topic subscriptions.
     */
    public void updatePushUserTopics() {
        gDebug.d("==> updatePushUserProperties");
        // Running this first means that, while requests are still being queued, a later subscribe
        // in this method to the same topic cancels a stale unsubscribe for it.
        unsubscribeFailedTopics();
        subscribeAllUsersTopic();
        refreshLicenseSubscribeStatus(gInitCallback != null && gInitCallback.isProLicense());
        refreshLanguageRegionLocaleTopics();
        refreshTimezoneTopics();
        refreshManufactureTopic();
    }

    private void unsubscribeFailedTopics() {
        List<String> oldTopicList = PushConfigHost.getToBeUnsubscribeTopicList(mAppContext);
        if (oldTopicList.size() > 0) {
            gDebug.d("Unsubscribe last failed topic, size: " + oldTopicList.size());
            for (String oldTopic : oldTopicList) {
                if (TextUtils.isEmpty(oldTopic)) {
                    continue;
                }
                unsubscribeToTopic(oldTopic);
            }
            PushConfigHost.removeTopicFromToBeUnsubscribeTopicList(mAppContext, "");
        }
    }

    private void refreshTimezoneTopics() {
        gDebug.d("==> refreshTimezoneTopics");
        String timezoneTopic = PushUtils.getTimezoneByOffset();
        String oldTimezoneTopic = PushConfigHost.getLastSubscribeTimezone(mAppContext);
        gDebug.d("timezoneTopic: " + timezoneTopic + ", oldTimezoneTopic: " + oldTimezoneTopic);
        // On the first run there is no stored topic, and an unchanged topic is not left; the
        // subscribe below is still sent on every call.
        if (!TextUtils.isEmpty(oldTimezoneTopic)
                && !timezoneTopic.equals(oldTimezoneTopic)) {
            unsubscribeToTopic(oldTimezoneTopic);
        }
        subscribeToTopic(timezoneTopic);
        PushConfigHost.setLastSubscribeTimezone(mAppContext, timezoneTopic);
    }

    private void refreshManufactureTopic() {
        String manufactureTopic = "manufacture_";
        String manufacture = Build.MANUFACTURER; // such as "HUAWEI", "Samsung", "Google"
        if (manufacture != null) {
            // The topic name is "manufacture_" followed by the form PushUtils gives the raw maker
            // name.
            manufactureTopic = manufactureTopic + PushUtils.getFormalManufactureName(manufacture);
            gDebug.d("Subscribe to manufacture topic: " + manufactureTopic);
            subscribeToTopic(manufactureTopic);
        } else {
            gDebug.d("Fail to get manufacture");
        }
    }

    /**
     * Builds "language_region" (for example "en_us") when the default language is in the
     * callback's list, and "misc" otherwise. Chinese is then overridden with the language and
     * country from CustomLocaleUtils, but only when "zh" is itself listed, since an unlisted
     * language has already become "misc".
     */
    private String getPushDefinedUserLocaleId() {
        String region = AndroidUtils.getRegion(mAppContext).toLowerCase();
        String lanKey = Locale.getDefault().getLanguage().trim().toLowerCase();
        String localeIdKey = "misc";

        // Reads the callback through the singleton, so init must have run before this point.
        if (PushManager.getInstance(mAppContext).getPushInitCallback().getPushLanguages().contains(lanKey)) {
            localeIdKey = lanKey + "_" + region;
        } else {
            lanKey = "misc";
        }
        if (lanKey.startsWith("zh")) {
            localeIdKey = StringUtils.nonNullString(CustomLocaleUtils.getLocale().getLanguage()
                    + "_" + CustomLocaleUtils.getLocale().getCountry());
        }
        return localeIdKey;
    }

    /**
     * Each of the three topics follows the same steps: build the new name, leave the stored old
     * one if it differs, subscribe to the new one and store it. For example, a stored "region_us"
     * and a current "region_gb" lead to leaving region_us and joining region_gb.
     */
    private void refreshLanguageRegionLocaleTopics() {
        String originRegion = AndroidUtils.getRegion(mAppContext).toLowerCase();
        String region = PushUtils.getPushDefinedLocale(mAppContext, originRegion);
        String lan = PushUtils.getPushDefinedLanguage(mAppContext);
        String localeId = getPushDefinedUserLocaleId();
        gDebug.d("refreshLanguageRegionLocaleTopics. originRegion: " + originRegion +
                ", region: " + region + ", lan: " + lan + ", localeId: " + localeId);

        String regionTopic = "region_" + region;
        String oldRegionTopic = PushConfigHost.getLastSubscribeRegion(mAppContext);
        gDebug.d("regionTopic: " + regionTopic + ", oldRegionTopic: " + oldRegionTopic);
        if (!TextUtils.isEmpty(oldRegionTopic)
                && !regionTopic.equals(oldRegionTopic)) {
            unsubscribeToTopic(oldRegionTopic);
        }
        subscribeToTopic(regionTopic);
        // The new name is stored at once, before the subscribe result is known.
        PushConfigHost.setLastSubscribeRegion(mAppContext, regionTopic);

        String languageTopic = "lang_" + lan;
        String oldLanguageTopic = PushConfigHost.getLastSubscribeLanguage(mAppContext);
        gDebug.d("languageTopic: " + languageTopic + ", oldLanguageTopic: " + oldLanguageTopic);
        if (!TextUtils.isEmpty(oldLanguageTopic)
                && !languageTopic.equals(oldLanguageTopic)) {
            unsubscribeToTopic(oldLanguageTopic);
        }
        subscribeToTopic(languageTopic);
        PushConfigHost.setLastSubscribeLanguage(mAppContext, languageTopic);

        String localeTopic = "locale_id_" + localeId;
        String oldLocaleTopic = PushConfigHost.getLastSubscribeLocale(mAppContext);
        gDebug.d("localeTopic: " + localeTopic + ", oldLocaleTopic: " + oldLocaleTopic);
        if (!TextUtils.isEmpty(oldLocaleTopic)
                && !localeTopic.equals(oldLocaleTopic)) {
            unsubscribeToTopic(oldLocaleTopic);
        }
        subscribeToTopic(localeTopic);
        PushConfigHost.setLastSubscribeLocale(mAppContext, localeTopic);
    }
}
