/*
 * Fans analytics events, screen views, user properties and ad or purchase revenue out to a set of
 * TrackHandler objects held by a lazily created singleton. Settings flow from InitConfigBuilder
 * into an InitConfig, which init() copies onto the instance. init() initializes each handler once
 * and adds it to the view, event and full handler lists. Until init() has stored the Application,
 * sendEvent and sendView forward to analytics.EventTracker instead. Each event passes an optional
 * callback, then a whitelist and a blacklist, before it reaches the handlers. One-time first-open
 * and first-UI-open events are posted to the main thread two seconds later, and LocalConfig
 * records them in preferences so later runs skip them.
 */
package com.welvelix.common.track;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;

import com.welvelix.common.ThLog;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.track.handler.IAPRevenueData;
import com.welvelix.common.track.handler.TrackHandler;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.track.utils.ProcessDailyAliveEventSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * EasyTracker,
 * 基于 {@link TrackHandler}实现统一方便的数据埋点接口。
 * 一般以单例运行，业务端注意全局初始化时候调用 {@link InitConfigBuilder#build()} 进行配置，
 * 业务端在合适的时机调用 {@link #sendEvent(String)} 等执行埋点功能
 * */
public class EasyTracker {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("220E1C1D0B151704040A16"));

    /**
     * The singleton keeps an Application reference, which lives as long as the process, so the
     * static-context lint warning is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile EasyTracker gInstance = null;

    /**
     * A null value means init() has not run yet: checkIfNotInit tests it, and LocalConfig reads
     * and writes preferences through it.
     */
    private Application mApplication;
    private boolean mShowEventLog = true;
    private boolean mShowViewLog = false;
    /**
     * Bound to the main looper, so the delayed first-open and first-UI-open sends run on the UI
     * thread.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private final LocalConfig mLocalConfig = new LocalConfig();
    /**
     * Copy-on-write lists let callers iterate while handlers are added from another thread without
     * a ConcurrentModificationException. init() puts each handler in all three lists.
     * mTrackHandlers is the list used for UMP, ad and purchase callbacks.
     */
    private final List<TrackHandler> mPVTrackHandlers = new CopyOnWriteArrayList<>();
    private final List<TrackHandler> mEventTrackHandlers = new CopyOnWriteArrayList<>();
    private final List<TrackHandler> mTrackHandlers = new CopyOnWriteArrayList<>();
    private ShouldSendEventCallback mShouldSendEventCallback;
    /**
     * Null means the filter is off; sendEvent reads both sets by reference on every call.
     */
    private Set<String> mWhitelistEvent;
    private Set<String> mBlacklistEvent;

    /**
     * 提供 EasyTracker 的实例
     */
    public static EasyTracker getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the synchronized block.
        if (gInstance == null) {
            synchronized (EasyTracker.class) {
                if (gInstance == null) {
                    gInstance = new EasyTracker();
                }
            }
        }
        return gInstance;
    }

    /**
     * 初始化 {@link EasyTracker} ，模块暂时只支持 Application 级别的 Context。
     */
    public void init(InitConfig initConfig) {
        // Must be assigned before the loop, because initHandler passes it to each handler's init
        // and getRegionBySim needs a Context.
        mApplication = initConfig.application;

        // Each handler gets two setUserProperties calls: first the configured list, then a list
        // holding at most the sim_network_region pair. The region is looked up again for every
        // handler.
        for (TrackHandler trackHandler : initConfig.trackHandlers) {
            initHandler(trackHandler);
            addPVHandler(trackHandler);
            addEventHandler(trackHandler);
            // The builder's default is an empty list, so this is null only when setUserProperties
            // was given null.
            if (initConfig.userProperties != null) {
                trackHandler.setUserProperties(initConfig.userProperties);
            }

            // 上报国家和地区信息
            List<Pair<String, String>> simNetworkRegionUserProperty = new ArrayList<>();
            String region = getRegionBySim(mApplication);
            if (!TextUtils.isEmpty(region)) {
                simNetworkRegionUserProperty.add(new Pair<>("sim_network_region", region));
            }
            // Sent even when the list is empty because no region was found.
            trackHandler.setUserProperties(simNetworkRegionUserProperty);
        }

        // This reads the configured value, since mShowEventLog is only overwritten below.
        if (initConfig.userProperties != null && initConfig.showEventLog) {
            printUserPropertiesLog(initConfig.userProperties);
        }
        mShowEventLog = initConfig.showEventLog;
        mShowViewLog = initConfig.showViewLog;
        mShouldSendEventCallback = initConfig.shouldSendEventCallback;

        // Runs after mApplication and the callback are set. The delayed send goes through
        // sendEvent, so the callback and lists in effect two seconds later decide whether it is
        // delivered.
        sendFirstOpenEventIfNeeded(); // 发送 th_first_open 事件
        ProcessDailyAliveEventSender.getInstance(mApplication).start(); // 进程日活
    }

    /**
     * init() puts each handler in both the view and the event lists, so a shared handler receives
     * these properties twice.
     */
    public void updateUserProperties(List<Pair<String, String>> userProperties) {
        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.setUserProperties(userProperties);
        }
        for (TrackHandler trackHandler : mEventTrackHandlers) {
            trackHandler.setUserProperties(userProperties);
        }
        if (mShowEventLog) {
            printUserPropertiesLog(userProperties);
        }
    }

    /**
     * Pairs with a null key are skipped, and a null value is logged as an empty string.
     */
    private void printUserPropertiesLog(List<Pair<String, String>> userProperties) {
        if (userProperties == null || userProperties.isEmpty()) {
            return;
        }
        for (int i = 0; i < userProperties.size(); i++) {
            Pair<String, String> pair = userProperties.get(i);
            String key = pair.first;
            String value = pair.second;
            if (value == null) {
                value = "";
            }
            if (key != null) {
                gDebug.d("Add user properties: " + key + " => " + value);
            }
        }
    }

    public void sendEvent(String event) {
        sendEvent(event, null);
    }

    /**
     * Checks run in this order: init, then callback, then whitelist, then blacklist. For example,
     * with whitelist {"a"} and blacklist {"a"}, event "a" passes the whitelist but is dropped by
     * the blacklist. With whitelist {"b"}, event "a" is dropped before the blacklist is consulted.
     */
    public void sendEvent(String event, Map<String, Object> parameters) {
        // The app never calls init(): it sets up this tracker as analytics.EventTracker
        // (AppInitDelegate registers its handlers there), so the event is handed on to it.
        if (checkIfNotInit()) {
            EventTracker.getInstance().trackEvent(event, parameters);
            return;
        }
        if (mShouldSendEventCallback != null && !mShouldSendEventCallback.shouldSendEvent(event, parameters)) {
            gDebug.d("Should not send event, eventId: " + event + ", parameters: " + getParametersOutput(parameters));
            return;
        }

        if (mWhitelistEvent != null && !mWhitelistEvent.contains(event)) {
			gDebug.d("EventWhitelist is enabled. Event is not in white list:  Don't track. Event: " + event);
            return;
        }

        if (mBlacklistEvent != null && mBlacklistEvent.contains(event)) {
            gDebug.d("EventBlacklist is enabled. Event is in black list. Don't track. Event: " + event);
            return;
        }

        // Logging happens only after dispatch, and only when mShowEventLog is set.
        for (TrackHandler trackHandler : mEventTrackHandlers) {
            trackHandler.sendEvent(event, parameters);
        }
        if (mShowEventLog) {
            gDebug.d("sendEvent, eventId: " + event + ", parameters: " + getParametersOutput(parameters));
        }
    }

    public void sendView(String view) {
        sendView(view, null);
    }

    /**
     * When falling back to EventTracker, only the view name is passed on and the title is not
     * used.
     */
    public void sendView(String view, @Nullable String title) {
        // Handed on to analytics.EventTracker, as sendEvent does.
        if (checkIfNotInit()) {
            EventTracker.getInstance().trackScreenOpen(view);
            return;
        }

        for (TrackHandler trackHandler : mPVTrackHandlers) {
            trackHandler.sendView(view, title);
        }
        if (mShowViewLog) {
            gDebug.d("sendView, viewName: " + view);
        }
        // Every view may schedule the first-UI-open send, so several can be pending before the
        // flag is written.
        sendFirstUIOpenEventIfNeeded();
    }

    /**
     * One entry gives "k => v\n". With two or more entries a leading newline is added, so each
     * lands on its own line, e.g. "\na => 1\nb => 2\n" in HashMap iteration order. An empty map
     * gives "".
     */
    private String getParametersOutput(Map<String, Object> parameters) {
        if (parameters == null) {
            return "null";
        }

        StringBuilder parameterBuilder = new StringBuilder();
        if (parameters.size() > 1) {
            parameterBuilder.append("\n");
        }
        Set<Map.Entry<String, Object>> set = parameters.entrySet();
        Iterator<Map.Entry<String, Object>> it = set.iterator();
        for (; it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            parameterBuilder.append(entry.getKey());
            parameterBuilder.append(" => ");
            parameterBuilder.append(entry.getValue());
            parameterBuilder.append("\n");
        }
        return parameterBuilder.toString();
    }

    private EasyTracker() {
    }

    /**
     * contains() uses equals, so a handler listed twice in InitConfig has its init called only
     * once.
     */
    private void initHandler(TrackHandler trackHandler) {
        if (!mTrackHandlers.contains(trackHandler)) {
            trackHandler.init(mApplication);
            mTrackHandlers.add(trackHandler);
        }
    }

    private void addPVHandler(TrackHandler trackHandler) {
        if (!mPVTrackHandlers.contains(trackHandler)) {
            mPVTrackHandlers.add(trackHandler);
        }
    }

    private void addEventHandler(TrackHandler trackHandler) {
        if (!mEventTrackHandlers.contains(trackHandler)) {
            mEventTrackHandlers.add(trackHandler);
        }
    }

    /**
     * The outer check avoids posting at all once the flag is stored. The inner check stops the
     * extra runnables queued by views within the same two seconds after the first one sets the
     * flag.
     */
    private void sendFirstUIOpenEventIfNeeded() {
        if (!mLocalConfig.hasSendFirstUIOpenEvent()) {
            mUIHandler.postDelayed(() -> {
                if (mLocalConfig.hasSendFirstUIOpenEvent()) {
                    return;
                }
                // The flag is set after sendEvent returns, whether or not the callback or the
                // lists let the event through.
                sendEvent("th_first_ui_open", null);
                mLocalConfig.setSendFirstUIOpenEvent(true);
            }, 2000);
        }
    }

    private static String getAppInstaller(Context context) {
        // PackageManager returns null when the installer is unknown, and that null goes into the
        // parameter map as the app_installer value.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    /**
     * 发送激活事件
     *
     * <p>
     * 延迟异步发送，发送后记录本地 flag，之后不再发送。
     */
    private void sendFirstOpenEventIfNeeded() {
        if (!mLocalConfig.hasSendFirstOpenEvent()) {
            mUIHandler.postDelayed(() -> {
                if (mLocalConfig.hasSendFirstOpenEvent()) {
                    return;
                }
                sendEvent(
                        "th_first_open",
                        new EventParamBuilder()
                                .add("app_installer", getAppInstaller(mApplication))
                                .build()
                );
                mLocalConfig.setSendFirstOpenEvent(true);
            }, 2000);
        }
    }

    /**
     * Logs an error on every call made while uninitialized, including each forwarded event and
     * view.
     */
    private boolean checkIfNotInit() {
        if (mApplication == null) {
            gDebug.e("Set application first");
            return true;
        }
        return false;
    }

    /**
     * The SIM country acts only as a gate: the value returned is the network country. For example,
     * SIM "us" with network "de" yields "DE". No SIM country, or no network country, yields null,
     * and init then adds no region pair.
     */
    private static String getRegionBySim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        String simCountryIso = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(simCountryIso)) {
            return null;
        }
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(networkCountryIso)) {
            // toUpperCase() uses Locale.ROOT, so the result does not depend on the device locale.
            return networkCountryIso.toUpperCase(Locale.ROOT);
        }
        return null;
    }

    /**
     * UMP 就绪后通知所有 handler
     */
    public void onUmpReady() {
        // Iterates mTrackHandlers, which holds each initialized handler once, unlike the view and
        // event lists.
        for (TrackHandler handler : mTrackHandlers) {
            handler.onUmpReady();
        }
    }

    public void trackAdRevenue(AdRevenue adRevenue) {
        for (TrackHandler handler : mTrackHandlers) {
            handler.trackAdRevenue(adRevenue);
        }
    }

    public void trackAdClick(String adUnitId) {
        for (TrackHandler handler : mTrackHandlers) {
            handler.trackAdClick(adUnitId);
        }
    }

    public void trackInAppPurchaseRevenue(IAPRevenueData iapRevenueData) {
        for (TrackHandler trackHandler : mTrackHandlers) {
            trackHandler.trackInAppPurchase(iapRevenueData);
        }
        // Logged regardless of the mShowEventLog setting.
        gDebug.d("trackInAppPurchaseRevenue, iapRevenueData:" + iapRevenueData);
    }

    /**
     * Replaces the whole set; passing null turns the whitelist off.
     */
    public void setEventWhitelist(Set<String> eventWhitelist) {
        this.mWhitelistEvent = eventWhitelist;
    }

    public void setEventBlacklist(Set<String> eventBlacklist) {
        this.mBlacklistEvent = eventBlacklist;
    }

    /**
     * A non-static inner class, so every read and write uses the outer instance's current
     * mApplication.
     */
    public class LocalConfig {
        private static final String CONFIG_FILE_NAME = "th_easytracker";

        /**
         * Created when EasyTracker is constructed, because mLocalConfig is a field initializer of
         * the singleton.
         */
        private final ConfigProxy mConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);
        private static final String HAS_SEND_FIRST_OPEN_EVENT = "has_send_first_open_event";
        private static final String HAS_SEND_FIRST_UI_OPEN_EVENT = "has_send_first_ui_open_event";

        private LocalConfig() {
        }

        public boolean hasSendFirstOpenEvent() {
            return mConfigProxy.getValue(mApplication, HAS_SEND_FIRST_OPEN_EVENT, false);
        }

        public boolean hasSendFirstUIOpenEvent() {
            return mConfigProxy.getValue(mApplication, HAS_SEND_FIRST_UI_OPEN_EVENT, false);
        }

        public void setSendFirstOpenEvent(boolean sent) {
            mConfigProxy.setValue(mApplication, HAS_SEND_FIRST_OPEN_EVENT, sent);
        }

        public void setSendFirstUIOpenEvent(boolean sent) {
            mConfigProxy.setValue(mApplication, HAS_SEND_FIRST_UI_OPEN_EVENT, sent);
        }
    }

    public static class InitConfig {
        /**
         * Package-private fields: the builder fills them and init() reads them.
         */
        Application application;
        List<TrackHandler> trackHandlers = new ArrayList<>();
        List<Pair<String, String>> userProperties = new ArrayList<>();
        boolean showEventLog = true;
        boolean showViewLog = false;
        ShouldSendEventCallback shouldSendEventCallback;

        private InitConfig() {
            // do nothing
        }
    }

    public static class InitConfigBuilder {

        private final InitConfig mInitConfig = new InitConfig();

        public InitConfigBuilder addHandler(@NonNull TrackHandler trackHandler) {
            this.mInitConfig.trackHandlers.add(trackHandler);
            return this;
        }

        public InitConfigBuilder addHandlers(@Nullable TrackHandler[] trackHandlers) {
            if (trackHandlers != null) {
                Collections.addAll(this.mInitConfig.trackHandlers, trackHandlers);
            }
            return this;
        }

        public InitConfigBuilder setShouldSendEventCallback(@NonNull ShouldSendEventCallback shouldSendEventCallback) {
            this.mInitConfig.shouldSendEventCallback = shouldSendEventCallback;
            return this;
        }

        public InitConfigBuilder logConfig(boolean showEventLog, boolean showViewLog) {
            this.mInitConfig.showEventLog = showEventLog;
            this.mInitConfig.showViewLog = showViewLog;
            return this;
        }

        public InitConfigBuilder setApplication(@NonNull Application application) {
            this.mInitConfig.application = application;
            return this;
        }

        public InitConfigBuilder setUserProperties(@NonNull List<Pair<String, String>> userPropertyPairList) {
            this.mInitConfig.userProperties = userPropertyPairList;
            return this;
        }

        /**
         * A missing handler only logs an error, while a missing Application throws. Each call
         * returns the same InitConfig object, so builder calls made after build() still change it.
         */
        public InitConfig build() {
            if (this.mInitConfig.trackHandlers.size() == 0) {
                gDebug.e("Please add at least one TrackHandler");
            }
            if (mInitConfig.application == null) {
                throw new IllegalArgumentException("Please set Application");
            }
            return this.mInitConfig;
        }
    }

    /**
     * 基本的数据分类定义
     */
    public static class EventParamBuilder {

        /**
         * A later add with the same key overwrites the earlier value, and build() hands out this
         * live map.
         */
        private final Map<String, Object> mEventIdMap;

        public EventParamBuilder() {
            mEventIdMap = new HashMap<>();
        }

        public EventParamBuilder add(String key, String value) {
            this.mEventIdMap.put(key, value);
            return this;
        }

        public EventParamBuilder add(String key, int value) {
            this.mEventIdMap.put(key, value);
            return this;
        }

        public EventParamBuilder add(String key, long value) {
            this.mEventIdMap.put(key, value);
            return this;
        }

        public EventParamBuilder add(String key, double value) {
            this.mEventIdMap.put(key, value);
            return this;
        }

        public EventParamBuilder add(String key, float value) {
            this.mEventIdMap.put(key, value);
            return this;
        }

        public EventParamBuilder add(String key, boolean value) {
            this.mEventIdMap.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return mEventIdMap;
        }


        // 埋点常用的数据格式
        public static Map<String, Object> value(double value1) {
            // Each helper builds a fresh one-entry map under a fixed key.
            return new EventParamBuilder()
                    .add("value1", value1)
                    .build();
        }

        public static Map<String, Object> reason(String reason) {
            return new EventParamBuilder()
                    .add("reason", reason)
                    .build();
        }

        public static Map<String, Object> count(int count) {
            return new EventParamBuilder()
                    .add("count", count)
                    .build();
        }

        public static Map<String, Object> common(String value) {
            return new EventParamBuilder()
                    .add("common_key", value)
                    .build();
        }
    }

    public static class UserPropertyBuilder {

        private final List<Pair<String, String>> mUserPropertyPairList = new ArrayList<>();

        public UserPropertyBuilder add(String key, String value) {
            this.mUserPropertyPairList.add(new Pair<>(key, value));
            return this;
        }

        /**
         * Ints and booleans are stored as text, e.g. add("n", 3) stores "3" and add("b", true)
         * stores "true".
         */
        public UserPropertyBuilder add(String key, int value) {
            return add(key, String.valueOf(value));
        }

        public UserPropertyBuilder add(String key, boolean value) {
            return add(key, String.valueOf(value));
        }

        /**
         * Returns the builder's own list, so later adds also change the list already passed to a
         * handler.
         */
        public List<Pair<String, String>> build() {
            return mUserPropertyPairList;
        }
    }

    public interface ShouldSendEventCallback {
        /**
         * Return false to drop the event before the whitelist and blacklist checks. parameters is
         * null when the single-argument sendEvent is used.
         */
        boolean shouldSendEvent(String eventId, Map<String, Object> parameters);
    }
}
