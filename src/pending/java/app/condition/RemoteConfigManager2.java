/*
 * Wraps a static remote-config client with fetch throttling, readiness gating and setup after each
 * fetch. fetchAndActivate skips unforced fetches inside the refresh interval; otherwise it starts
 * a fetch whose completion chain shares a one-count latch with a background thread.
 * onFetchComplete makes the manager ready on its first call and runs initRemoteConfig to wire up
 * ConfigManager, while later forced calls notify the session only when the version id changed.
 * Every getter returns its default until isReady holds. Each completion re-registers the realtime
 * update listener and starts or stops foreground refresh from a boolean key.
 */
package app.condition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.ironsource.wl_2;
import com.selsarel.application.MainApplication;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import analytics.EventTracker;
import appstate.ForegroundChecker;
import textutil.ConcatUtil;
import configstate.ConfigStateListener;
import configstate.ConfigStateNotifier;
import executors.ImmediateExecutor;
import frc.ConfigUpdateCallback;
import frc.ConfigUpdateError;
import frc.RemoteConfigClient;
import frcinternal.ConfigValueHandler;
import frcinternal.StoredConfigs;
import frcinternal.UpdateListenerRegistry;
import logging.LogHelper;
import com.welvelix.common.AppContext;
import report.AppStateMonitor;
import app.logging.Logger2;
import support.RefreshOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import org.json.JSONException;

public final class RemoteConfigManager2 {

    public static final Logger2 logger = new Logger2(Logger2.buildTag(""));

    public static final boolean enabled = true;

    /**
     * isReady and forceRefresh both require this to be non-null, so nothing here reads config
     * before it is assigned.
     */
    @SuppressLint("StaticFieldLeak")
    public static RemoteConfigClient remoteConfig;

    /**
     * initRemoteConfig takes its core from this session and forced refreshes call notifyRefreshed
     * on it; when it is null both steps are skipped.
     */
    public static RemoteConfigSession callback;

    /**
     * Set by the first onFetchComplete and never cleared in this class; it decides between
     * first-time init and refresh handling.
     */
    public static boolean ready = false;

    /**
     * Its started flag and refresh task are read and changed only while holding this object's own
     * monitor in updateAppForegroundRefresh.
     */
    public static final ChannelListFilter foregroundRefresher = new ChannelListFilter(new RefreshOptions());

    /**
     * Replaced by addRealtimeMonitor and nulled by removeRealtimeMonitor, both synchronized on the
     * class, so at most one registration is tracked.
     */
    public static UpdateListenerRegistry.Registration realtimeListener;

    /**
     * Before the first completed fetch this does nothing, so a forced refresh can never be what
     * triggers first-time initialization.
     */
    public static void forceRefresh() {
        if (isReady() && remoteConfig != null) {
            fetchAndActivate(true);
        }
    }

    /**
     * Unforced calls are throttled on the stored last-success time. With last 1000, now 5000 and
     * an interval of 10000, elapsed is 4000, so the call returns. A missing time (-1) or a clock
     * earlier than the stored time lets the fetch run.
     */
    public static void fetchAndActivate(boolean forceRefresh) {
        if (!forceRefresh) {
            long currentTimestampMillis = System.currentTimeMillis();
            long lastSuccessfulRefreshTimeMillis = MediaScanUtils.config.store.getLong(AppContext.context, "last_successful_refresh_time_millis", -1);
            if (lastSuccessfulRefreshTimeMillis >= 0 && currentTimestampMillis >= lastSuccessfulRefreshTimeMillis) {
                long elapsed = (currentTimestampMillis - lastSuccessfulRefreshTimeMillis);
                if (elapsed < MediaScanUtils.refreshIntervalMillis) {
                    logger.info("Skip firebaseRemoteFetchAndActivate, last successful refresh is within 12 hours");
                    return;
                }
            }
        }

        logger.info("firebaseRemoteFetchAndActivate, forceRefresh: " + forceRefresh);
        // A single latch is handed both to the background thread and to the completion listener at
        // the end of the chain.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new SnifferHost(countDownLatch, 0)).start();

        Task fetchTask = remoteConfig.fetchHandler.fetch(0L);
        fetchTask
                .onSuccessTask(ImmediateExecutor.INSTANCE, new com.google.android.gms.ads.internal.client.a_2())
                .onSuccessTask(new CastDeviceType())
                .addOnCompleteListener(new com.google.ads.mediation.unity.i_2(countDownLatch));
    }

    /**
     * On the first call, a forced call records the version id, the app open ad is shown if not
     * already showing, and then the config manager is initialised. Later calls act only when
     * forced.
     */
    public static void onFetchComplete(boolean forceRefresh, boolean successfulApi) {
        if (!ready) {
            // ready must be set before the getLong at 123 and before initRemoteConfig, because
            // getLong returns 0 while isReady is false.
            ready = true;

            if (forceRefresh) {
                long versionId = getLong("");
                MediaScanUtils.config.store.putLong(AppContext.context, "last_refreshed_frc_version_id", versionId);
            }

            boolean isAppOpenAdShowing = AppOpenAdManager.isShowing();
            if (!isAppOpenAdShowing) {
                AppOpenAdManager.show();
            }

            initRemoteConfig();

            logger.info("OnReady callback hasn't called. Call onReady callback");
        } else {
            if (forceRefresh) {
                // Same class lock as the realtime monitor methods, so reading and storing the last
                // version id is not interleaved between concurrent refreshes.
                synchronized (RemoteConfigManager2.class) {
                    long versionId = getLong("");
                    logger.info("==> onFrcRefreshed, versionId: " + versionId);

                    long lastRefreshedVersionId = MediaScanUtils.config.store.getLong(AppContext.context, "last_refreshed_frc_version_id", 0);
                    // A stored 0 or a different id stores the new id and notifies; stored 42 with
                    // current 42 only logs. A current id of 0 over a stored 0 still notifies.
                    if (lastRefreshedVersionId <= 0 || lastRefreshedVersionId != versionId) {
                        MediaScanUtils.config.store.putLong(AppContext.context, "last_refreshed_frc_version_id", versionId);
                        if (callback != null) {
                            callback.notifyRefreshed();
                        }
                    } else {
                        logger.info("==> onFrcRefreshed, versionId: " + versionId + " is the same as last refreshed versionId");
                    }
                }
            }
        }

        // The throttle time is written only for forced calls whose API call succeeded, so unforced
        // completions never push the next fetch back.
        if (forceRefresh && successfulApi) {
            long currentTimestampMillis = System.currentTimeMillis();
            MediaScanUtils.config.store.putLong(AppContext.context, "last_successful_refresh_time_millis", currentTimestampMillis);
        }

        // Runs on every completion; the old registration is removed first, so repeated completions
        // do not stack listeners.
        addRealtimeMonitor();

        // Re-evaluated after each fetch, so a newly fetched value of the flag can start or stop
        // foreground refresh.
        updateAppForegroundRefresh();
    }

    /**
     * Looks for the key in two StoredConfigs fields of the client, read by reflection, checking
     * the first and then the second. If reflection throws, it asks the value handler instead and
     * treats source 0 as absent. It returns false while not ready, which makes every getter fall
     * back.
     */
    public static boolean hasKey(String key) {

        if (!isReady()) {
            MultiCallbackAdapter.logWithKey("Frc is not ready. Key: ", key, logger);
            return false;
        } else {
            try {
                Field primaryField = RemoteConfigClient.class.getDeclaredField("");
                primaryField.setAccessible(true);

                StoredConfigs primaryConfigs = (StoredConfigs) primaryField.get(remoteConfig);
                if (primaryConfigs != null) {
                    com.google.firebase.remoteconfig.internal.b_2 configContainer = primaryConfigs.load();
                    if (configContainer != null && configContainer.b != null && configContainer.b.has(key)) {
                        return true;
                    }
                }

                Field fallbackField = RemoteConfigClient.class.getDeclaredField("");
                fallbackField.setAccessible(true);

                StoredConfigs fallbackConfigs = (StoredConfigs) fallbackField.get(remoteConfig);
                if (fallbackConfigs == null) {
                    return false;
                }

                com.google.firebase.remoteconfig.internal.b_2 configContainer = fallbackConfigs.load();
                return configContainer != null && configContainer.b != null && configContainer.b.has(key);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                logger.error(null, e);
                // Reached only when a field lookup or access fails.
                return remoteConfig.valueHandler.getValue(key).source != 0;
            }
        }
    }

    /**
     * The active configs are checked first and the read is reported through onValueRead; the
     * default configs are checked next without reporting. Unlike getLong, the key is not passed
     * through resolveKey.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (!isReady()) {
            logger.info("Frc is not ready, key:".concat(key));
            return defaultValue;
        }

        if (!hasKey(key)) {
            return defaultValue;
        }

        ConfigValueHandler valueHandler = remoteConfig.valueHandler;
        Pattern falsePattern = ConfigValueHandler.FALSE_PATTERN;
        Pattern truePattern = ConfigValueHandler.TRUE_PATTERN;
        StoredConfigs activeConfigs = valueHandler.activeConfigs;
        String activeValue = ConfigValueHandler.readString(activeConfigs, key);
        if (activeValue != null) {
            if (truePattern.matcher(activeValue).matches()) {
                valueHandler.onValueRead(key, activeConfigs.load());
                return true;
            }
            if (falsePattern.matcher(activeValue).matches()) {
                valueHandler.onValueRead(key, activeConfigs.load());
                return false;
            }
        }

        String fallbackValue = ConfigValueHandler.readString(valueHandler.defaultConfigs, key);
        if (fallbackValue != null) {
            if (truePattern.matcher(fallbackValue).matches()) {
                return true;
            }
            if (falsePattern.matcher(fallbackValue).matches()) {
                return false;
            }
        }

        // Reached when the key exists but neither value matches either pattern; the result is
        // false whatever defaultValue was.
        ConfigValueHandler.logMissing(key, "Boolean");
        return false;
    }

    /**
     * Gets the number after resolving a test_ key, trying the active configs and then the
     * defaults. It returns 0 when not ready, when the key is absent, or when neither container
     * yields a number.
     */
    public static long getLong(String key) {
        if (!isReady()) {
            MultiCallbackAdapter.logWithKey("Frc is not ready. Key:", key, logger);
            return 0;
        }

        key = resolveKey(key);
        if (!hasKey(key)) {
            return 0;
        }

        ConfigValueHandler valueHandler = remoteConfig.valueHandler;
        StoredConfigs activeConfigs = valueHandler.activeConfigs;
        com.google.firebase.remoteconfig.internal.b_2 activeContainer = activeConfigs.load();
        Long fallbackValue = null;
        Long activeValue;
        if (activeContainer != null) {
            // A JSONException counts as no active value, so the defaults are tried next.
            try {
                activeValue = activeContainer.b.getLong(key);
            } catch (JSONException e) {
                activeValue = null;
            }
        } else {
            activeValue = null;
        }
        if (activeValue != null) {
            valueHandler.onValueRead(key, activeConfigs.load());
            return activeValue;
        }

        com.google.firebase.remoteconfig.internal.b_2 fallbackContainer = valueHandler.defaultConfigs.load();
        if (fallbackContainer != null) {
            try {
                fallbackValue = fallbackContainer.b.getLong(key);
            } catch (JSONException e) {
                // No usable value; reported as missing below
            }
        }
        if (fallbackValue != null) {
            return fallbackValue;
        }

        ConfigValueHandler.logMissing(key, "Long");
        return 0;
    }

    /**
     * When test mode is on, "ad_gap" becomes "test_ad_gap" if that key exists, else stays
     * "ad_gap". The check goes through hasKey, so before ready the plain key is always returned.
     */
    public static String resolveKey(String key) {
        if (RemoteConfigDebug.isTestEnabled(AppContext.context)) {
            String debugKey = ConcatUtil.concat("test_", key);
            if (hasKey(debugKey)) {
                return debugKey;
            }
        }
        return key;
    }

    public static boolean isReady() {
        return remoteConfig != null && ready;
    }

    /**
     * Synchronized on the class and nested with the lock in removeRealtimeMonitor. A
     * RuntimeException from registration is logged and swallowed, so onFetchComplete still goes on
     * to foreground refresh.
     */
    public static synchronized void addRealtimeMonitor() {
        if (remoteConfig == null) {
            return;
        }

        removeRealtimeMonitor();

        try {
            realtimeListener = remoteConfig.addUpdateListener(new ConfigUpdateCallback() {
                @Override
                public final void onUpdate() {
                    logger.info("ConfigUpdateListener onUpdate");

                    logger.info("firebaseActivate");
                    // Activation completes through its listener, so the getLong just below reads
                    // whatever is active at that moment, possibly before this activation finishes.
                    remoteConfig.activate().addOnCompleteListener(new ActivateCompleteListener());

                    long versionId = getLong("");
                    logger.info("Version id: " + versionId);
                }

                @Override
                public final void onError(@NonNull ConfigUpdateError error) {
                    logger.error("Add realtime monitor error", null);
                    logger.error(null, error);
                }
            });

            long versionId = getLong("");
            logger.info("addRealtimeMonitor Version id: " + versionId);
        } catch (RuntimeException e) {
            logger.error("Add realtime monitor failed", null);
            logger.error(null, e);
        }
    }

    /**
     * Removes the listener straight from the registry's list while holding the registry's monitor,
     * then forgets the registration. Calling it with nothing registered is a no-op.
     */
    public static synchronized void removeRealtimeMonitor() {
        UpdateListenerRegistry.Registration registration = realtimeListener;
        if (registration == null) {
            return;
        }

        UpdateListenerRegistry registry = registration.owner;
        ConfigUpdateCallback listener = registration.listener;
        synchronized (registry) {
            registry.listeners.remove(listener);
        }

        realtimeListener = null;
    }

    /**
     * The flag defaults to true, so an absent key enables refresh. Starting creates a refresh
     * task, swaps the holder's listener for a new ForegroundCallback and registers it with
     * AppStateMonitor; stopping clears the holder and drops the task. The started flag makes
     * repeated calls with the same flag value no-ops.
     */
    public static void updateAppForegroundRefresh() {
        if (getBoolean("com_RemoteConfigRefreshWhenAppForegroundEnabed", true)) {
            ChannelListFilter refresher = foregroundRefresher;
            synchronized (refresher) {
                if (!refresher.started) {
                    refresher.started = true;
                    wl_2 refreshTask = refresher.refreshTask = new wl_2(refresher, 1);
                    ChannelListFilter.ListenerHolder holder = refresher.listenerHolder;
                    synchronized (holder) {
                        holder.clear();
                        holder.listener = new ForegroundCallback(refreshTask);
                        AppStateMonitor.getInstance().listeners.add(holder.listener);
                    }
                    Logger2 refresherLogger = ChannelListFilter.logger;
                    refresherLogger.info("Start FRC app foreground refresh");
                    AppStateMonitor.getInstance();
                    // Covers an app that is already in the foreground when refresh starts, by
                    // calling onAppGoForeground at once.
                    if (ForegroundChecker.isForeground(false)) {
                        refresherLogger.info("Already app foreground, call onAppGoForeground");
                        refresher.onAppGoForeground();
                    }
                }
            }
            logger.info("Enable AppForeground refresh");
        } else {
            ChannelListFilter refresher = foregroundRefresher;
            synchronized (refresher) {
                if (refresher.started) {
                    refresher.started = false;
                    // The holder is cleared only if a task exists, which the start branch always
                    // sets.
                    if (refresher.refreshTask != null) {
                        refresher.listenerHolder.clear();
                        refresher.refreshTask = null;
                    }
                    ChannelListFilter.logger.info("Stop FRC app foreground refresh");
                }
            }
            logger.info("Disable AppForeground refresh by remote config, com_RemoteConfigRefreshWhenAppForegroundEnabed: false");
        }
    }

    /**
     * Does nothing without a session. Otherwise it configures the ConfigManager singleton and
     * starts it, records the first init time and first-ready event once each, marks the manager
     * ready, and then notifies state listeners, ready listeners and queued tasks in that order.
     */
    public static void initRemoteConfig() {
        RemoteConfigSession session = callback;
        if (session == null) {
            return;
        }

        RemoteConfigLog.logger.info("");
        RemoteConfigCore core = session.core;
        RemoteConfigMapProvider mapProvider = new RemoteConfigMapProvider();
        ConfigManager configManager = ConfigManager.getInstance();
        // Reads the holder's shared lock before the holder is set up
        Object lock = ConfigModeHolder.lock;
        RemoteConfigSettings settings = core.settings;
        int mode = settings.mode;
        ConfigModeHolder modeHolder = new ConfigModeHolder();
        modeHolder.mode = mode;
        // Every manager field is assigned before start(); the value resolver takes the mode holder
        // back from the manager, so it must come after 406.
        configManager.settings = settings;
        configManager.mapProvider = mapProvider;
        configManager.modeHolder = modeHolder;
        ConfigCache.Source cacheSource = configManager.cacheSource;
        ConfigCache cache = new ConfigCache();
        cache.source = cacheSource;
        configManager.cache = cache;
        configManager.conditionProcessor = new ConditionProcessor(settings);
        configManager.conditionProcessor.callback = new ProcessorCallback(configManager);
        ConfigModeHolder currentModeHolder = configManager.modeHolder;
        configManager.valueResolver = new ConfigValueResolver(currentModeHolder, settings);
        configManager.start();

        Context context = AppContext.context;
        SharedPreferences prefs = context.getSharedPreferences("app_remote_config", 0);
        // A missing preferences object or a stored time of 0 or less counts as unset, so the first
        // init time is written once and kept afterwards.
        if ((prefs == null ? 0L : prefs.getLong("first_init_time", 0L)) <= 0L) {
            Context firstInitContext = AppContext.context;
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences firstInitPrefs = firstInitContext.getSharedPreferences("app_remote_config", 0);
            SharedPreferences.Editor editor = firstInitPrefs == null ? null : firstInitPrefs.edit();
            if (editor != null) {
                editor.putLong("first_init_time", currentTimeMillis);
                editor.apply();
            }
        }

        // Set after start() and the first-init bookkeeping but before any listener runs, so
        // listeners see the manager ready.
        configManager.ready = true;

        SharedPreferences corePrefs = core.context.getSharedPreferences("app_remote_config", 0);
        // The flag is written before the event is tracked, so the event is tracked only while the
        // stored flag is still false.
        if (corePrefs == null || !corePrefs.getBoolean("has_sent_first_remote_config_ready_event", false)) {
            SharedPreferences eventPrefs = core.context.getSharedPreferences("app_remote_config", 0);
            SharedPreferences.Editor editor = eventPrefs == null ? null : eventPrefs.edit();
            if (editor != null) {
                editor.putBoolean("has_sent_first_remote_config_ready_event", true);
                editor.apply();
            }
            EventTracker.getInstance().trackEvent("th_first_remote_config_ready", null);
        }

        ConfigStateNotifier stateNotifier = core.stateNotifier;
        ArrayList stateListeners = stateNotifier.subject.listeners;
        int stateListenerCount = stateListeners.size();
        // The count is taken before the loop, so listeners added during notification are not
        // called in this pass.
        for (int index = 0; index < stateListenerCount; index++) {
            ((ConfigStateListener) stateListeners.get(index)).onStateChanged(stateNotifier.subject, ConfigStateListener.State.Ready);
        }

        Logger2 appLogger = MainApplication.logger;
        LogHelper.logFlag(new StringBuilder("initRemoteConfig, onReady. IsReady: "), ConfigManager.getInstance().ready, appLogger);

        ConfigManager.attach(core.readyDispatcher);

        // Ready listeners run while this thread holds the list's monitor.
        synchronized (core.readyDispatcher.readyListeners) {
            ArrayList readyListeners = core.readyDispatcher.readyListeners;
            int readyListenerCount = readyListeners.size();
            for (int index = 0; index < readyListenerCount; index++) {
                ((ConfigManager.OnReadyListener) readyListeners.get(index)).onReady();
            }
        }

        // Tasks are posted rather than run inline, and the list is cleared under the same lock, so
        // each queued task is posted once.
        synchronized (core.readyDispatcher.pendingTasks) {
            ArrayList pendingTasks = core.readyDispatcher.pendingTasks;
            int pendingTaskCount = pendingTasks.size();
            for (int index = 0; index < pendingTaskCount; index++) {
                AppContext.post((Runnable) pendingTasks.get(index));
            }
            core.readyDispatcher.pendingTasks.clear();
        }
    }
}
