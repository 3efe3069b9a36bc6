/*
 * Builds a developer screen with two lists of rows: read-only info values, rows that open tools
 * when tapped, and on/off toggles. Each toggle's initial state is read from preferences while the
 * list is built, and toggleListener writes the new state back when the user flips it. Tapped rows
 * go to shared click listeners, which open the nested dialog fragments; those dialogs hand their
 * picks to listeners and to the async tasks below. onCreate must inflate the layout before either
 * list is built, and diagnosticAdapter must exist before the fake-region toggle handler walks its
 * items.
 */
package com.selsarel.common.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import task.AsyncTaskBase;
import app.clicks.BrowserActionClickListener;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.logging.Logger2;
import app.debug.listeners.DailyNewsPickerClickListener;
import app.debug.listeners.DeveloperMenuClickListener;
import app.debug.listeners.EngagementTypePickerListener;
import app.debug.listeners.FirstOpenTimeDialogListener;
import app.debug.listeners.LocalEngagementClickListener;
import app.debug.listeners.NoOpClickListener;
import app.debug.listeners.RandomNumberDialogListener;
import app.engagement.notify.DailyNewsPayloadFactory;
import app.engagement.notify.EngagementCatalog;
import app.engagement.notify.EngagementNotifier;
import app.engagement.notify.EngagementPayloadFactory;
import app.engagement.notify.EngagementType;
import app.engagement.notify.LocalNotificationPoster;
import app.engagement.notify.NotificationPayload;
import app.engagement.notify.NotificationSlots;
import app.injection.DownloadConstants;
import app.media.helper.AnalyticsTracker;
import androidx.core.content.ContextCompat;
import app.util2.AppUtils;
import app.tasks.DeveloperMenuListener;
import app.torvetor.BigIconListItemView;
import app.torvetor.ItemAdapter;
import app.torvetor.KeyValueListItemView;
import app.torvetor.TorveTorItemView;
import app.web.WebConfig;

import com.bumptech.glide.Glide;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.torvetor.TextToggleItemView;
import com.welvelix.common.ui.torvetor.TorveTor;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.MultiActionClickListener2;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Hosts both lists. The only state shared across methods is diagnosticAdapter, which is assigned
 * in initDiagnosticItems and read back by toggleListener.
 */
public class DeveloperActivity extends ThemedBaseActivity {

    /**
     * Row ids are passed to each item view's constructor and come back as itemId in
     * toggleListener, which branches on them. They are not sequential. The fake-region lookup also
     * matches them against view.getId(), so any id used for that lookup must appear only once in
     * the diagnostic list.
     */
    private static final int TOGGLE_CHANGE_INSTALL_TIME = 0;
    private static final int TOGGLE_USER_RANDOM_NUMBER = 4;
    private static final int TOGGLE_ITEM_ID_REMOTE_CONFIG_VERSION_ID = 6;
    private static final int TOGGLE_ITEM_ID_FLAVOR = 7;
    private static final int TOGGLE_ITEM_ID_MISC = 8;
    private static final int TOGGLE_ID_DEBUG_LOGGER = 12;
    private static final int TOGGLE_ID_USE_STAGING_SERVER = 13;
    private static final int TOGGLE_ID_DOWNLOAD_DEBUG_LOGGER = 14;
    /**
     * This id is matched twice: in onToggleRequested, which shows the entry dialog, and in
     * onToggleChanged, which clears the stored region and finds its row by this id.
     */
    private static final int TOGGLE_ID_FAKE_REGION = 19;
    private static final int TOGGLE_CLEAR_GLIDE_CACHE = 22;
    private static final int TOGGLE_REMOTE_CONFIG_FORCE_REFRESH_MODE = 41;
    private static final int TOGGLE_REMOTE_CONFIG_TEST_MODE = 43;
    private static final int TOGGLE_ADS_DEBUG_PAGE = 45;
    private static final int TOGGLE_KILL_APP = 48;
    private static final int TOGGLE_LICENSE_DEBUG_PAGE = 50;
    private static final int TOGGLE_SEND_CRASH_LOG = 51;
    private static final int TOGGLE_SEND_DEBUG_LOG = 52;
    private static final int TOGGLE_MAKE_CRASH = 53;
    private static final int TOGGLE_ACCOUNT_SYNC_GUIDE_TOAST = 54;
    private static final int TOGGLE_SHOW_DAILY_NOTIFICATION = 55;
    private static final int TOGGLE_DAILY_NOTIFICATION_TEST = 56;
    private static final int TOGGLE_ENABLE_WEB_VIEW_DEBUG = 57;
    private static final int TOGGLE_FORCE_JS_REQUEST_ENABLED = 58;
    private static final int TOGGLE_SHOW_SET_DEFAULT_BROWSER = 59;
    private static final int TOGGLE_SHOW_WEBSITE_NOTIFICATION = 60;
    private static final int TOGGLE_DEBUG_DIALOG = 61;
    private static final int TOGGLE_SHOW_LOCAL_ENGAGEMENT_NOTIFICATION = 62;
    private static final int TOGGLE_LOCAL_ENGAGEMENT_AUTO_TEST = 63;
    private static final int TOGGLE_SHOW_DAILY_NEWS_NOTIFICATION = 64;

    /**
     * Each key is written to AnalyticsTracker.PREFS by toggleListener and read by
     * initDiagnosticItems, so the two sides stay in step only while they use the same constant.
     */
    private static final String EXTRA_ENABLE_DAILY_NOTIFICATION_TEST = "enable_daily_notification_test";
    private static final String EXTRA_ENABLE_WEB_VIEW_DEBUG = "web_view_debug_enabled";

    /**
     * Created at field initialization with the activity passed in, before onCreate runs. It is
     * shared by every clickable diagnostic row.
     */
    public final DeveloperMenuClickListener itemClickListener = new DeveloperMenuClickListener(this);
    /**
     * Shared by every toggle row in both lists. onToggleRequested can turn down a flip before it
     * happens, and onToggleChanged persists a flip that went through and applies its side effects.
     */
    public final TextToggleItemView.ToggleClickListener toggleListener = new TextToggleItemView.ToggleClickListener() {
        @Override
        public boolean onToggleRequested(int itemId, boolean isOn) {
            // Only the fake-region row, when it is currently off, shows FakeRegionDialog and
            // returns false. Every other request returns true, including turning fake region off.
            if (itemId == TOGGLE_ID_FAKE_REGION && !isOn) {
                new FakeRegionDialog().show(getSupportFragmentManager(), "UseFakeRegionDialogFragment");
                return false;
            }
            return true;
        }

        @Override
        public void onToggleChanged(int itemId, boolean isOn) {
            // Turning fake region off clears the stored code. Nothing here handles the on case,
            // because turning it on goes through FakeRegionDialog instead.
            if (itemId == TOGGLE_ID_FAKE_REGION) {
                if (!isOn) {
                    // A null value is written for "FakeRegion". initDiagnosticItems treats an
                    // empty or missing value as off through TextUtils.isEmpty.
                    AnalyticsTracker.PREFS.putString(DeveloperActivity.this, "FakeRegion", null);
                    SharedPreferences.Editor editor = AnalyticsTracker.PREFS.getEditor(DeveloperActivity.this);
                    if (editor != null) {
                        editor.commit();
                    }

                    TextToggleItemView toggleItemView = null;
                    // Scans diagnosticAdapter for the fake-region row. This requires
                    // initDiagnosticItems to have run and the row with this id to be a
                    // TextToggleItemView, because the cast and the setComment call depend on both.
                    for (TorveTorItemView view : diagnosticAdapter.items) {
                        if (view.getId() == TOGGLE_ID_FAKE_REGION) {
                            toggleItemView = (TextToggleItemView) view;
                            break;
                        }
                    }
                    // After the override is cleared, the row's comment is refreshed with the
                    // country code from AppUtils, so the row shows the region now in effect.
                    toggleItemView.setComment(AppUtils.getCountryCode(DeveloperActivity.this));
                    Toast.makeText(DeveloperActivity.this, "Please kill and restart the app.", Toast.LENGTH_SHORT).show();
                }
            } else if (itemId == TOGGLE_ID_DEBUG_LOGGER) {
                // The boolean is persisted under "debug_enabled", the same key initDiagnosticItems
                // reads. The logger level is changed at once, to 1 when on and 6 when off.
                AnalyticsTracker.PREFS.putBoolean(DeveloperActivity.this, "debug_enabled", isOn);
                if (isOn) {
                    Logger2.setLevel(1);
                } else {
                    Logger2.setLevel(6);
                }
            } else if (itemId == TOGGLE_ID_DOWNLOAD_DEBUG_LOGGER) {
                // Persists the flag and also sets WebConfig.enabled, so the change takes effect at
                // once without waiting for the flag to be read back.
                AnalyticsTracker.PREFS.putBoolean(DeveloperActivity.this, "download_debug_enabled", isOn);
                WebConfig.enabled = isOn;
            } else if (itemId == TOGGLE_ID_USE_STAGING_SERVER) {
                // Only the preference is written. No live setting changes here and no restart
                // toast is shown.
                AnalyticsTracker.PREFS.putBoolean(DeveloperActivity.this, "use_staging_server", isOn);
            } else if (itemId == TOGGLE_REMOTE_CONFIG_TEST_MODE) {
                // Both remote-config toggles write to the "app_remote_config" preference file, not
                // to AnalyticsTracker.PREFS. The initial toggle state comes from
                // AppRemoteConfigController instead of from this file.
                SharedPreferences preferences = DeveloperActivity.this.getSharedPreferences("app_remote_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                if (editor != null) {
                    editor.putBoolean("test_enabled", isOn);
                    editor.apply();
                }
                // Flush the remote config preferences synchronously
                SharedPreferences commitPreferences = DeveloperActivity.this.getSharedPreferences("app_remote_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor commitEditor = commitPreferences == null ? null : commitPreferences.edit();
                if (commitEditor != null) {
                    commitEditor.commit();
                }
                // The new mode is only stored; this activity does not reload remote config, so a
                // restart is requested.
                Toast.makeText(DeveloperActivity.this, "Please kill and restart the app.", Toast.LENGTH_SHORT).show();
            } else if (itemId == TOGGLE_REMOTE_CONFIG_FORCE_REFRESH_MODE) {
                // Follows the same write-then-flush steps as the test-mode branch, under the
                // "force_refresh_enabled" key.
                SharedPreferences preferences = DeveloperActivity.this.getSharedPreferences("app_remote_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                if (editor != null) {
                    editor.putBoolean("force_refresh_enabled", isOn);
                    editor.apply();
                }
                // Flush the remote config preferences synchronously
                SharedPreferences commitPreferences = DeveloperActivity.this.getSharedPreferences("app_remote_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor commitEditor = commitPreferences == null ? null : commitPreferences.edit();
                if (commitEditor != null) {
                    commitEditor.commit();
                }
                Toast.makeText(DeveloperActivity.this, "Please kill and restart the app.", Toast.LENGTH_SHORT).show();
            } else if(itemId == TOGGLE_ACCOUNT_SYNC_GUIDE_TOAST) {
                // Persists the flag and confirms it with a toast; no other state is touched.
                AnalyticsTracker.PREFS.putBoolean(DeveloperActivity.this, "account_sync_toast_enabled", isOn);
                Toast.makeText(DeveloperActivity.this, isOn ? "Account sync toast enabled" : "Account sync toast disabled", Toast.LENGTH_SHORT).show();
            } else if (itemId == TOGGLE_DAILY_NOTIFICATION_TEST) {
                // Stored under EXTRA_ENABLE_DAILY_NOTIFICATION_TEST, the key the row reads back
                // when it is built.
                AnalyticsTracker.PREFS.putBoolean(DeveloperActivity.this, EXTRA_ENABLE_DAILY_NOTIFICATION_TEST, isOn);
                Toast.makeText(DeveloperActivity.this, isOn ? "Enable daily notification test" : "Disable daily notification test", Toast.LENGTH_SHORT).show();
            } else if (itemId == TOGGLE_LOCAL_ENGAGEMENT_AUTO_TEST) {
                AnalyticsTracker.PREFS.putBoolean(
                        DeveloperActivity.this,
                        "local_engagement_notification_auto_test",
                        isOn);
                // Turning auto test on also resets the stored last-show time to 0 before the
                // notifier restarts.
                if (isOn) {
                    AnalyticsTracker.PREFS.putLong(
                            DeveloperActivity.this,
                            "last_local_engagement_notification_show_time",
                            0L);
                }
                // EngagementNotifier.start is called whether the toggle went on or off, so the
                // notifier is started again with the new flag already stored.
                EngagementNotifier.start(DeveloperActivity.this);
                Toast.makeText(DeveloperActivity.this,
                        isOn ? "Enable local engagement auto test" : "Disable local engagement auto test",
                        Toast.LENGTH_SHORT).show();
            } else if (itemId == TOGGLE_ENABLE_WEB_VIEW_DEBUG) {
                AnalyticsTracker.PREFS.putBoolean(DeveloperActivity.this, EXTRA_ENABLE_WEB_VIEW_DEBUG, isOn);
                Toast.makeText(DeveloperActivity.this, isOn ? "Web view debug enabled" : "Web view debug disabled", Toast.LENGTH_SHORT).show();
                // Applied immediately as well as persisted. WebView.setWebContentsDebuggingEnabled
                // is a static call, so it affects every WebView in the app process.
                WebView.setWebContentsDebuggingEnabled(isOn);
            } else if (itemId == TOGGLE_FORCE_JS_REQUEST_ENABLED) {
                // This flag lives in DownloadConstants.cache, not in AnalyticsTracker.PREFS, and
                // initDiagnosticItems reads it back from the same store.
                DownloadConstants.cache.putBoolean(DeveloperActivity.this, "force_request_js", isOn);
                Toast.makeText(DeveloperActivity.this, isOn ? "ForceRequestJs enabled" : "ForceRequestJs disabled", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Null until initDiagnosticItems runs. toggleListener reads its items to find rows by id.
     */
    public ItemAdapter diagnosticAdapter;
    /**
     * Handles taps on the info-list rows. Like itemClickListener, it receives the activity during
     * field initialization.
     */
    public final DeveloperMenuListener infoClickListener = new DeveloperMenuListener(DeveloperActivity.this);

    /**
     * Builds the info list in display order and binds it to R.id.tlv_infos. Its adapter lives only
     * in a local variable, so no code here can look up these rows again after creation.
     */
    public final void initInfoItems() {
        List<TorveTorItemView> infoList = new LinkedList<>();

        // build time
        DateFormat currentTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The build time is formatted from a fixed timestamp with a US-locale pattern in the
        // device's default time zone, so the text shown depends on the device's zone.
        String buildTime = currentTimeDateFormat.format(new Date(1786103201260L));
        infoList.add(new KeyValueListItemView(this, "Build Time", buildTime));

        // install time
        DateFormat installTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // With no stored first-open time, the 0 default formats as the 1970 epoch, shifted by the
        // device's time zone.
        long firstOpenTime = AnalyticsTracker.PREFS.getLong(this, "first_open_time", 0L);
        Date firstOpen = new Date(firstOpenTime);
        BigIconListItemView installTimeItemView = new BigIconListItemView(this, TOGGLE_CHANGE_INSTALL_TIME, "First Open Time");
        installTimeItemView.setValue(installTimeDateFormat.format(firstOpen));
        installTimeItemView.setThinkItemClickListener(infoClickListener);
        infoList.add(installTimeItemView);

        // User random number
        BigIconListItemView userRandomNumberItemView = new BigIconListItemView(this, TOGGLE_USER_RANDOM_NUMBER, "User Random Number");
        // The value is read from AnalyticsTracker.PREFS and shown as text; tapping the row goes to
        // infoClickListener.
        userRandomNumberItemView.setValue(String.valueOf(AnalyticsTracker.PREFS.getInt(this, -1, "user_random_number")));
        userRandomNumberItemView.setThinkItemClickListener(infoClickListener);
        infoList.add(userRandomNumberItemView);

        // Remote Config
        TextToggleItemView textToggleItemView3 = new TextToggleItemView(this, TOGGLE_REMOTE_CONFIG_TEST_MODE, "Remote Config Test Mode", AppRemoteConfigController.getInstance().isInTestMode(this));
        textToggleItemView3.setToggleButtonClickListener(toggleListener);
        infoList.add(textToggleItemView3);
        TextToggleItemView textToggleItemView5 = new TextToggleItemView(this, TOGGLE_REMOTE_CONFIG_FORCE_REFRESH_MODE, "Remote Config Force Refresh", AppRemoteConfigController.getInstance().isInForceRefreshMode(this));
        textToggleItemView5.setToggleButtonClickListener(toggleListener);
        infoList.add(textToggleItemView5);
        // The row title is built from the fetcher type, so it reads "<fetcher type> Version ID".
        StringBuilder builder = new StringBuilder().append(AppRemoteConfigController.getInstance().getRemoteConfigFetcherType()).append(" Version ID");
        BigIconListItemView textToggleItemView4 = new BigIconListItemView(this, TOGGLE_ITEM_ID_REMOTE_CONFIG_VERSION_ID, builder.toString());
        textToggleItemView4.setValue(String.valueOf(AppRemoteConfigController.getInstance().getVersion()));
        textToggleItemView4.setThinkItemClickListener(infoClickListener);
        infoList.add(textToggleItemView4);

        // The value is the fixed text "global", and no click listener is set, so tapping this row
        // does nothing in the code here.
        BigIconListItemView flavorItemView = new BigIconListItemView(this, TOGGLE_ITEM_ID_FLAVOR, "Flavor");
        flavorItemView.setValue("global");
        infoList.add(flavorItemView);

        // No value is set; the row only forwards taps to infoClickListener.
        BigIconListItemView miscItemView = new BigIconListItemView(this, TOGGLE_ITEM_ID_MISC, "Misc Info");
        miscItemView.setThinkItemClickListener(infoClickListener);
        infoList.add(miscItemView);

        // findViewById works only after setContentView in onCreate, which calls this method
        // afterwards.
        final TorveTor infoTorveTor = findViewById(R.id.tlv_infos);
        ItemAdapter adapter2 = new ItemAdapter(infoList);
        infoTorveTor.setAdapter(adapter2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the two init methods, because both look up their list
        // views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        TitleBar titleBar = findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setTitleText(TitleBar.TitleMode.View, "Developer");
        // The back button's click handling is delegated to MultiActionClickListener2.
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new MultiActionClickListener2(this, 2));
        configure.apply();

        // The info list is built first and the diagnostic list second, so diagnosticAdapter is set
        // only after both lists have been built.
        initInfoItems();
        initDiagnosticItems();
    }

    /**
     * Builds the diagnostic list in display order and stores its adapter in diagnosticAdapter,
     * where toggleListener looks rows up by id. Tapped rows use itemClickListener and toggle rows
     * use toggleListener.
     */
    private void initDiagnosticItems() {
        List<TorveTorItemView> list = new ArrayList<>();
        BigIconListItemView dialogDebugItem = new BigIconListItemView(this, TOGGLE_DEBUG_DIALOG, "Dialog Debug");
        dialogDebugItem.setThinkItemClickListener(itemClickListener);
        list.add(dialogDebugItem);


        BigIconListItemView bigIconListItemView = new BigIconListItemView(this, TOGGLE_KILL_APP, "Kill App");
        bigIconListItemView.setThinkItemClickListener(itemClickListener);
        list.add(bigIconListItemView);

        // Log
        TextToggleItemView textToggleItemView = new TextToggleItemView(this, TOGGLE_ID_DEBUG_LOGGER, "Enable Debug Log", AnalyticsTracker.PREFS.getBoolean(this, "debug_enabled", false));
        textToggleItemView.setToggleButtonClickListener(toggleListener);
        list.add(textToggleItemView);

        TextToggleItemView downloadDebugTextToggleItemView = new TextToggleItemView(this, TOGGLE_ID_DOWNLOAD_DEBUG_LOGGER, "Enable Download Debug Log", AnalyticsTracker.PREFS.getBoolean(this, "download_debug_enabled", false));
        downloadDebugTextToggleItemView.setToggleButtonClickListener(toggleListener);
        list.add(downloadDebugTextToggleItemView);

        // Ads
        BigIconListItemView adsDebugItem = new BigIconListItemView(this, TOGGLE_ADS_DEBUG_PAGE, "Ads Debug");
        adsDebugItem.setThinkItemClickListener(itemClickListener);
        list.add(adsDebugItem);

        // The toggle shows as on whenever a non-empty "FakeRegion" string is stored. The comment
        // under it shows the country code AppUtils reports.
        TextToggleItemView fakeRegionTextToggleItemView = new TextToggleItemView(this, TOGGLE_ID_FAKE_REGION, "Use Fake Region", !TextUtils.isEmpty(AnalyticsTracker.PREFS.getString(this, "FakeRegion", null)));
        fakeRegionTextToggleItemView.setComment(AppUtils.getCountryCode(this));
        fakeRegionTextToggleItemView.setToggleButtonClickListener(toggleListener);
        list.add(fakeRegionTextToggleItemView);

        TextToggleItemView useStagingServerItem = new TextToggleItemView(this, TOGGLE_ID_USE_STAGING_SERVER, "Use Staging Server", AnalyticsTracker.PREFS.getBoolean(this, "use_staging_server", false));
        useStagingServerItem.setToggleButtonClickListener(toggleListener);
        list.add(useStagingServerItem);

        BigIconListItemView clearGlideCacheItemView = new BigIconListItemView(this, TOGGLE_CLEAR_GLIDE_CACHE, "Clear Glide Cache");
        clearGlideCacheItemView.setThinkItemClickListener(itemClickListener);
        list.add(clearGlideCacheItemView);

        BigIconListItemView showLicenseItemView = new BigIconListItemView(this, TOGGLE_LICENSE_DEBUG_PAGE, "License Debug Page");
        showLicenseItemView.setThinkItemClickListener(itemClickListener);
        list.add(showLicenseItemView);

        BigIconListItemView sendCrashLogItemView = new BigIconListItemView(this, TOGGLE_SEND_CRASH_LOG, "Send Crash Log");
        sendCrashLogItemView.setThinkItemClickListener(itemClickListener);
        list.add(sendCrashLogItemView);

        BigIconListItemView sendLogItemView = new BigIconListItemView(this, TOGGLE_SEND_DEBUG_LOG, "Send Debug Log");
        sendLogItemView.setThinkItemClickListener(itemClickListener);
        list.add(sendLogItemView);

        BigIconListItemView makeCrashView = new BigIconListItemView(this, TOGGLE_MAKE_CRASH, "Make a Crash");
        makeCrashView.setThinkItemClickListener(itemClickListener);
        list.add(makeCrashView);

        BigIconListItemView showSetDefaultBrowserListItemView = new BigIconListItemView(this, TOGGLE_SHOW_SET_DEFAULT_BROWSER, "Show set default browser");
        showSetDefaultBrowserListItemView.setThinkItemClickListener(itemClickListener);
        list.add(showSetDefaultBrowserListItemView);

        TextToggleItemView showAccountSyncHintToggle = new TextToggleItemView(this, TOGGLE_ACCOUNT_SYNC_GUIDE_TOAST, "Show Account Sync Toast", AnalyticsTracker.PREFS.getBoolean(this, "account_sync_toast_enabled", false));
        showAccountSyncHintToggle.setToggleButtonClickListener(toggleListener);
        list.add(showAccountSyncHintToggle);

        BigIconListItemView showDailyNotificationView = new BigIconListItemView(this, TOGGLE_SHOW_DAILY_NOTIFICATION, "Show All Daily Notification.");
        showDailyNotificationView.setThinkItemClickListener(itemClickListener);
        list.add(showDailyNotificationView);

        TextToggleItemView dailyNotificationTestView = new TextToggleItemView(this, TOGGLE_DAILY_NOTIFICATION_TEST, "Enable Shortly Daily Notification",
                AnalyticsTracker.PREFS.getBoolean(this, EXTRA_ENABLE_DAILY_NOTIFICATION_TEST, false));
        // The comment is shown under the toggle as help text; this activity does not read it back.
        dailyNotificationTestView.setComment("1 day in production environment equals to 1 min in test environment. (Special case: interval between daily notification from 3 hours to 30 seconds.");
        dailyNotificationTestView.setToggleButtonClickListener(toggleListener);
        list.add(dailyNotificationTestView);

        BigIconListItemView showWebsiteNotificationView = new BigIconListItemView(this, TOGGLE_SHOW_WEBSITE_NOTIFICATION, "Show website Notification.");
        showWebsiteNotificationView.setThinkItemClickListener(itemClickListener);
        list.add(showWebsiteNotificationView);

        BigIconListItemView showEngagementNotificationView = new BigIconListItemView(this, TOGGLE_SHOW_LOCAL_ENGAGEMENT_NOTIFICATION, "Show local engagement Notification.");
        showEngagementNotificationView.setThinkItemClickListener(itemClickListener);
        list.add(showEngagementNotificationView);

        BigIconListItemView showDailyNewsNotificationView = new BigIconListItemView(this, TOGGLE_SHOW_DAILY_NEWS_NOTIFICATION, "Show daily news Notification.");
        showDailyNewsNotificationView.setThinkItemClickListener(itemClickListener);
        list.add(showDailyNewsNotificationView);

        TextToggleItemView localEngagementAutoTestView = new TextToggleItemView(this, TOGGLE_LOCAL_ENGAGEMENT_AUTO_TEST,
                "Enable local engagement auto test",
                AnalyticsTracker.PREFS.getBoolean(
                        this,
                        "local_engagement_notification_auto_test",
                        false));
        // This text is only displayed; the interval it describes is not set anywhere in this
        // activity.
        localEngagementAutoTestView.setComment("Runs the automatic worker path every 10 seconds. Put app in background to match production foreground skip.");
        localEngagementAutoTestView.setToggleButtonClickListener(toggleListener);
        list.add(localEngagementAutoTestView);

        // WebView
        TextToggleItemView enableWebViewDebugItemView = new TextToggleItemView(this, TOGGLE_ENABLE_WEB_VIEW_DEBUG, "Enable WebBrowser Debug", AnalyticsTracker.PREFS.getBoolean(this, EXTRA_ENABLE_WEB_VIEW_DEBUG, false));
        enableWebViewDebugItemView.setToggleButtonClickListener(toggleListener);
        list.add(enableWebViewDebugItemView);

        // The initial state is read from DownloadConstants.cache with a false default, matching
        // the store the toggle writes to.
        TextToggleItemView forceJsRequestToggle = new TextToggleItemView(this, TOGGLE_FORCE_JS_REQUEST_ENABLED, "Force JS Request", DownloadConstants.cache.getBoolean(this, "force_request_js", false));
        forceJsRequestToggle.setToggleButtonClickListener(toggleListener);
        list.add(forceJsRequestToggle);

        // The adapter must be stored in the field before the fake-region toggle can be flipped
        // off, because that handler scans it.
        final TorveTor developerTorveTor = findViewById(R.id.tlv_diagnostic);
        this.diagnosticAdapter = new ItemAdapter(list);
        developerTorveTor.setAdapter(diagnosticAdapter);
    }

    /**
     * A two-choice list dialog for the first-open time. The ids 0 and 1 are passed to
     * FirstOpenTimeDialogListener, which acts on the choice.
     */
    public static class ChangeInstallTimeDialog extends ThinkDialogFragment.InActivity<DeveloperActivity> {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ThinkDialogFragment.ListItemData> developerListItems = new ArrayList<>();
            developerListItems.add(new ThinkDialogFragment.ListItemData(0, "Reset to Show Ads"));
            developerListItems.add(new ThinkDialogFragment.ListItemData(1, "Set to Current"));

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle("Change Install Time");
            builder.setItems(developerListItems, new FirstOpenTimeDialogListener(this));
            return builder.create();
        }
    }

    /**
     * Lets the user pick a user random number from 0 to 99. It needs a "currentNumber" int in its
     * arguments and dismisses itself when the arguments or the activity are missing.
     */
    public static class UserRandomNumberDialog extends ThinkDialogFragment.InActivity<DeveloperActivity> {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() == null || getArguments() == null) {
                return emptyDialogAndDismiss();
            }
            FrameLayout layout = new FrameLayout(getActivity());
            NumberPicker numberPicker = new NumberPicker(getActivity());
            // The range is set before the value. With wrapping off, NumberPicker clamps setValue
            // into the range, so a stored -1 shows as 0 and 150 shows as 99.
            numberPicker.setMaxValue(99);
            numberPicker.setMinValue(0);
            numberPicker.setWrapSelectorWheel(false);

            // Set the initial value
            int currentNumber = getArguments().getInt("currentNumber");
            numberPicker.setValue(currentNumber);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            numberPicker.setLayoutParams(layoutParams);

            layout.addView(numberPicker);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle("User Random Number");
            builder.setView(layout);

            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, null);
            // The picker itself is passed to the listener, so the value is read when Save is
            // pressed, not when the dialog is built.
            builder.setPositiveButton(R.string.save, new RandomNumberDialogListener(this, numberPicker));

            return builder.create();
        }
    }

    /**
     * Lets the user send one local engagement notification by choosing a category and a subitem.
     * The pickers' positions index into the types array passed to the listeners.
     */
    public static class LocalEngagementNotificationDialog
            extends ThinkDialogFragment.InActivity<DeveloperActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() == null) {
                return emptyDialogAndDismiss();
            }
            // Only the first five entries of DEVELOPER_CATEGORIES get labels and appear in the
            // picker. The array must hold at least five, or the loop runs past its end.
            EngagementType[] categories = EngagementCatalog.DEVELOPER_CATEGORIES;
            // The clone is shared with both listeners, so their index lookups use the same order
            // the labels were built in.
            EngagementType[] types = categories.clone();
            String[] labels = new String[5];
            for (int i = 0; i < 5; i++) {
                EngagementType type = categories[i];
                // Display names of the developer categories, by ordinal
                switch (type.ordinal()) {
                    case 0:
                        labels[i] = "Video stream";
                        break;
                    case 1:
                        labels[i] = "Local video";
                        break;
                    case 2:
                        labels[i] = "Local music";
                        break;
                    case 3:
                        labels[i] = "Feature recommendation";
                        break;
                    case 4:
                        labels[i] = "Cast device";
                        break;
                    default:
                        labels[i] = type.key;
                        break;
                }
            }

            NumberPicker categoryPicker = new NumberPicker(getActivity());
            NumberPicker subitemPicker = new NumberPicker(getActivity());
            configurePicker(categoryPicker, labels);
            // The subitem picker starts with the labels for types[0], which matches the category
            // picker's starting position of 0.
            configurePicker(subitemPicker, EngagementCatalog.getSubitemLabels(types[0]));
            // The listener gets the subitem picker and the types array, so it can map a category
            // position to its subitem labels.
            categoryPicker.setOnValueChangedListener(new EngagementTypePickerListener(subitemPicker, types));

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            int horizontal = getResources().getDimensionPixelSize(
                    R.dimen.th_dialog_content_padding_horizontal);
            int vertical = getResources().getDimensionPixelSize(
                    R.dimen.th_dialog_content_padding_vertical);
            layout.setPadding(horizontal, vertical, horizontal, vertical);
            layout.addView(createLabel("Category"));
            layout.addView(categoryPicker);
            layout.addView(createLabel("Subitem"));
            layout.addView(subitemPicker);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle("Local Engagement Notification");
            builder.setView(layout);
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, null);
            // Both pickers are passed in, so the listener reads their positions when Send is
            // pressed.
            builder.setPositiveButton("Send", new LocalEngagementClickListener(this, types, categoryPicker, subitemPicker));
            return builder.create();
        }

        /**
         * Resets a picker to show values, with index 0 selected. Displayed values are cleared
         * before the range changes because NumberPicker rejects a displayed-values array shorter
         * than its current range. For example, three labels give a range of 0 to 2.
         */
        public static void configurePicker(@NonNull NumberPicker picker, @NonNull String[] values) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            // Math.max keeps the upper bound from going below 0 when the array is empty.
            picker.setMaxValue(Math.max(0, values.length - 1));
            picker.setValue(0);
            picker.setDisplayedValues(values);
            picker.setWrapSelectorWheel(false);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // the picker is a scroll wheel only and typing into it is not possible.
            picker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }

        private TextView createLabel(@NonNull String text) {
            TextView label = new TextView(getActivity());
            label.setText(text);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            // The top padding is 8 raw pixels, not density-scaled units.
            label.setPadding(0, 8, 0, 0);
            return label;
        }
    }

    /**
     * Lets the user send one daily-news notification for a chosen slot. Picker position i shows
     * slotLabels[i] and is resolved to slotKeys[i], so the two arrays must be in the same order
     * and the same length.
     */
    public static class DailyNewsNotificationDialog
            extends ThinkDialogFragment.InActivity<DeveloperActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() == null) {
                return emptyDialogAndDismiss();
            }

            // Both arrays are cloned, so the dialog works on its own copies of the shared arrays
            // in NotificationSlots.
            String[] categoryIds = NotificationSlots.slotKeys.clone();
            NumberPicker categoryPicker = new NumberPicker(getActivity());
            String[] categoryLabels = NotificationSlots.slotLabels.clone();
            configurePicker(categoryPicker, categoryLabels);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            int horizontal = getResources().getDimensionPixelSize(
                    R.dimen.th_dialog_content_padding_horizontal);
            int vertical = getResources().getDimensionPixelSize(
                    R.dimen.th_dialog_content_padding_vertical);
            layout.setPadding(horizontal, vertical, horizontal, vertical);
            layout.addView(createLabel("Slot"));
            layout.addView(categoryPicker);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle("Daily News Notification");
            builder.setView(layout);
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, null);
            // The listener receives the keys and the picker, and maps the picked position to a
            // slot key when Send is pressed.
            builder.setPositiveButton("Send", new DailyNewsPickerClickListener(
                    this, categoryIds, categoryPicker));
            return builder.create();
        }

        /**
         * Works the same way as the public configurePicker in LocalEngagementNotificationDialog,
         * including clearing displayed values before the range changes.
         */
        private static void configurePicker(@NonNull NumberPicker picker, @NonNull String[] values) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(Math.max(0, values.length - 1));
            picker.setValue(0);
            picker.setDisplayedValues(values);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }

        private TextView createLabel(@NonNull String text) {
            TextView label = new TextView(getActivity());
            label.setText(text);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setPadding(0, 8, 0, 0);
            return label;
        }
    }

    /**
     * Builds and posts one daily-news notification off the main thread, then reports the outcome
     * with a toast. It holds the activity only weakly and uses the application context for the
     * background work.
     */
    public static final class SendDailyNewsTask
            extends AsyncTaskBase<Void, Void, EngagementCatalog.SendResult> {

        public final WeakReference<DeveloperActivity> activityRef;
        public final Context appContext;
        public final String contentId;

        public SendDailyNewsTask(@NonNull DeveloperActivity activity, @NonNull String contentId) {
            // A weak reference, so a task still pending does not keep a closed activity in memory.
            activityRef = new WeakReference<>(activity);
            appContext = activity.getApplicationContext();
            this.contentId = contentId;
        }

        @Override
        public final EngagementCatalog.SendResult runInBackground(Void... voids) {
            Context context = appContext;
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            // The runtime POST_NOTIFICATIONS check applies only on API 33 and up; earlier versions
            // go straight to building the payload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                return EngagementCatalog.SendResult.MISSING_POST_NOTIFICATION_PERMISSION;
            }
            // contentId holds the slot key picked in the dialog (NotificationSlots.slotKeys).
            NotificationPayload payload = DailyNewsPayloadFactory.createPayload(context, contentId);
            if (payload == null) {
                return EngagementCatalog.SendResult.PAYLOAD_UNAVAILABLE;
            }
            // The boolean returned by showLocalNotification picks between SENT and SHOW_FAILED.
            return LocalNotificationPoster.showLocalNotification(context, payload, true)
                    ? EngagementCatalog.SendResult.SENT
                    : EngagementCatalog.SendResult.SHOW_FAILED;
        }

        @Override
        public final void onTaskResult(EngagementCatalog.SendResult result) {
            DeveloperActivity activity = activityRef.get();
            // No toast is shown once the activity is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            String message;
            EngagementCatalog.SendResult resultValue = result;
            // Each result gets its own message. SHOW_FAILED shares its message with the default
            // case, so any other enum value reads as a failure.
            switch (resultValue) {
                case SENT:
                    message = "Daily news notification sent.";
                    break;
                case MISSING_POST_NOTIFICATION_PERMISSION:
                    message = "Notification permission is not granted.";
                    break;
                case PAYLOAD_UNAVAILABLE:
                    message = "No news is available for this notification.";
                    break;
                case SHOW_FAILED:
                default:
                    message = "Failed to show daily news notification.";
                    break;
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same work as SendDailyNewsTask but builds the payload with
     * EngagementPayloadFactory, from the chosen type and subitem index.
     */
    public static final class SendLocalEngagementTask
            extends AsyncTaskBase<Void, Void, EngagementCatalog.SendResult> {

        public final WeakReference<DeveloperActivity> activityRef;
        public final Context appContext;
        public final EngagementType type;
        public final int selectedSubitemIndex;

        public SendLocalEngagementTask(
                @NonNull DeveloperActivity activity,
                @NonNull EngagementType type,
                int selectedSubitemIndex) {
            activityRef = new WeakReference<>(activity);
            appContext = activity.getApplicationContext();
            this.type = type;
            this.selectedSubitemIndex = selectedSubitemIndex;
        }

        @Override
        public final EngagementCatalog.SendResult runInBackground(Void... voids) {
            Context context = appContext;
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                return EngagementCatalog.SendResult.MISSING_POST_NOTIFICATION_PERMISSION;
            }
            // The index is the subitem picker's position when Send was pressed. The final false
            // argument is passed through to the factory unchanged.
            NotificationPayload payload = new EngagementPayloadFactory().buildPayload(
                    context,
                    type,
                    selectedSubitemIndex,
                    false);
            if (payload == null) {
                return EngagementCatalog.SendResult.PAYLOAD_UNAVAILABLE;
            }
            return LocalNotificationPoster.showLocalNotification(context, payload, true)
                    ? EngagementCatalog.SendResult.SENT
                    : EngagementCatalog.SendResult.SHOW_FAILED;
        }

        @Override
        public final void onTaskResult(EngagementCatalog.SendResult result) {
            // The same guard as in SendDailyNewsTask: the toast is skipped if the activity was
            // collected or is finishing.
            DeveloperActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            String message;
            EngagementCatalog.SendResult resultValue = result;
            switch (resultValue) {
                case SENT:
                    message = "Local engagement notification sent.";
                    break;
                case MISSING_POST_NOTIFICATION_PERMISSION:
                    message = "Notification permission is not granted.";
                    break;
                case PAYLOAD_UNAVAILABLE:
                    // This message names content, device and permission, because
                    // PAYLOAD_UNAVAILABLE is all the factory's null result reports.
                    message = "No available content, device, or permission for this notification.";
                    break;
                case SHOW_FAILED:
                default:
                    message = "Failed to show local engagement notification.";
                    break;
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects a country code for fake region. The OK button's handling is replaced after the
     * dialog is shown.
     */
    public static class FakeRegionDialog extends ThinkDialogFragment.InActivity<DeveloperActivity> {

        /**
         * Kept in a field so code holding the fragment can read the typed code after the dialog is
         * built.
         */
        public MaterialEditText countryCodeInput;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without a context, no views can be built, so the dialog dismisses itself.
            if (getContext() == null) {
                return emptyDialogAndDismiss();
            }
            // Set up the input
            countryCodeInput = new MaterialEditText(getContext());
            countryCodeInput.setMetTextColor(getContext().getColor(R.color.th_dialog_content_text));
            countryCodeInput.setHintTextColor(getContext().getColor(R.color.th_dialog_content_text));
            countryCodeInput.setFloatingLabel(2);
            countryCodeInput.setHint("Country Code");
            countryCodeInput.setFloatingLabelText(null);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(
                getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            countryCodeInput.setLayoutParams(layoutParams);

            // Build the dialog
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle("Fake Region");
            builder.setView(countryCodeInput);
            // NoOpClickListener is a placeholder; onResume replaces the button's handler once the
            // button exists.
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.ok, new NoOpClickListener());
            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The built dialog must be an AlertDialog for this cast, which holds as long as
            // ThinkDialogFragment.Builder.build returns one.
            AlertDialog dialog = (AlertDialog) getDialog();
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Setting the listener on the Button itself bypasses AlertDialog's own click handling,
            // so pressing OK no longer dismisses the dialog automatically.
            positiveButton.setOnClickListener(new BrowserActionClickListener(this, 2));
        }
    }

    /**
     * Clears Glide's caches. Glide requires clearDiskCache off the main thread and clearMemory on
     * it, hence the split between runInBackground and onTaskResult.
     */
    public static final class ClearGlideCacheTask extends AsyncTaskBase<Void, Void, Void> {

        /**
         * It holds the application context, not an activity, so keeping this field does not keep
         * any screen alive.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context mContext;

        public ClearGlideCacheTask(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public final Void runInBackground(Void... params) {
            Glide.get(mContext).clearDiskCache();
            return null;
        }

        @Override
        public final void onTaskResult(Void aVoid) {
            Glide.get(mContext).clearMemory();
        }
    }

    /**
     * Unchecked and carrying only a message, so it can be thrown from any click handler without a
     * throws clause.
     */
    public static final class DebugException extends RuntimeException {
        public DebugException(String message) {
            super(message);
        }
    }
}
