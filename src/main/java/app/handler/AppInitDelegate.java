/*
 * Runs the app's start-up wiring in two phases the application calls: onPreInit clears the
 * remote-config host caches and starts notification scheduling, and onInit sets up crash
 * reporting, event tracking, process-alive statistics, licence refresh, device-ROM detection,
 * downloads, push, update checks and the player's callback set. The context field is set at the
 * start of onInit and is shared state. The feedback callback, getThemedColor and
 * PlayerLaunchHandler.resolvePath all read it, so none of them may run before onInit. Slow work
 * such as cache cleaning, licence refresh, ID fetch and favourite checks goes to the shared
 * NORMAL_PRIORITY pool rather than the calling thread.
 */
package app.handler;

import app.license.LicenseRefresher;
import app.billing.RefreshLicenseParam;
import com.welvelix.license.business.model.UserType;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.ExistingPeriodicWorkPolicy;

import app.accelerate.AccelerateTimer;
import com.selsarel.application.VDEventBusIndex;
import com.selsarel.common.business.LockController;
import app.analytics.AdClickListener;
import app.analytics.AdjustTrackHandler;
import app.analytics.FirebaseTrackHandler;
import app.analytics.FacebookEventMap;
import app.analytics.FacebookTracker;
import app.media.EmptyAlbumItem;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.bumptech.glide.Glide;
import com.selsarel.main.business.FeedbackHelper;
import com.selsarel.main.business.PathHelper;
import com.welvelix.feedback.business.FeedbackController;
import com.welvelix.feedback.model.FeedbackTopicInfo;
import app.defaults.AppHelper;
import app.dialog2.ActiveActivityManager;
import com.jeffmony.downloader.VideoDownloadConfig;
import com.jeffmony.downloader.VideoDownloadManager;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.engagement.notify.EngagementNotifier;
import app.heartbeat.HeartbeatTask;
import app.heartbeat.ProcessAliveTracker;
import app.heartbeat.ProgressActiveDaysTask;
import background.BackgroundIntentFactory;
import app.license.LicenseManager;
import app.license.identity.GoogleIdUtility;
import app.license.identity.IdFetchTask;
import app.license.identity.ServiceHolder;
import app.media.helper.Directories;
import app.media.helper.AnalyticsTracker;
import app.media.helper.CastCapability;
import app.media3.MediaQuery;
import app.media3.StorageUtils;
import app.news.IoErrorOrCacheCleanRunnable;
import com.selsarel.main.business.dailynotification.LocalWebsiteNotificationTrigger;
import push.PushManager;
import push.TokenFailureListener;
import push.TopicRefreshCallback;
import app.rom.EmuiRomInfo;
import app.rom.GenericRomInfo;
import app.rom.MiuiRomInfo;
import app.rom.OnePlusRomInfo;
import app.rom.OppoRomInfo;
import app.rom.SamsungDevice;
import app.rom.VivoRomInfo;
import com.welvelix.common.util.roms.SamsungUtils;
import com.welvelix.common.util.roms.VivoUtils;
import app.rom.RomInfoProvider;
import app.romguide.RomGuideConfig;
import app.romguide.RomGuideManager;
import app.romguide.item.GuideItem;
import app.model3.IntPair;
import app.update.UpdateByGpController;
import app.update.UpdateController;
import app.update.UpdateControllerListener;
import ui.compose.ReportingEventFactory;
import app.util2.AppUtils;
import app.util2.FileUtils;
import app.util3.PlayerCallbacks;
import app.util3.PresenterHost;
import app.web.WebConfig;
import ads2.AdsManager;
import analytics.EventTracker;
import cast.controller.CastController;
import player.context.PlayerContext;
import com.welvelix.thvideoplayer.model.MediaItemData;
import app.player.config.AudioSettings;
import com.welvelix.common.AppStateController;
import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import com.selsarel.main.business.AppRemoteConfigHelper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selsarel.application.MainApplication;
import com.selsarel.main.business.localnotification.LocalNotificationScheduler;
import com.selsarel.main.business.UserPresentMonitor;
import com.selsarel.main.receiver.NetworkChangeReceiver;
import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.Executor;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Application delegate whose two init methods run the start-up steps in a fixed order; several
 * steps guard themselves so that a repeated call does not register things twice.
 */
public final class AppInitDelegate implements AppDelegate {

    public static final Logger2 LOG = new Logger2("CommonAppDelegate");

    /**
     * Application context, null until onInit sets it. The feedback callback, getThemedColor and
     * resolvePath dereference it, so calling them earlier fails.
     */
    public Context context;

    /**
     * The feedback screens' setup: topics, where the logs are, the app's name in the ticket
     * subject and the Freshdesk account the tickets go to.
     */
    public final FeedbackController.FeedbackInitCallback lock = new FeedbackController.FeedbackInitCallback() {
        @Override
        public List<FeedbackTopicInfo> getFeedbackTopics() {
            // Builds the fixed list of seven topics in display order, using each topic constant
            // both as its id and as its label.
            List<FeedbackTopicInfo> topics = new ArrayList<>();
            for (String topic : new String[]{FeedbackHelper.FEEDBACK_TOPIC_SUGGESTION, FeedbackHelper.FEEDBACK_TOPIC_DOWNLOAD_ISSUE,
                    FeedbackHelper.FEEDBACK_TOPIC_CAST_FAILED, FeedbackHelper.FEEDBACK_TOPIC_CRASH_OR_ERRORS,
                    FeedbackHelper.FEEDBACK_TOPIC_TOO_MANY_ADS, FeedbackHelper.FEEDBACK_TOPIC_PURCHASE_ISSUE,
                    FeedbackHelper.FEEDBACK_TOPIC_TYPE_OTHER}) {
                topics.add(new FeedbackTopicInfo(topic, topic));
            }
            return topics;
        }

        @Override
        public String getContactAccount() {
            return null;
        }

        @Override
        public void loadAttachmentImage(@NonNull Uri uri, @NonNull ImageView imageView) {
            // Glide ties the request to the ImageView, so the load is dropped with the view
            // instead of outliving it.
            Glide.with(imageView).load(uri).into(imageView);
        }

        @Override
        public String getLogFolderPath() {
            // Reads the delegate's context, so this works only once onInit has stored it.
            return PathHelper.getLogFolderPath(context);
        }

        @Override
        public String getInternalAppName() {
            return "OnePlayer";
        }

        @Override
        public FeedbackController.FreshDeskParameters getFreshDeskParameters() {
            // The three help-desk account values come from string resources through the delegate's
            // context, which onInit must already have set.
            return new FeedbackController.FreshDeskParameters(context.getString(R.string.freshdesk_domain),
                    context.getString(R.string.freshdesk_api_key), context.getString(R.string.freshdesk_product_id));
        }
    };

    @Override
    public final void onPreInit(@NonNull MainApplication application, AppDelegate.InitCallback callback) {

        // Both remote-config host caches are dropped, so they are rebuilt from current config.
        AppRemoteConfigHelper.clearCache();


        // Registers the screen and package receivers once and starts the timer, unless the
        // remote switch is off; a repeat call only logs.
        LocalWebsiteNotificationTrigger.getInstance(application).init();

        // Download results and daily reminders on unlock; registered once, as each init adds a receiver.
        UserPresentMonitor.getInstance(application).init();

        // REPLACE makes any periodic work already queued under the scheduler's name give way to
        // this new request; onInit schedules it again the same way, so the later call wins.
        LocalNotificationScheduler.schedule(application, ExistingPeriodicWorkPolicy.REPLACE);

        // onInit starts this a second time, so start must tolerate repeated calls.
        EngagementNotifier.start(application);
    }

    @Override
    public final void onInit(@NonNull MainApplication application) {

        // Stored before anything else, because callbacks registered later in this method
        // (feedback, player path resolution) read this field.
        this.context = application.getApplicationContext();

        CastController controller = CastController.getInstance();

        Context applicationContext = application.getApplicationContext();
        Executor executorService = ThreadPoolExecutors.NORMAL_PRIORITY;
        // Cache cleaning runs on the normal-priority pool so start-up is not blocked; the licence
        // refresh and ID fetch below reuse the same executor.
        executorService.execute(new IoErrorOrCacheCleanRunnable(1, controller, applicationContext));

        boolean download_debug_enabled = AnalyticsTracker.PREFS.getBoolean(application, "download_debug_enabled", false);
        // The download-debug preference (false when never set) becomes the global web debug switch
        // for this process.
        WebConfig.enabled = download_debug_enabled;

        try {
            org.greenrobot.eventbus.EventBusBuilder eventBusBuilder = org.greenrobot.eventbus.EventBus.builder();
            VDEventBusIndex eventIndex = new VDEventBusIndex();
            // The generated subscriber index lets EventBus find subscriber methods without
            // reflection at registration time.
            eventBusBuilder.addIndex(eventIndex);
            eventBusBuilder.installDefaultEventBus();
        } catch (org.greenrobot.eventbus.EventBusException e) {
            // The default instance has already been installed
        }

        // Must come before FirebaseCrashlytics.getInstance below, because that lookup needs the
        // default FirebaseApp to exist.
        initFirebase(application);


        ThinkCrashlytics crashReporter = ThinkCrashlytics.getInstance();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        // Every exception reported through ThinkCrashlytics is forwarded to Crashlytics through
        // this method reference.
        crashReporter.init(crashlytics::recordException);

        // AppStateController keeps the application as a once-only guard, so lifecycle callbacks
        // and the ActiveActivityManager listener are registered a single time.
        AppStateController.getInstance().init(application);

        // PurchaseCache (an activity-state listener built with the application) exists nowhere and
        // nothing shows what it did.

        if (AnalyticsTracker.PREFS.getInt(application, -1, "user_random_number") < 0) {
            // Assigns the user a random bucket from 0 to 99 once; the stored default of -1 marks
            // "unset", so later launches keep the first value, for example 42.
            AnalyticsTracker.PREFS.putInt(application, new Random().nextInt(100), "user_random_number");
        }


        boolean flag = AnalyticsTracker.PREFS.getBoolean(application, "web_view_debug_enabled", false);
        // This only turns WebView debugging on; a false preference leaves the process-wide setting
        // untouched.
        if (flag) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Properties shared by every tracking handler below; they are handed to each handler in
        // the loop.
        List<Pair<String, String>> userProperties = new ArrayList<>();

        SharedPreferences sharedPreferences = application.getSharedPreferences("third_part_app_store", Context.MODE_PRIVATE);
        String channel = sharedPreferences == null ? null : sharedPreferences.getString("FirstOpenChannel", null);
        // A missing prefs value or an empty channel string adds no property.
        if (!TextUtils.isEmpty(channel)) {
            userProperties.add(new Pair<>("first_open_channel", channel));
        }

        // Licence state as it is at this moment; a purchase made later does not change this value.
        userProperties.add(new Pair<>("is_pro", LicenseManager.getInstance().isDefaultLicensed() ? "YES" : "NO"));

        EventTracker tracker = EventTracker.getInstance();


        // Handler order is kept in each listener list below, so events reach the handlers in this
        // order.
        List<AdClickListener> handlers = new ArrayList<>();
        new ArrayList<>();
        // Ad revenue goes to Firebase unless Firebase is linked to AdMob (remote flag) and the ad
        // is an AdMob one, which AdMob then reports itself.
        handlers.add(new FirebaseTrackHandler(application, (context, adRevenue) ->
                !(AppRemoteConfigController.getInstance().getBoolean("aro_firebase_linked_to_admob", false)
                        && ("admob".equalsIgnoreCase(adRevenue.mediation) || "admob_native".equalsIgnoreCase(adRevenue.network)))));
        handlers.add(new FacebookTracker(application, new FacebookEventMap()));
        // Debug mode for this handler follows the stored debug_enabled flag, which is false by
        // default.
        handlers.add(new AdjustTrackHandler(AnalyticsTracker.PREFS.getBoolean(application, "debug_enabled", false), new ReportingEventFactory()));

        if (handlers.isEmpty()) {
            EventTracker.logger.error("Please add at least one TrackHandler", null);
        }


        // Set before the loop because handler.init and the telephony lookup both read
        // tracker.application.
        tracker.application = application;


        for (AdClickListener handler : handlers) {

            // A handler is initialised only when it is first added to the lifecycle list, so
            // running onInit again does not init it twice.
            if (!tracker.lifecycleListeners.contains(handler)) {
                handler.init(tracker.application);
                tracker.lifecycleListeners.add(handler);
            }

            if (!tracker.screenListeners.contains(handler)) {
                tracker.screenListeners.add(handler);
            }

            if (!tracker.eventListeners.contains(handler)) {
                tracker.eventListeners.add(handler);
            }

            // Each handler receives two property calls: first the shared list, then its own
            // one-entry (or empty) region list built below.
            handler.setUserProperties(userProperties);

            List<Pair<String, String>> list = new ArrayList<>();
            TelephonyManager telephonyManager = (TelephonyManager) tracker.application.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String sim_network_region = null;
            // A region is reported only when a SIM country exists; the network country is then
            // upper-cased, for example "us" gives "US". If either value is empty, an empty list is
            // sent.
            if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(networkCountryIso)) {
                    sim_network_region = networkCountryIso.toUpperCase(Locale.ROOT);
                }
            }
            if (!TextUtils.isEmpty(sim_network_region)) {
                list.add(new Pair<>("sim_network_region", sim_network_region));
            }
            handler.setUserProperties(list);
        }


        // Properties are logged only when debug logging was already on before this call. A null
        // value prints as an empty string, and a null name is skipped.
        if (tracker.debugLogging) {
            if (!userProperties.isEmpty()) {
                for (int i = 0; i < userProperties.size(); i++) {
                    Pair<String, String> property = userProperties.get(i);
                    String name = property.first;
                    String value = property.second;
                    if (value == null) {
                        value = "";
                    }
                    if (name != null) {
                        EventTracker.logger.info("Add user properties: " + name + " => " + value);
                    }
                }
            }
        }

        tracker.debugLogging = true;


        EventTracker.TrackerHolder trackerHolder = tracker.holder;
        // Sends the first-open event once per install; the stored flag is written only after
        // trackEvent, and the event is posted 2000 ms later on the main handler.
        if (!trackerHolder.storage.getBoolean(tracker.application, "has_send_first_open_event", false)) {
            tracker.mainHandler.postDelayed(() -> {
                // Checked again because init may run more than once before the delayed task runs.
                if (trackerHolder.storage.getBoolean(tracker.application, "has_send_first_open_event", false)) {
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                // The installer package name can be null when the installing store is unknown; it
                // is sent as is.
                params.put("app_installer", tracker.application.getPackageManager().getInstallerPackageName(tracker.application.getPackageName()));
                tracker.trackEvent("th_first_open", params);
                trackerHolder.storage.putBoolean(tracker.application, "has_send_first_open_event", true);
            }, 2000L);
        }


        // Safe cast only because tracker.application was assigned the MainApplication above.
        MainApplication mainApplication = (MainApplication) tracker.application;
        // Double-checked creation under the class lock, so concurrent callers build only one
        // tracker.
        if (ProcessAliveTracker.sInstance == null) {
            synchronized (ProcessAliveTracker.class){
                if (ProcessAliveTracker.sInstance == null) {
                    ProcessAliveTracker.sInstance = new ProcessAliveTracker(mainApplication);
                }
            }
        }
        ProcessAliveTracker processAliveTracker = ProcessAliveTracker.sInstance;
        // The running flag makes the start bookkeeping and the timers happen once per process even
        // if onInit repeats.
        if (!processAliveTracker.running) {
            ProcessAliveTracker.logger.info("onProcessStart");

            long processStartTime = ProcessAliveTracker.statsStore.getLong(processAliveTracker.context, "process_start_time", 0L);
            long lastHeartbeatTime = ProcessAliveTracker.statsStore.getLong(processAliveTracker.context, "last_heartbeat_time", 0L);

            // The previous run's lifetime is derived only when both stamps are positive and the
            // heartbeat is later. For example, a start at 1,000,000 and a last heartbeat at
            // 1,600,000 store 600,000 ms.
            if (processStartTime > 0 && lastHeartbeatTime > 0 && lastHeartbeatTime > processStartTime) {
                long lastAlieveDurationTime = lastHeartbeatTime - processStartTime;
                ProcessAliveTracker.statsStore.putLong(processAliveTracker.context, "last_process_alive_duration", lastAlieveDurationTime);
            }

            // Overwritten only after the previous duration was computed from the old value.
            ProcessAliveTracker.statsStore.putLong(processAliveTracker.context, "process_start_time", System.currentTimeMillis());

            long count5 = ProcessAliveTracker.statsStore.getLong(processAliveTracker.context, "process_start_count", 0L);
            ProcessAliveTracker.statsStore.putLong(processAliveTracker.context, "process_start_count", count5 + 1);


            processAliveTracker.progressActiveDays = 0;
            Timer timer1 = new Timer();
            // The day counter is reset, then the task runs at once and every 86,400,000 ms (24
            // hours) on its own Timer thread.
            timer1.schedule(new ProgressActiveDaysTask(processAliveTracker), 0L, 86400000L);

            Timer timer2 = new Timer();
            // The heartbeat first fires after one minute and then every 60,000 ms; its stamps feed
            // the duration computed on the next process start.
            timer2.schedule(new HeartbeatTask(processAliveTracker), 60000L, 60000L);

            // Set last, after both timers are scheduled.
            processAliveTracker.running = true;
        }



        LicenseManager licenseManager = LicenseManager.getInstance();
        ManagerHolder callback = new ManagerHolder(this);

        // Published through a static field, so the ID-fetch code can reach this delegate's holder
        // without a reference being passed.
        ServiceHolder.service = callback;

        // The licence task: refreshes the default SKU group's licence on the shared pool (at most
        // once a day unless forced, see LicenseRefresher.refreshLicense).
        RefreshLicenseParam licenseParam = new RefreshLicenseParam();
        licenseParam.skuGroup = LicenseManager.DEFAULT_SKU_GROUP;
        licenseParam.userType = UserType.ANONYMOUS;
        licenseParam.packageName = application.getPackageName();
        // Runs off the calling thread on the shared pool, with an anonymous user type for the
        // default SKU group of this package.
        executorService.execute(() -> new LicenseRefresher().refreshLicense(licenseParam, null));


        GoogleIdUtility idUtility = GoogleIdUtility.getInstance();
        ThinkApplication adUnitContext = licenseManager.appContext;
        AnalyticsCallbacks analyticsCallbacks = new AnalyticsCallbacks();
        // The advertising-ID fetch uses the licence manager's app context and reports through a
        // fresh AnalyticsCallbacks.
        executorService.execute(new IdFetchTask(idUtility, adUnitContext, analyticsCallbacks));


        // ROM detection runs synchronously here; see initDeviceAdapters for the order of checks.
        initDeviceAdapters(application);

        // Keeps the app context, marks the app locked and registers the app-state, activity-state
        // and screen-off handlers of the passcode lock.
        LockController.getInstance().init(application);

        String m3u8Temp = Directories.getExternalDataDir(application) + File.separator + "m3u8_temp";

        File file2 = new File(m3u8Temp);
        // The directory is created before the downloader is configured, so the downloader's cache
        // root exists when it first writes.
        FileUtils.ensureDirectory(file2);

        // The m3u8 downloader (jeffmony VideoDownloader) keeps its segments under that directory.
        VideoDownloadConfig videoDownloadConfig = new VideoDownloadManager.Build(application).setCacheRoot(m3u8Temp).buildConfig();
        VideoDownloadManager.getInstance().initConfig(videoDownloadConfig);

        AccelerateTimer accelerateTimer = AccelerateTimer.getInstance();
        DownloadTaskController accelerateStorage = accelerateTimer.settings;
        // With no remote value, the switch defaults to on.
        boolean isOpenAccelerate = AppRemoteConfigController.getInstance().getBoolean("app", "IsOpenAccelerate", true);
        // Acceleration needs the remote switch plus either a license or (the default-browser
        // benefit enabled and the app being the default browser). Enabling it stops any running timer.
        if (isOpenAccelerate && (LicenseManager.getInstance().isDefaultLicensed() || AppRemoteConfigHelper.isSetAsDefaultBrowserBenefitsEnabled() && AppHelper.isDefaultBrowser(AppContext.AppContext))) {
            // Eligible case: the setting is turned on and any running timer is stopped.
            accelerateStorage.setAccelerateEnabled(true);
            if (accelerateTimer.timer != null) {
                accelerateTimer.stop();
            }
        } else if (accelerateTimer.timer == null) {
            accelerateStorage.setAccelerateEnabled(false);
        }


        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter3.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // Registered at runtime because newer Android versions do not deliver connectivity-change
        // broadcasts to manifest receivers; it stays registered for the whole process.
        application.registerReceiver(new NetworkChangeReceiver(), intentFilter3);

        // Hands the feedback screens the callback defined above; its getters need the context
        // stored at the start of this method.
        FeedbackController.getInstance(application).init(lock);


        PushManager pushManager = PushManager.getInstance(application);


        NoOpListener noOpListener1 = new NoOpListener();
        PushDataHandler pushDataHandler = new PushDataHandler();

        PushManager.logger.info("==> init");
        PushManager.noOpListener = noOpListener1;
        // Both static handlers are set before the token request so that token and message
        // callbacks find them.
        PushManager.dataHandler = pushDataHandler;

        // Reuses the token source when one exists; otherwise the token is fetched on the messaging
        // executor.
        Task task4 = FirebaseMessaging.getInstance().getToken();

        // addOnCompleteListener returns the same Task, so the failure listener is attached to the
        // token request itself.
        Task task1 = task4.addOnCompleteListener(new TopicRefreshCallback(pushManager));
        TokenFailureListener noOpListener2 = new TokenFailureListener();
        task1.addOnFailureListener(noOpListener2);

        Context pushContext = pushManager.context;
        // Notification channels exist only from API 26; on older systems this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) pushContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                String string = pushContext.getString(R.string.channel_name_push);
                // High importance lets push messages appear as heads-up notifications; creating a
                // channel with an existing id does not add a second one.
                notificationManager.createNotificationChannel(new NotificationChannel("th_push_notification", string, NotificationManager.IMPORTANCE_HIGH));
            }
        }


        UpdateController statusManager = UpdateController.getInstance();
        // first: the running version code; second: the notification color.
        IntPair atCallback = new IntPair();
        Context appContext = application.getApplicationContext();

        application.getColor(R.color.transparent);

        atCallback.second = application.getColor(com.ironsource.adqualitysdk.sdk.R.color.white);

        // The version code is set to a fixed value here, and the package lookup below is only a
        // fallback for when it is 0.
        atCallback.first = 20504;

        application.getColor(R.color.primary_color);

        if (atCallback.first == 0) {
            AppUtils.VersionInfo2 versionInfo5 = AppUtils.getPackageVersion(appContext, appContext.getPackageName());
            if (versionInfo5 != null) {
                atCallback.first = versionInfo5.versionCode;
            }
        }
        statusManager.context = application.getApplicationContext();
        statusManager.appVersionInfo = atCallback;
        // The controller's fields are filled before any fetch, because fetchLatestVersionInfo may
        // read them.
        statusManager.imageCache = statusManager.new ImageCachePathResolver();


        UpdateByGpController observer = UpdateByGpController.getInstance();
        observer.context = application.getApplicationContext();
        // Observing the process lifecycle gives the controller app-level foreground and background
        // events rather than per-activity ones.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);

        if (AppRemoteConfigController.getInstance().isReady()) {
            // Fetches at once only if remote config is already loaded; otherwise the observer
            // registered next receives the config changes.
            statusManager.fetchLatestVersionInfo();
        }

        AppRemoteConfigController.getInstance().registerObserver(new UpdateControllerListener(statusManager));

        // Same scheduling as in onPreInit; REPLACE makes this request supersede the earlier one.
        LocalNotificationScheduler.schedule(application, ExistingPeriodicWorkPolicy.REPLACE);

        EngagementNotifier.start(application);

        // The application is stored before the player components are built, and
        // AudioSettings.holder is assigned only at the end, so readers see a fully filled set.
        PlayerContext.application = application;
        AudioSettings.PlaybackComponents builder = new AudioSettings.PlaybackComponents();
        builder.stateListener = new VideoThumbnailLoader();
        builder.speedChangeListener = new PlayerLaunchHandler();
        builder.speedChoice = new EmptyHolderA();
        builder.speedOptionListener = new EmptyHolderB();
        // Cast-failed feedback opens the app's feedback screen; the cast dialogs hide their
        // feedback button while this is unset.
        builder.playerCallback = context -> {
            Intent intent = new Intent(context, VDFeedbackActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or the system refuses the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        };
        builder.audioCallback = new AnalyticsCallbacks();
        builder.castModule = CastCapability.INSTANCE;
        builder.seekListener = new CallbackHolder();
        // (A pickHost slot of a PickHostHandler type that exists nowhere, read by nothing: dropped, as bufferListener was.)
        builder.volumeListener = new DispatcherHolder(this);
        builder.errorListener = new ResumeAllListener(this);
        builder.repeatController = new BackgroundIntentFactory();
        AudioSettings.holder = builder;
    }

    /**
     * Creates the default FirebaseApp, checks that Crashlytics is present and switches collection
     * on; onInit ignores the returned instance and looks it up again.
     */
    private FirebaseCrashlytics initFirebase(MainApplication application) {
        // Must run before any Firebase getInstance call in this process.
        FirebaseApp.initializeApp(application);
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        if (firebaseCrashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }

        // Turns Crashlytics collection on and saves the choice.
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);

        return firebaseCrashlytics;
    }

    /**
     * Creates the manager lazily, attaches the host once and picks the device-ROM adapter once per
     * process. A second call logs an exception and keeps the first host, and an adapter already
     * stored in RomGuideConfig is reused without detection.
     */
    public static void initDeviceAdapters(MainApplication application) {
        // Double-checked creation under the class lock, so only one manager instance is built.
        if (RomGuideManager.instance == null) {
            synchronized (RomGuideManager.class) {
                if (RomGuideManager.instance == null) {
                    RomGuideManager.instance = new RomGuideManager();
                }
            }
        }

        RomGuideManager manager = RomGuideManager.instance;
        AppContextHolder holder = new AppContextHolder(application);
        RomGuideConfig config = manager.config;
        if (config.host != null) {
            // Logged but not thrown: start-up continues with the host from the first call.
            ThinkCrashlytics.getInstance().logException(new IllegalStateException("Avoid call init multiple times!"));
        } else {
            config.host = holder;
        }

        ArrayList list = new ArrayList<>();
        RomInfoProvider.DefaultRomInfo adapter = RomGuideConfig.adapter;
        // Detection runs only when no adapter is cached, so the system properties are read once
        // per process.
        if (adapter == null) {
            // Pick the adapter matching the device ROM
            detect:
            {
                // Vendor checks run in a fixed order and the first match wins; the generic adapter
                // is used only when neither the ro.build.version.emui property nor the
                // manufacturer check matches.
                if (SamsungUtils.isSamsung()) {
                    adapter = new SamsungDevice();
                } else if (AppUtils.getSystemProperty("ro.build.display.id").toLowerCase().contains("oneplus")) {
                    adapter = new OnePlusRomInfo();
                } else if (!TextUtils.isEmpty(AppUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                    adapter = new MiuiRomInfo();
                } else if (!TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.opporom"))) {
                    adapter = new OppoRomInfo();
                    Integer zero = 0;
                    try {
                        // A version such as "V3.0.0" becomes "3.0.0" and the parts [3, 0, 0]. The
                        // loop leaves the labelled block early when the first part is not 3 or the
                        // second is not 0.
                        String[] parts = AppUtils.getSystemProperty("ro.build.version.opporom").toLowerCase().replace("v", "")
                                .split("\\.");
                        int length = parts.length;
                        for (int i = 0; i < length; i++) {
                            Integer part = Integer.valueOf(parts[i]);
                            if (i != 0) {
                                if (i == 1 && part.intValue() != 0) {
                                    part.compareTo(zero);
                                    break detect;
                                }
                            } else if (part.intValue() != 3) {
                                part.compareTo(Integer.valueOf(3));
                                break detect;
                            }
                        }
                        if (length > 2) {
                            Integer.valueOf(parts[2]).compareTo(zero);
                        }
                    } catch (Exception e) {
                        OppoRomInfo.LOG.error(null, e);
                    }
                } else if (VivoUtils.isVivo()) {
                    adapter = new VivoRomInfo();
                } else if (TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.emui"))
                        && !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                    adapter = new GenericRomInfo();
                } else {
                    adapter = new EmuiRomInfo();
                    String emuiVersion = AppUtils.getSystemProperty("ro.build.version.emui");
                    if (emuiVersion != null) {
                        try {
                            int underscoreIndex = emuiVersion.indexOf('_');
                            // The underscore must not be the last character. For example,
                            // "EmotionUI_9.1.0" yields "9.1.0", then "9" before the first dot,
                            // which is parsed as a float.
                            if (underscoreIndex >= 0 && underscoreIndex <= emuiVersion.length() - 2) {
                                String version = emuiVersion.substring(underscoreIndex + 1);
                                int dotIndex = version.indexOf('.');
                                if (dotIndex != 0) {
                                    Float.valueOf(dotIndex > 0 ? version.substring(0, dotIndex) : version);
                                }
                            }
                        } catch (Exception e) {
                            EmuiRomInfo.LOG.error(null, e);
                        }
                    }
                }
            }
            // Cached in a static field, so later calls skip detection entirely.
            RomGuideConfig.adapter = adapter;
        }

        ArrayList validIds = new ArrayList();
        HashSet hashSet = adapter.getSupportedTypes();

        if (list.size() > 0) {
            for (Object o4 : list) {
                Integer i = (Integer) o4;
                if (hashSet.contains(i)) {
                    validIds.add(i);
                }
            }
        }

        ArrayList adapters = new ArrayList();
        for (Object o1 : validIds) {
            adapters.add(new GuideItem());
        }
    }

    /**
     * Resolves a colour under the user's theme preference: dark_mode 1 forces light, 2 forces
     * dark, and any other value, including the default 3, uses the current configuration.
     */
    public static int getThemedColor(AppInitDelegate delegate, int colorRes) {

        Context context = delegate.context;
        int darkMode = AnalyticsTracker.PREFS.getInt(context, 3, "dark_mode");
        if (darkMode == 1 || darkMode == 2) {
            // Works on a copy, so the application's own configuration is not changed.
            Configuration configuration = new Configuration(delegate.context.getResources().getConfiguration());
            // Clears the night bits (0x30 mask) and sets night-yes 0x20 or night-no 0x10. For
            // example, uiMode 0x11 with darkMode 2 becomes 0x21.
            configuration.uiMode = (darkMode == 2 ? 0x20 : 0x10) | configuration.uiMode & 0xffffffcf;
            context = delegate.context.createConfigurationContext(configuration);
        }

        return context.getColor(colorRes);
    }

    public final class EmptyHolderA {
    }

    public static final class EmptyHolderB {
    }

    public static final class CallbackHolder implements PresenterHost {
        public AdsManager.NativeAdPresenter adLoadTask;
    }

    public static final class AppContextHolder extends EmptyAlbumItem {

        public final Context appContext;

        public AppContextHolder(MainApplication application) {
            // Keeps the application context, not the application passed in.
            appContext = application.getApplicationContext();
        }
    }

    /**
     * Player callbacks: favourite checks and updates run on the shared pool, and the
     * supported-player test depends on the launching activity and the media's path or URI.
     */
    public final class PlayerLaunchHandler implements PlayerCallbacks {

        // The delegate whose application context the favourite tasks and toasts use.
        public final AppInitDelegate outer = AppInitDelegate.this;

        @Override
        public final void handleAsync(@NonNull MediaItemData oy, PlayerCallbacks.BooleanCallback callback) {
            // The favourite lookup runs on the normal-priority pool, not on the caller's thread.
            FavoriteCheckTask favoriteCheckTask = new FavoriteCheckTask(this, oy, callback);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(favoriteCheckTask);
        }

        @Override
        public final void playAsync(Context context, @NonNull MediaItemData media, boolean a3, Runnable runnable) {
            SetFavoriteTask setFavoriteTask = new SetFavoriteTask(this, media, context, a3, runnable);
            // The favourite change runs on the same pool as the check.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(setFavoriteTask);
        }

        @Override
        public final boolean isSupportedPlayer(Context context, @NonNull MediaItemData media) {
            // In the audio player, a non-audio item passes only if its resolved path has an
            // "audio/" MIME type. An audio item passes with a stored file path or a file or
            // content URI, so an http URI without a stored path gives false.
            if (context instanceof ThAudioPlayActivity) {
                if (!media.isAudio()) {
                    String path = resolvePath(media);
                    if (!TextUtils.isEmpty(path)) {
                        String mimeType = FileUtils.getMimeType(path);
                        if (mimeType != null && mimeType.startsWith("audio/")) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    BaseBundle bundle = media.getExtraBundle();
                    if (bundle == null || TextUtils.isEmpty(bundle.getString("th_audio_file_path", null))) {
                        Uri media3 = media.getUri();
                        if (media3 == null || TextUtils.isEmpty(media3.getScheme())
                                || !"file".equalsIgnoreCase(media3.getScheme()) && !"content".equalsIgnoreCase(media3.getScheme())) {
                            return false;
                        }
                    }
                    return true;
                }
            }

            // The local, vault and download video players accept any item; any other context gets
            // false.
            if (context instanceof LocalVideoPlayerActivity || context instanceof VaultVideoPlayerActivity) {
                return true;
            }

            if (context instanceof DownloadTaskVideoPlayerActivity) {
                return true;
            }

            return false;
        }

        /**
         * Tries, in order, the bundle's th_audio_file_path, the bundle's "path", provider-specific
         * content-URI resolution and finally the URI's raw path. It returns null only when both
         * bundle values are empty and there is no URI.
         */
        @Nullable
        public final String resolvePath(@NonNull MediaItemData oy) {
            String filePath = null;
            BaseBundle bundle = oy.getExtraBundle();
            Uri data = oy.getUri();
            if (bundle != null) {
                filePath = bundle.getString("th_audio_file_path", null);
                if (!TextUtils.isEmpty(filePath)) {
                    return filePath;
                }
                filePath = oy.getExtraBundle().getString("path", null);
                if (!TextUtils.isEmpty(filePath)) {
                    return filePath;
                }
            }

            if (data != null) {
                if ("content".equalsIgnoreCase(data.getScheme())) {
                    Uri media3 = null;
                    // Uses the delegate's context, so resolution needs onInit to have run.
                    Context context = AppInitDelegate.this.context;

                    if (DocumentsContract.isDocumentUri(context, data)) {
                        if ("com.android.externalstorage.documents".equals(data.getAuthority())) {
                            String documentId = DocumentsContract.getDocumentId(data);
                            String[] split = documentId.split(":");
                            // A document id such as "primary:Music/a.mp3" maps to the external
                            // storage directory plus "/Music/a.mp3"; other volumes use the
                            // secondary storage root when one is found.
                            if ("primary".equalsIgnoreCase(split[0])) {
                                filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                            } else {
                                String secondaryStoragePath = StorageUtils.getSecondaryStoragePath();
                                if (secondaryStoragePath != null) {
                                    filePath = secondaryStoragePath + "/" + split[1];
                                }
                            }
                        } else if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
                            String documentId = DocumentsContract.getDocumentId(data);
                            // Only a numeric downloads document id is queried; any other id
                            // leaves the path unresolved here.
                            try {
                                media3 = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                                filePath = MediaQuery.queryFilePath(context, media3, null, null);
                            } catch (NumberFormatException e) {
                                filePath = null;
                            }
                        } else if ("com.android.providers.media.documents".equals(data.getAuthority())) {
                            String documentId = DocumentsContract.getDocumentId(data);
                            String[] split = documentId.split(":");
                            String type = split[0];
                            // The id prefix picks the media collection. For example, "video:57"
                            // queries the external video table with _id = 57.
                            if ("image".equals(type)) {
                                media3 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                media3 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                media3 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }

                            filePath = MediaQuery.queryFilePath(context, media3, "_id=?", new String[]{split[1]});
                        }
                    } else if ("content".equalsIgnoreCase(data.getScheme())) {
                        // A plain content URI that is not a document is queried directly for its
                        // file path.
                        filePath = MediaQuery.queryFilePath(context, data, null, null);
                    } else if ("file".equalsIgnoreCase(data.getScheme())) {
                        filePath = data.getPath();
                    }

                    if (!TextUtils.isEmpty(filePath)) {
                        return filePath;
                    }
                }
                // When no path was resolved, or the scheme is not content, the URI's own path is
                // returned.
                return data.getPath();
            } else {
                return null;
            }
        }
    }
}
