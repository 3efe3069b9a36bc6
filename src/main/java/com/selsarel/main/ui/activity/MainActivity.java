/*
 * Hosts the app's main tabbed screen, routes launch intents to tabs or the in-app browser, and
 * keeps the bottom player bar and tab chrome in step with playback and the selected tab. buildTabs
 * creates the tabs through TabActivityDelegate, and the selection listener set in onCreate
 * re-themes the window, refreshes the player bar and remembers the tab. Back presses go first to
 * the current tab fragment, then to handleBackPressFallback, which leaves exiting to the
 * presenter's ad and confirm flow. One-time tip overlays are placed over tab positions by
 * layoutTabBadge and shown or restored through paired flags. Several pieces are tied to the
 * lifecycle: the clipboard listener and the playlist countdown start in onResume and stop in
 * onPause or onDestroy, EventBus is registered in onCreate and unregistered in onDestroy, and
 * startup tasks wait until the activity is resumed.
 */
package com.selsarel.main.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.BrowserUrlData;
import com.selsarel.main.model.NewUrlToOpenData;
import com.selsarel.main.ui.presenter.MainPresenter;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.thcommon_newsui.manager.MainThreadTask;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;
import com.zx.AppBootstrap;
import com.selsarel.main.business.PushNotificationController;
import com.selsarel.main.ui.fragment.PushMessageDialogFragment;

import unnamed.AppStarter;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.presenter.PresenterBinding;
import app.mvp.PresenterHolder;
import app.view.callback.MainPresenterContract;
import app.view.callback.MainView;
import app.ui2.CastTabFragment;
import app.ui2.CastTabInfo;
import app.ui2.DownloadedTabFragment;
import com.selsarel.main.ui.fragment.DownloadingListFragment;
import app.ui2.LocalTabFragment;
import app.ui2.MusicTabFragment;
import app.ui2.MusicTabInfo;
import app.ui2.NewsTabFragment;
import app.ui2.NewsTabProvider;
import app.ui2.OnlineTabInfo;
import app.ui2.VideoTabInfo;
import app.ui2.WebBrowserTabsFragment;
import app.ui2.BrowserFragment;
import contract.TabPresenter;
import com.selsarel.main.ui.fragment.DownloadFromAppFragment;
import app.dialog.CrashFeedbackDialog;
import app.dialog.DowngradeDialog;
import app.dialog.ExitAppConfirmDialog;
import app.dialog.ExitConfirmDialog;
import app.dialog.SetFingerprintTipDialogFragment;
import app.media.helper.AnalyticsTracker;
import app.media.helper.BrowserTabState;
import com.welvelix.common.util.FileUtils;
import com.selsarel.main.business.FingerprintController;
import business.FragmentHostHelper;
import app.media.helper.SharedSetHolder;
import app.media.helper.WebBrowserTabController;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.LocaleUtils;
import com.welvelix.common.ui.view.ThTabView;
import com.selsarel.main.ui.fragment.dialogfragment.TryDownloadNavigationDialogFragment;
import app.iptv.player.IptvLivePlaybackSession;
import iptv.IptvPlaybackManager;
import iptv.IptvPlaybackState;
import app.iptv.player.PlaybackMode;
import app.iptv.player.M3uUrlMatcher;
import app.explore.ui.ClipboardPlaylistChecker;
import app.explore.ui.NewsActionClickListener;
import shortcut.IntentSenderCallback;
import shortcut.ShortcutBuilderFactory;
import shortcut.ShortcutDisabledMessageHelper;
import shortcut.ShortcutExtrasHelper;
import shortcut.ShortcutIconHelper;
import shortcut.ShortcutLongLabelHelper;
import shortcut.ShortcutLongLivedHelper;
import shortcut.ShortcutRankHelper;
import shortcut.ShortcutSetup;
import shortcut.ShortcutSupport;
import shortcut.ShortcutSurfacesHelper;
import app.media.MenuOption;
import app.ui.listeners.BackgroundTaskRunnable;
import app.ui.listeners.CastTitleBarListener;
import app.ui.listeners.ClipboardChangeListener;
import listeners.ConfigJsonParserHolder;
import app.ui.listeners.FingerprintVerifyResultListener;
import app.ui.listeners.MainActivityResultHandler;
import app.ui.listeners.MainActivityVaultListener;
import app.ui.listeners.MainPlayerBarListener;
import app.ui.listeners.DownloadFromBrowserRunnable;
import app.ui.listeners.MainVideoPlayerBarListener;
import app.ui.listeners.MediaUpdateRunnable;
import app.ui.listeners.OpenPlaylistClickListener;
import app.ui.listeners.OpenPlaylistFileClickListener;
import app.ui.listeners.OpenVideoTabRunnable;
import app.ui.listeners.VaultLoadRunnable;
import app.news.MiscActionRunnable;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import app.download.list.MediaCursor;
import app.cast.MediaItemFactory;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import player.audio.PlaybackState;
import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import app.prefs.SharedPreferencesHelper;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.license.LicenseManager;
import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import app.music.ui.MusicFragment;
import com.selsarel.common.EasyTrackHelper;
import app.web.TimeoutController;
import app.web.TimeoutTimer;
import app.web.WebConfig;
import util.permissions.PermissionUtils;
import app.receiver.PlaceholderReceiver;
import app.media3.StoragePermissionUtils;
import com.velvotra.director.VelvoTraDirector;
import com.velvotra.director.InterstitialAdController;
import app.handler.AppInitDelegate;
import app.player.config.AudioSettings;
import app.defaults.AppHelper;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import res.ResourceHelper;
import app.database.BrowserHistoryDao;
import tasks.OpenUrlRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The bound presenter is reached through the inherited presenterHolder, and the activity
 * implements MainView so the presenter can call back into the show and update methods below, such
 * as showExitAppConfirm and updateDownloadingBadge.
 */
@PresenterBinding(MainPresenter.class)
public class MainActivity extends VDBaseActivity<MainPresenterContract> implements MainView {

    public static final Logger2 logger = Logger2.forClass(MainActivity.class);
    /**
     * Tab positions read only by layoutTabBadge. onCreate sets them to match the order in
     * buildTabs: Video 0, Music 1, News 2, web browser 3, Cast 4.
     */
    public int newsTabId;
    public int webTabId;
    public int musicTabId;
    public int castTabId;

    /**
     * These two flags say whether each tip overlay should be visible. hideTab hides the layouts
     * but leaves the flags alone, so showTab can bring back exactly the tips that were showing.
     */
    public boolean isDownloadCompleteTipsShowing = false;
    public boolean isDownloadingTipsShowing = false;
    /**
     * Cleared in onPause, which also stops fingerprint identification.
     */
    public boolean isVerifyingFingerprint = false;
    public boolean shouldPassCheckingErrorTasks = false;

    /**
     * Registered in onResume only while null, then removed and nulled in onPause, so each resumed
     * period has at most one clipboard listener.
     */
    public ClipboardChangeListener clipboardListenerHolder;
    /**
     * Holds a URL request that was deferred until a tab fragment exists. consumeNewUrlToOpen
     * copies its three fields into a NewUrlToOpenData and clears the field.
     */
    public MenuOption menuOption;
    public VideoPlayerBarView videoPlayerBarView;
    public IptvPlayerBarView iptvPlayerBarView;

    public ImageView backgroundImageView;
    /**
     * Runs the clipboard playlist countdown, restarted on each onResume. onDestroy cancels its
     * timer and sets this field to null, and onResume then skips the countdown.
     */
    public TimeoutController countdownHelper = new TimeoutController();
    public RelativeLayout downloadCompleteTipsLayout;
    public RelativeLayout downloadingTipsLayout;
    public ImageView tipsArrow1;
    public ImageView tipsArrow2;
    public ImageView tipsArrow3;
    /**
     * Holds the "from" extra of the launch intent. buildTabs sets it first and handleLaunchIntent
     * rewrites it. Branches that finish their work at once reset it to null, while the
     * download-notification branches reset it after a 500 ms delay.
     */
    public String launchFrom;

    /**
     * These launchers are registered in onCreate. The Activity Result API requires registration
     * before the activity reaches STARTED, so they cannot be registered lazily later.
     */
    public ActivityResultLauncher<Intent> mediationLauncher;
    public ActivityResultLauncher<Intent> noticeLauncher;
    public ActivityResultLauncher<Intent> rateStarsLauncher;
    public ActivityResultLauncher<Intent> upgradeLauncher;

    public TabLayout tabLayout;
    public ActivityResultLauncher<Intent> vaultLauncher;
    public View dividerView;
    public RelativeLayout rootView;
    public RelativeLayout visitWebsiteTipsLayout;

    /**
     * Allow-list for tags that may be restored from preferences or requested through an intent
     * extra. Null or any other tag returns false, so onCreate falls back to "Video", and onCreate
     * and onNewIntent ignore an unknown initial_tab_tag.
     */
    public static boolean isPlayableTabTag(@Nullable String s) {
        return s != null && (
            "Video".equals(s) ||
            "Music".equals(s) ||
            "News".equals(s) ||
            "DownloadFromWebBrowser".equals(s) ||
            "Cast".equals(s)
        );
    }

    /**
     * Returns the current IPTV session only when the manager is in BACKGROUND mode and the
     * session's player state holds a media item. For example, a session in any other mode, or one
     * whose mediaItem is null, gives null, and refreshVideoPlayerBar then moves on to the video
     * and audio path.
     */
    @Nullable
    public static IptvLivePlaybackSession getBackgroundAudioSession() {
        IptvPlaybackManager manager = IptvPlaybackManager.INSTANCE;
        IptvLivePlaybackSession session = manager.getCurrentSession();
        boolean hasMedia = session != null
                && session.player.stateFlow.getValue().mediaItem != null;
        PlaybackMode mode;
        // The static mode is read while holding the manager instance's monitor. hasMedia is worked
        // out before, outside the lock.
        synchronized (manager) {
            mode = IptvPlaybackManager.mode;
        }
        return (mode == PlaybackMode.BACKGROUND && hasMedia) ? session : null;
    }

    /**
     * Returns null whenever a video controller is running in background mode, so
     * refreshVideoPlayerBar takes its video branch in that case. Otherwise it returns the audio
     * holder's manager, which may itself be null.
     */
    @Nullable
    public static AudioPlayerManager getActiveMediaPlayer() {
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        return (controller != null && controller.isBackground) ? null : AudioPlayerHolder.getInstance().manager;
    }

    /**
     * 根据播放状态调整内容区域的布局约束，使其正确适应播放条或tab布局
     *
     * @param isPlaying 是否正在播放（播放条是否可见）
     */
    public final void adjustContentLayoutForPlayerBar(boolean isPlaying) {
        // Re-anchors the content view's RelativeLayout ABOVE rule. While playing, it anchors to
        // the visible IPTV bar, else to the visible video bar, else to the tab layout. When not
        // playing, it always anchors to the tab layout. It returns early when the view or its
        // params are missing.
        View contentView = findViewById(R.id.content);
        if (contentView == null) {
            logger.debug("adjustContentLayoutForPlayerBar: content view is null");
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (params == null) {
            logger.debug("adjustContentLayoutForPlayerBar: layout params is null");
            return;
        }

        // 确定目标约束锚点：播放时约束到 player bar，否则约束到 tab layout
        int targetAnchor;
        // The IPTV bar is checked first. If both bars were visible, content would sit above the
        // IPTV bar.
        if (isPlaying) {
            if (iptvPlayerBarView != null && iptvPlayerBarView.getVisibility() == View.VISIBLE) {
                targetAnchor = R.id.view_iptv_player_bar;
            } else if (videoPlayerBarView != null && videoPlayerBarView.getVisibility() == View.VISIBLE) {
                targetAnchor = R.id.view_video_player_bar;
            } else {
                targetAnchor = R.id.tl_titles; // fallback
            }
        } else {
            targetAnchor = R.id.tl_titles;
        }

        // 检查当前约束是否已经正确，避免不必要的更新
        int[] rules = params.getRules();
        // getRules() is indexed by verb and holds the anchor id, or 0 when the rule is unset. An
        // unchanged anchor skips the relayout, which matters because refreshVideoPlayerBar calls
        // this on every tab change, resume and EventBus update.
        if (rules[RelativeLayout.ABOVE] == targetAnchor) {
            logger.debug("adjustContentLayoutForPlayerBar: layout constraint already correct, skip update");
            return;
        }

        // 移除旧的 ABOVE 约束，添加新的
        params.removeRule(RelativeLayout.ABOVE);
        // Both the old and the new anchors are sibling ids in the same RelativeLayout. The content
        // view keeps every rule other than ABOVE.
        params.addRule(RelativeLayout.ABOVE, targetAnchor);
        if (isPlaying) {
            logger.debug("adjustContentLayoutForPlayerBar: content above player bar");
        } else {
            logger.debug("adjustContentLayoutForPlayerBar: content above tab layout");
        }

        // Setting the params again and requesting layout makes the changed rule take effect on the
        // next layout pass.
        contentView.setLayoutParams(params);
        contentView.requestLayout();
    }

    /**
     * 根据 Tab 状态更新主题颜色：
     * - News: 使用 news chrome 颜色
     * - Others: 使用主题颜色 primary_bg_color / primary_bg_color_for_table
     */
    public final void updateThemeForTab(@Nullable String currentTabTag) {
        // A null or non-News tag gets the default theme colors. Only the exact tag "News" switches
        // to the news chrome colors.
        boolean isNews = "News".equals(currentTabTag);

        // rootView = 底部 nav bar 区域;  backgroundImageView = content 区域
        int rootViewColor = getColor(isNews
                ? R.color.news_tab_chrome_bg_color
                : R.color.primary_bg_color_for_table);
        // The content area and the bottom bar area use two different default colors
        // (primary_bg_color and primary_bg_color_for_table). On News, both get the same chrome
        // color.
        int newsBgColor = getColor(isNews
                ? R.color.news_tab_chrome_bg_color
                : R.color.primary_bg_color);

        if (rootView != null) { rootView.setBackgroundColor(rootViewColor); }
        if (backgroundImageView != null) { backgroundImageView.setBackgroundColor(newsBgColor); }

        // 仅在 News tab 下禁用系统栏的对比度遮罩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Contrast enforcement exists only from API 29. Turning it off on News lets the solid
            // chrome color show without the system's translucent scrim, and other tabs turn it
            // back on.
            getWindow().setStatusBarContrastEnforced(!isNews);
            getWindow().setNavigationBarContrastEnforced(!isNews);
        }

        if (isNews) {
            // nav bar + status bar: same solid color
            int chromeColor = getColor(R.color.news_tab_chrome_bg_color);
            // On News, both system bars get the same chrome color and the light-bar flags are
            // turned off.
            getWindow().setStatusBarColor(chromeColor);
            AppUtils.setLightStatusBar(getWindow(), false);
            AppUtils.setNavigationBarColorAndLight(getWindow(), chromeColor, false);
        } else {
            int statusColor = getColor(R.color.primary_bg_color_for_table);
            getWindow().setStatusBarColor(statusColor);
            // Light status-bar mode is chosen from the color's luminance. For example, white
            // (luminance 1.0) passes true and black (0.0) passes false, so the icons contrast with
            // the background.
            AppUtils.setLightStatusBar(getWindow(), ColorUtils.calculateLuminance(statusColor) > 0.5);
            AppUtils.setNavigationBarColorAdaptive(getWindow(), statusColor);
        }

        // Tab bar area: background + dividerView + tab colors follow News chrome
        if (tabLayout != null) {
            // Each tab bar color is picked from the same isNews flag, so the tab strip, the
            // divider and every tab view switch together.
            final int newsChromeBg = getColor(R.color.news_tab_chrome_bg_color);
            int tabBarBgColor = isNews ? newsChromeBg
                    : getColor(R.color.primary_bg_color_for_table);
            int selectedColor  = getColor(isNews ? R.color.news_tab_chrome_selected_text_color
                    : R.color.text_common_color_first);
            int unselectedColor = getColor(isNews ? R.color.news_tab_chrome_normal_text_color
                    : R.color.text_common_color_third);

            tabLayout.setBackgroundColor(tabBarBgColor);
            tabLayout.setTabTextColors(unselectedColor, selectedColor);

            // Only the TabLayout's first child and that child's own children are recolored. This
            // covers the background behind the tab views.
            View firstTab  = tabLayout.getChildCount() > 0 ? tabLayout.getChildAt(0) : null;
            if (firstTab instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) firstTab;
                g.setBackgroundColor(tabBarBgColor);
                for (int childIdx = 0; childIdx < g.getChildCount(); childIdx++) {
                    g.getChildAt(childIdx).setBackgroundColor(tabBarBgColor);
                }
            }

            if (dividerView != null) {
                dividerView.setBackgroundColor(isNews
                        ? newsChromeBg
                        : getColor(R.color.view_pager_divide_line));
            }

            // Update every tab's background, icon and text color
            final int activeIdx = getTabActivityDelegate().getCurrentTabPosition();
            // Custom tab views are cast to ThTabView, so a custom view of another type would throw
            // here. Tabs without a custom view are skipped. The tab at the delegate's current
            // position gets the selected color, and every other tab gets the unselected one.
            for (int idx = 0; idx < tabLayout.getTabCount(); idx++) {
                TabLayout.Tab tab = tabLayout.getTabAt(idx);
                ThTabView view = (tab == null) ? null : (ThTabView) tab.getCustomView();
                if (view != null) {
                    int tabText = idx == activeIdx ? selectedColor : unselectedColor;
                    view.setBackgroundColor(tabBarBgColor);
                    view.setIconColorFilter(tabText);
                    view.setTitleTextColor(tabText);
                }
            }
        }
    }

    /**
     * Mode 3 shows ExitAppConfirmDialog with the bundle as its arguments and listens for its
     * result. Any other mode shows ExitAppConfirmDialogFragment with no arguments, so the bundle
     * is used only in the mode-3 path.
     */
    @Override
    public final void showExitAppConfirm(int exitAppMode, int taskCount, BrowserUrlData preBrowserUrlData) {
        ExitAppConfirmDialog dialog = new ExitAppConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("exitAppMode", exitAppMode);
        bundle.putInt("taskCount", taskCount);
        bundle.putParcelable("preBrowserUrlData", preBrowserUrlData);
        dialog.setArguments(bundle);
        if (exitAppMode == 3) {
            showDialogFragment(dialog, "ExitAppConfirmBottomSheetFragmentEx");
            // FragmentManager keeps one result listener per key. showFingerprintVerification also
            // uses "request_key", so whichever of the two registers last receives the result. The
            // listener is tied to this activity's lifecycle.
            getSupportFragmentManager().setFragmentResultListener("request_key", this, new MainActivityResultHandler(this));
        } else {
            new ExitAppConfirmDialogFragment().showSafely(this, "ExitAppConfirmBottomSheetFragment");
        }
    }

    /**
     * Runs the resume-time startup steps in this order: launch intent (fresh start only), pending
     * push message dialog, upgrade screen, one-time shortcut offer, crash feedback dialog, and the
     * day-one retention event (fresh start only). A non-null bundle means the activity was
     * recreated, so launch handling and retention are skipped.
     */
    public final void handleStartupTasks(Bundle bundle) {
        logger.debug("checkAndShowPage");
        if (bundle == null) {
            Intent intent = getIntent();
            handleLaunchIntent(intent);
        }

        if (PushNotificationController.newInstance(this).getLatestPushMessage() != null) {
            new PushMessageDialogFragment().showSafely(this, "PushMessage");
        }
        SharedPreferencesHelper sharedPreferencesHelper = AnalyticsTracker.PREFS;
        // launch_times is incremented in onCreate before this runs, so the value 1 means the very
        // first launch. That launch opens the upgrade screen unless remote config turns it off
        // (the default is on). On later launches, the upgrade screen opens only when the promotion
        // flag is on (the default is off) and the license is not pro.
        if (sharedPreferencesHelper.getInt(this, 0, "launch_times") == 1
                && AppRemoteConfigController.getInstance().getBoolean("app", "AutoShowPurchaseWhenFirstOpen", true)) {
            Intent intent2 = new Intent(this, AppLicenseUpgradeActivity.class);
            upgradeLauncher.launch(intent2, null);
        } else if (AppRemoteConfigController.getInstance().getBoolean("app", "AppOpenPromotionEnabled", false)
                && !LicenseManager.getInstance().isPro()) {
            Intent intent3 = new Intent(this, AppLicenseUpgradeActivity.class);
            upgradeLauncher.launch(intent3, null);
        }

        // The shortcut is offered at most once. The flag is written after the block whether or not
        // pinning was supported, so a device without support is not asked again. The other
        // conditions are one device-manufacturer check, the app being in the foreground, and the
        // web permissions being granted.
        if (!sharedPreferencesHelper.getBoolean(this, "add_main_shortcut_notified", false)
                && Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && AppUtils.isAppInForeground(false)
                && PermissionUtils.hasPermissions(this, WebConfig.getPermissions())) {
            if (ShortcutSupport.isRequestPinShortcutSupported(this)) {
                logger.debug("add by ShortcutManagerCompat");
                // The shortcut gets a single intent that opens LandingActivity with a start_from
                // extra. Setting an action is needed because the platform rejects shortcut intents
                // that have none.
                Intent[] intents = new Intent[1];
                Intent launchIntent = new Intent(this, LandingActivity.class);
                intents[0] = launchIntent;
                launchIntent.putExtra("start_from", "from_app_start_shortcut");
                launchIntent.setAction(Intent.ACTION_MAIN);
                IconCompat iconCompat = IconCompat.createWithResource(getResources(), getPackageName(), R.mipmap.ic_launcher);
                String label = getString(R.string.app_name);
                // An empty app name throws IllegalArgumentException out of handleStartupTasks,
                // before any pin request is made.
                if (TextUtils.isEmpty(label)) {
                    throw new IllegalArgumentException("Shortcut must have a non-empty label");
                }
                // The callback PendingIntent targets a placeholder receiver. A random request code
                // makes a fresh PendingIntent instead of matching an earlier one with the same
                // intent. FLAG_IMMUTABLE is required for PendingIntents on recent API levels.
                IntentSender intentSender = PendingIntent.getBroadcast(this, new Random().nextInt(),
                        new Intent(this, PlaceholderReceiver.class),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 26 the pin request goes through ShortcutManager and the builder
                // helpers. Below 26 it falls back to the launcher install-shortcut broadcast
                // further down.
                if (sdkInt >= 26) {
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    ShortcutSetup.prepare();
                    ShortcutInfo.Builder builder = ShortcutBuilderFactory.create(this).setShortLabel(label).setIntents(intents);
                    ShortcutIconHelper.setIcon(builder, iconCompat.toIcon(this));
                    if (!TextUtils.isEmpty(null)) {
                        ShortcutLongLabelHelper.apply(builder, null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        ShortcutDisabledMessageHelper.apply(builder, null);
                    }
                    ShortcutRankHelper.apply(builder);
                    // On API 29 and above a helper marks the shortcut long-lived. Below that, the
                    // flag is stored as a false extra in a PersistableBundle. Surfaces are set
                    // only from API 33.
                    if (sdkInt >= 29) {
                        ShortcutLongLivedHelper.apply(builder);
                    } else {
                        PersistableBundle extras = new PersistableBundle();
                        extras.putBoolean("extraLongLived", false);
                        ShortcutExtrasHelper.apply(builder, extras);
                    }
                    if (sdkInt >= 33) {
                        ShortcutSurfacesHelper.apply(builder);
                    }
                    // The launcher shows its own confirmation. intentSender is fired only if the
                    // user accepts the pin.
                    shortcutManager.requestPinShortcut(builder.build(), intentSender);
                } else if (ShortcutSupport.isRequestPinShortcutSupported(this)) {
                    // Legacy path: the shortcut's intent and name travel as extras on a broadcast.
                    // An ordered broadcast lets IntentSenderCallback run after the receivers have
                    // handled it.
                    Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                    shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intents[0])
                            .putExtra("android.intent.extra.shortcut.NAME", label.toString());
                    // Re-resolves a resource icon's id by name, then stores the icon as a bitmap
                    // or resource extra; other icon types throw.
                    iconCompat.addToShortcutIntent(shortcutIntent, null, this);
                    if (intentSender == null) {
                        sendBroadcast(shortcutIntent);
                    } else {
                        sendOrderedBroadcast(shortcutIntent, null, new IntentSenderCallback(intentSender), null, -1, null, null);
                    }
                }
            }
            sharedPreferencesHelper.putBoolean(this, "add_main_shortcut_notified", true);
        }
        // The crash dialog is shown once for each recorded crash, and the flag is cleared right
        // after it is shown.
        if (sharedPreferencesHelper.getBoolean(this, "has_crash_happened", false)) {
            new CrashFeedbackDialog().showSafely(this, "CrashFeedbackDialogFragment");
            sharedPreferencesHelper.putBoolean(this, "has_crash_happened", false);
        }
        // The day-one retention event is sent at most once, tracked by a flag in the
        // "th_common_event" preferences. It is only checked on a fresh start.
        if (bundle == null) {
            long firstOpenTime = sharedPreferencesHelper.getLong(this, "first_open_time", 0L);
            SharedPreferences eventPrefs = getSharedPreferences("th_common_event", Context.MODE_PRIVATE);
            if (eventPrefs == null || !eventPrefs.getBoolean("has_sent_report_retention_day_1", false)) {
                // 172,800,000 ms is 48 hours. Once that much time has passed since the first open,
                // the flag is set without sending the event, so the check stops running.
                if (System.currentTimeMillis() - firstOpenTime > 172800000L) {
                    SharedPreferences eventPrefs1 = getSharedPreferences("th_common_event", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = eventPrefs1 == null ? null : eventPrefs1.edit();
                    if (editor != null) {
                        editor.putBoolean("has_sent_report_retention_day_1", true);
                        editor.apply();
                    }
                    return;
                }
                long now = System.currentTimeMillis();
                // The app must have been in use at least 28,800,000 ms (8 hours) since the first
                // open before the next-day test runs.
                if (now - firstOpenTime >= 28800000L) {
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    calendar.set(2021, 1, 1, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Day numbers are taken from a fixed local-time base instant. For example, a
                    // first open at 10.5 days past the base (day 10) and now at 11.2 days (day 11)
                    // differ by 1, so the event fires, and the 0.7-day gap passes the 8-hour test.
                    long baseTime = calendar.getTimeInMillis();
                    // 首次打开后的下一个自然日
                    if ((now - baseTime) / 86400000L - (firstOpenTime - baseTime) / 86400000L == 1L) {
                        // The flag is written only after the event is sent. An open on the same
                        // calendar day as the first one leaves the check pending for a later
                        // launch.
                        EventTracker.getInstance().trackEvent("retention_day_1", null);
                        SharedPreferences eventPrefs1 = getSharedPreferences("th_common_event", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = eventPrefs1 == null ? null : eventPrefs1.edit();
                        if (editor != null) {
                            editor.putBoolean("has_sent_report_retention_day_1", true);
                            editor.apply();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void showPressAgainToExitToast() {
        Toast.makeText(this, R.string.th_toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the primary clip with an empty plain-text clip. This also notifies primary-clip
     * listeners, including the one registered in onResume.
     */
    public final void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /**
     * The window title follows the tab's title (the news tab passes "News").
     */
    public final void updateTitle(String title) {
        setTitle(title);
    }

    /**
     * Checks the clipboard now, as a clipboard change or a resume does: a playlist or playlist URL
     * copied in another app is offered for IPTV. Every caller passes false.
     */
    public final void detectUrlFromClipboard(boolean force) {
        new ClipboardPlaylistChecker(this).run();
    }

    @Override
    public final void scheduleDelayedRefresh() {
        // The check runs again inside the delayed task, because the activity may start finishing
        // during the 200 ms wait.
        if (isFinishing()) {
            return;
        }
        // The red dot on the Video tab follows the unread downloaded tasks (LocalTabFragment hides
        // it when opened; DownloadedTabFragment clears the list before asking for this refresh).
        AppContext.postDelayed(() -> {
            ThTabView videoTab = getTabActivityDelegate().getTabView("Video");
            if (isFinishing() || videoTab == null) {
                return;
            }
            if (AnalyticsTracker.getNewUnreadTaskCount(this) > 0) {
                videoTab.showRedDot();
            } else {
                videoTab.hideRedDot();
            }
        }, 200L);
    }

    /**
     * The download guide: a prompt to try downloading from the bundled guide page (LocalTabFragment
     * and the web tab show it once).
     */
    public final void showDownloadGuideDialog() {
        TryDownloadNavigationDialogFragment.newInstance().showSafely(this, "TryDownloadNavigationDialogFragment");
    }

    /**
     * The guide's "try now": the guide page opens in the web tab.
     */
    public final void onTryDownloadNavigationNow(String url) {
        openUrlInBrowser(url);
    }

    /**
     * Runs the shared exit hook before finishing the activity. ExitAppConfirmDialogFragment calls
     * this as well when its host is a MainActivity.
     */
    public final void exitApp() {
        FragmentHostHelper.sExit.onExit(this);
        finish();
    }

    public final Fragment getCurrentFragment() {
        String tabTag = getTabActivityDelegate().getCurrentTabTag();
        return getTabActivityDelegate().getFragmentByTag(tabTag);
    }

    /**
     * A paused activity exits at once. A non-pro user only triggers loadAd, and no exit happens
     * here. A pro user exits at once unless confirmFirst is set and the presenter wants an ad. For
     * example, with confirmFirst true and shouldShowAd true, a pro user gets no action from this
     * method.
     */
    public final void handleBackPressFallback(boolean confirmFirst) {
        if (this.paused) {
            exitApp();
            return;
        }
        if (!LicenseManager.getInstance().isPro()) {
            presenterHolder.getPresenter().loadAd();
        } else if (!confirmFirst || !presenterHolder.getPresenter().shouldShowAd()) {
            exitApp();
        }
    }

    public final void handleLaunchIntent(Intent intent) {
        // A missing task id defaults to -1. It is used only by the single-complete branch, which
        // passes it to VaultLoadRunnable.
        String stringExtra = intent.getStringExtra("from");
        long longExtra = intent.getLongExtra("download_task_id", -1L);
        String stringExtra2 = intent.getStringExtra("recommend_url");

        // launchFrom stays set for the download-notification branches until their delayed tab
        // switch has run; branches that finish their work here reset it to null.
        launchFrom = stringExtra;
        // Every back press, resume, new intent and onCreate can land here, so launchFrom is
        // reassigned on each call, even for unknown sources.
        logger.debug("handleLaunchFrom " + launchFrom + " taskId = " + longExtra);
        Fragment currentFragment = getCurrentFragment();
        // The three downloading notifications select the "Downloading" tag, log their own click
        // event, and clear launchFrom after 500 ms.
        if ("from_single_download_notification".equals(stringExtra)
                || "from_download_failure_notification".equals(stringExtra)
                || "from_multi_downloading_notification".equals(stringExtra)) {
            getTabActivityDelegate().selectTab("Downloading");
            // The no-argument Handler posts to the current thread's looper, which is the main
            // thread here, so the reset runs on the UI thread.
            new Handler().postDelayed(() -> launchFrom = null, 500L);

            if ("from_download_failure_notification".equals(stringExtra)) {
                EventTracker.getInstance().trackEvent("notification_multi_failure_click", null);
            }
            if ("from_single_download_notification".equals(stringExtra)) {
                EventTracker.getInstance().trackEvent("notification_single_video_downloading_click", null);
            }
            if ("from_multi_downloading_notification".equals(stringExtra)) {
                EventTracker.getInstance().trackEvent("notification_multi_downloading_click", null);
            }
        } else if ("from_download_complete_notification".equals(stringExtra)
                || "from_download_single_complete_notification".equals(stringExtra)) {
            // The single-complete notification first runs VaultLoadRunnable with the task id after
            // 200 ms, then OpenVideoTabRunnable at 500 ms. The multi-complete notification only
            // opens the video tab. In both cases launchFrom is cleared at 500 ms.
            if ("from_download_single_complete_notification".equals(stringExtra)) {
                EventTracker.getInstance().trackEvent("notification_single_video_complete_click", null);
                new Handler().postDelayed(new VaultLoadRunnable(this, longExtra), 200L);
            } else {
                EventTracker.getInstance().trackEvent("notification_multi_complete_click", null);
            }
            new Handler().postDelayed(new OpenVideoTabRunnable(this), 500L);
            new Handler().postDelayed(() -> launchFrom = null, 500L);
        } else if ("from_single_download_failed_notification".equals(stringExtra)) {
            getTabActivityDelegate().selectTab("Downloading");
            EventTracker.getInstance().trackEvent("notification_single_video_failure_click", null);
            new Handler().postDelayed(() -> launchFrom = null, 500L);
        } else if ("from_toolbar_notification_url".equals(stringExtra)) {
            // The toolbar URL notification does nothing here except clear launchFrom.
            launchFrom = null;
            return;
        } else if ("from_toolbar_notification_google".equals(stringExtra)) {
            openUrlInBrowser("https://www.google.com");
            launchFrom = null;
            return;
        } else if ("from_toolbar_notification_facebook".equals(stringExtra)) {
            openUrlInBrowser("https://www.facebook.com");
            launchFrom = null;
            return;
        } else if ("from_toolbar_notification_instagram".equals(stringExtra)) {
            openUrlInBrowser("https://www.instagram.com");
            launchFrom = null;
            return;
        } else if ("from_toolbar_notification_twitter".equals(stringExtra)) {
            openUrlInBrowser("https://www.x.com");
            launchFrom = null;
            return;
        } else if ("from_toolbar_notification_tiktok".equals(stringExtra)) {
            openUrlInBrowser("https://www.tiktok.com");
            launchFrom = null;
            return;
        } else if ("from_unread_video_notification".equals(stringExtra) || "from_unread_image_notification".equals(stringExtra)) {
            // Both unread-media notifications select "Downloaded" unless that fragment is already
            // current.
            if (!(currentFragment instanceof DownloadedTabFragment)) {
                getTabActivityDelegate().selectTab("Downloaded");
            }
            launchFrom = null;
            return;
        } else if ("from_share".equals(stringExtra) || "from_open_link".equals(stringExtra)) {
            // The source is logged as by_share or by_link before the URL is opened.
            if ("from_share".equals(stringExtra)) {
                MusicAnalytics.logEvent("source", "by_share", EventTracker.getInstance(), "visit_web_page");
            }
            if ("from_open_link".equals(stringExtra)) {
                MusicAnalytics.logEvent("source", "by_link", EventTracker.getInstance(), "visit_web_page");
            }
            logger.debug("Launching from share or from open link");
            // The URL is read from getIntent(), not from the parameter. onNewIntent calls
            // setIntent before it gets here, so both refer to the same intent.
            String stringExtra3 = getIntent().getStringExtra("url");
            // The clipboard is emptied before the shared URL opens. If the intent carries no "url"
            // extra, the method ends with launchFrom still set.
            clearClipboard();
            if (stringExtra3 != null) {
                // Shared and opened links load in a new browser tab and are flagged as coming from
                // another app.
                openBrowserUrl(stringExtra3, true, true);
                return;
            }
        } else if ("from_website_notify".equals(stringExtra)) {
            // An empty recommend_url falls through and leaves launchFrom set. onCreate separately
            // selects the web tab for this source.
            if (!TextUtils.isEmpty(stringExtra2)) {
                openBrowserUrl(stringExtra2, true, false);
                launchFrom = null;
                return;
            }
        } else {
            // An intent with no "from" extra also ends up here, because null matches none of the
            // branches.
            logger.error("Unknown launchFrom: " + stringExtra, null);
        }
    }

    /**
     * Returns true only when the complete tip was showing and has just been hidden. When it was
     * not showing, nothing changes.
     */
    public final boolean hideDownloadedCompleteTips() {
        logger.debug("hideDownloadedCompleteTips, mIsShowingDownloadedCompleteTips:" + this.isDownloadCompleteTipsShowing);
        // This assumes downloadCompleteTipsLayout is bound whenever the flag is set. Only
        // showDownloadCompleteTips sets the flag, and that happens after onCreate has bound the
        // layout.
        if (this.isDownloadCompleteTipsShowing) {
            this.isDownloadCompleteTipsShowing = false;
            this.downloadCompleteTipsLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void hideDownloadingTips() {
        this.isDownloadingTipsShowing = false;
        if (this.downloadingTipsLayout != null) {
            this.downloadingTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The visit-websites tip shows once, and only after the download complete tip was shown.
     * Returns whether it was shown now.
     */
    public final boolean showVisitWebsitesTipsIfNeeded() {
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        if (this.visitWebsiteTipsLayout == null
                || !prefs.getBoolean(this, "has_downloaded_complete_tips_shown", false)
                || prefs.getBoolean(this, "has_visit_websites_tips_shown", false)) {
            return false;
        }
        this.visitWebsiteTipsLayout.setVisibility(View.VISIBLE);
        prefs.putBoolean(this, "has_visit_websites_tips_shown", true);
        return true;
    }

    /**
     * Only hides the layout. The "has_visit_websites_tips_shown" preference set in
     * showVisitWebsitesTipsIfNeeded keeps the tip from coming back.
     */
    public final void hideVisitWebsitesTips() {
        if (this.visitWebsiteTipsLayout != null) {
            this.visitWebsiteTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A tab whose storage permission was refused falls back to the web tab, which needs none.
     */
    public final void onGrantPermissionCancelled() {
        getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
    }

    /**
     * Set when the user has seen the downloading list, so its failed tasks need no further check.
     */
    public final void changeShouldPassCheckingErrorTasks(boolean shouldPass) {
        this.shouldPassCheckingErrorTasks = shouldPass;
    }

    /**
     * The URL openBrowserUrl stored while no tab fragment was there (see DownloadFromBrowserRunnable),
     * handed over once.
     */
    @Nullable
    public final NewUrlToOpenData consumeNewUrlToOpen() {
        // The field is cleared before the return, so a second call returns null until a new
        // request is stored.
        MenuOption option = this.menuOption;
        this.menuOption = null;
        return option == null ? null : new NewUrlToOpenData(option.name, option.checked, option.visible);
    }

    public final View getRootView() {
        return this.rootView;
    }

    @Nullable
    public final DownloadFromAppFragment getDownloadFromAppFragment() {
        Fragment fragment = getTabActivityDelegate().getFragmentByTag("DownloadFromApp");
        return fragment instanceof DownloadFromAppFragment ? (DownloadFromAppFragment) fragment : null;
    }

    /**
     * Does nothing when no tab view is registered for "DownloadFromApp".
     */
    public final void refreshDownloadFromAppTabRedDot(boolean show) {
        ThTabView tabView = getTabActivityDelegate().getTabView("DownloadFromApp");
        if (tabView == null) {
            return;
        }
        if (show) {
            tabView.showRedDot();
        } else {
            tabView.hideRedDot();
        }
    }

    /**
     * Hides nothing unless all four views are bound. The tip flags are kept so showTab can restore
     * the tips.
     */
    public final void hideTab() {
        if (!(
                this.tabLayout == null || this.dividerView == null
                        || this.downloadingTipsLayout == null || this.downloadCompleteTipsLayout == null
        )) {
            this.tabLayout.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
            this.downloadingTipsLayout.setVisibility(View.GONE);
            this.downloadCompleteTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDownloadCountChanged(int i) {
        updateDownloadingBadge(i);
    }

    @Override
    public final void showDownloadingTips() {
        // The tip is always hidden first. It is then shown only once ever, while the tab bar is
        // visible and the current fragment is not the downloading list. This means a second call
        // after the first showing just hides it.
        this.isDownloadingTipsShowing = false;
        this.downloadingTipsLayout.setVisibility(View.GONE);
        if (this.tabLayout == null || isFinishing()) {
            return;
        }
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout == null || tabLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // A null current fragment, for example before any tab is attached, also keeps the tip
        // hidden without using up its one showing.
        Fragment fragment = getCurrentFragment();
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        if (!prefs.getBoolean(this, "has_downloading_tips_shown", false)
                && (fragment != null)
                && !(fragment instanceof DownloadingListFragment)) {
            this.downloadingTipsLayout.setVisibility(View.VISIBLE);
            this.isDownloadingTipsShowing = true;
            prefs.putBoolean(this, "has_downloading_tips_shown", true);
        }
    }

    @Override
    public final void showAccelerationDisabledToast() {
        Toast.makeText(this, getString(R.string.toast_acceleration_disabled), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * The web tab is selected first. OpenUrlRunnable then runs 500 ms later, after the tab switch
     * has been posted.
     */
    public final void openUrlInBrowser(String url) {
        getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
        new Handler().postDelayed(new OpenUrlRunnable(3, this, url), 500L);
    }

    public final void openBrowserUrl(String url, boolean openInNewTab, boolean fromExternalApp) {
        // Opening a URL runs now if the activity is resumed (a tap in one of its screens), and is otherwise deferred
        // until it resumes.
        DownloadFromBrowserRunnable open = new DownloadFromBrowserRunnable(this, openInNewTab, url, fromExternalApp);
        // RESUMED is the highest lifecycle state, so this test passes only while the activity is
        // resumed. Otherwise the open is queued until the next resume.
        if (getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
            open.run();
        } else {
            delayExecuteUntilResume(open, null);
        }
    }

    /**
     * While audio plays and Music is not the current tab, the tab icon is replaced by a Lottie
     * animation. In any other case the normal icon comes back and the container is hidden. The
     * method does nothing when the Music tab view is missing.
     */
    public final void setMusicTabPlaying(boolean playing) {
        ThTabView tabView = getTabActivityDelegate().getTabView("Music");
        if (tabView != null) {
            FrameLayout customIconContainerView = tabView.getCustomIconContainerView();
            if (playing && !"Music".equals(getTabActivityDelegate().getCurrentTabTag())) {
                tabView.hideIconImageView();
                // The animation view is inflated only once. Later calls reuse the child that is
                // already in the container.
                if (customIconContainerView.getChildCount() == 0) {
                    // LottieAnimationView extends ImageView, so the cast and the setColorFilter
                    // call work on it.
                    ImageView animationView = (LottieAnimationView) View.inflate(this,
                            R.layout.view_tab_music_play_animation, null);
                    // The animation takes the icon's current color filter, so it matches the
                    // selected or unselected tab tint.
                    ColorFilter iconColorFilter = tabView.getIconImageViewColorFilter();
                    if (iconColorFilter != null) {
                        animationView.setColorFilter(iconColorFilter);
                    }
                    // -1 for both dimensions is MATCH_PARENT, so the animation fills the icon
                    // container.
                    customIconContainerView.addView(animationView, new ViewGroup.LayoutParams(-1, -1));
                }
                customIconContainerView.setVisibility(View.VISIBLE);
                return;
            }
            tabView.showIconImageView();
            customIconContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Decides which bottom bar shows, in this order: on News, both bars are hidden; an IPTV
     * background session uses the IPTV bar; an active audio manager with a track uses the video
     * bar with audio state; a background video controller outside the vault uses the video bar
     * with play info. It does nothing if either bar view is missing.
     */
    public final void refreshVideoPlayerBar() {
        if (videoPlayerBarView == null || iptvPlayerBarView == null) {
            logger.debug("refreshVideoPlayerBar: mVideoPlayerBarView is null");
            return;
        }

        // Hide player bars on News tab
        if ("News".equals(this.getTabActivityDelegate().getCurrentTabTag())) {
            // On News both bars are hidden and the content is anchored to the tab layout, whatever
            // is playing.
            if (videoPlayerBarView.getVisibility() != View.GONE) {
                videoPlayerBarView.hide();
            }
            if (iptvPlayerBarView != null && iptvPlayerBarView.getVisibility() != View.GONE) {
                // Resetting the IPTV bar takes four steps: hide it, stop its periodic update, drop
                // its session, and set lastCoverId back to Long.MIN_VALUE. The same steps repeat
                // below for the non-IPTV path.
                IptvPlayerBarView v = iptvPlayerBarView;
                v.setVisibility(View.GONE);
                v.handler.removeCallbacks(v.updateRunnable);
                v.playerViewModel = null;
                v.lastCoverId = Long.MIN_VALUE;
            }
            adjustContentLayoutForPlayerBar(false);
            logger.debug("refreshVideoPlayerBar: hiding player bar (suppressed tab)");
            return;
        }

        // ── 1. IPTV 后台音频：优先检查 ──
        IptvLivePlaybackSession iptvSession = getBackgroundAudioSession();
        // Background IPTV audio takes priority. The video bar is hidden whenever the IPTV bar is
        // in use.
        if (iptvSession != null) {
            // Ensure Video bar is hidden
            if (videoPlayerBarView.getVisibility() == View.VISIBLE) {
                videoPlayerBarView.hide();
            }
            boolean barVisible = iptvPlayerBarView.getVisibility() == View.VISIBLE;
            // When the bar was hidden and already had a session, its update runnable is restarted
            // immediately. The content is re-anchored only when the bar changes from hidden to
            // visible.
            if (!barVisible) {
                IptvPlayerBarView v = iptvPlayerBarView;
                Runnable updateRunnable = v.updateRunnable;
                Handler handler = v.handler;
                v.setVisibility(View.VISIBLE);
                if (v.playerViewModel != null) {
                    handler.removeCallbacks(updateRunnable);
                    handler.post(updateRunnable);
                }
                adjustContentLayoutForPlayerBar(true);
            }
            // The bar is always rebound to the current session and its latest UI state, even when
            // it was already visible.
            IptvPlayerBarView v = iptvPlayerBarView;
            v.playerViewModel = iptvSession;
            Handler handler = v.handler;
            Runnable updateRunnable = v.updateRunnable;
            // Pending updates are removed before posting again, so repeated refreshes do not stack
            // several update loops on the handler.
            handler.removeCallbacks(updateRunnable);
            v.bindPlayerState(iptvSession.getUiState().getValue());
            // The next periodic update is scheduled 500 ms later, and only while the bar is
            // visible.
            if (v.getVisibility() == View.VISIBLE) {
                handler.postDelayed(updateRunnable, 500L);
            }
            return;
        }
        // Non-IPTV: ensure IPTV bar is hidden and reset its state
        if (iptvPlayerBarView.getVisibility() != View.GONE) {
            IptvPlayerBarView v = iptvPlayerBarView;
            v.setVisibility(View.GONE);
            v.handler.removeCallbacks(v.updateRunnable);
            v.playerViewModel = null;
            v.lastCoverId = Long.MIN_VALUE;
        }
        // ── 2. Video 后台模式：显示 videoPlayerBarView ──
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        // When an audio manager is returned, the video-controller branch is not checked. That
        // branch runs only when getActiveMediaPlayer gives null.
        AudioPlayerManager audioPlayerManager = getActiveMediaPlayer();
        if (audioPlayerManager != null) {
            PlaybackState audioPlayerState = audioPlayerManager.buildState();
            // A track shows the video bar with the audio state. With no track the bar is hidden,
            // and the method ends without checking the video controller.
            if (audioPlayerState.track != null) {
                if (videoPlayerBarView.getVisibility() != View.VISIBLE) {
                    videoPlayerBarView.show();
                    adjustContentLayoutForPlayerBar(true);
                }
                videoPlayerBarView.updateFromState(audioPlayerState);
                return;
            } else if (videoPlayerBarView.getVisibility() != View.GONE) {
                videoPlayerBarView.hide();
                adjustContentLayoutForPlayerBar(false);
            }
        } else {
            // Playback whose saved state has "is_in_vault" set never shows the bar.
            boolean inVault = false;
            if (controller != null) {
                Bundle bundle = controller.savedInstanceState;
                inVault = bundle != null && bundle.getBoolean("is_in_vault", false);
            }
            if (controller != null && controller.isBackground && !inVault) {
                String title = controller.currentName;
                // A missing title falls back to the playlist name at currentIndex, within bounds.
                // For example, index 3 in a 3-item playlist leaves the title null, the info counts
                // as invalid, and a visible bar is hidden.
                if (title == null) {
                    VideoPlayAdapter playlistAdapter = controller.playlistAdapter;
                    if (playlistAdapter != null) {
                        int i = controller.currentIndex;
                        if (i >= 0 && i < playlistAdapter.getCount()) {
                            title = playlistAdapter.getName(i);
                        }
                    }
                }
                VideoPlayAdapter cursor = controller.playlistAdapter;
                if (cursor != null) {
                    int index = controller.currentIndex;
                    if (index >= 0 && index < cursor.getCount()) {
                        MediaItemFactory.buildItemInfo(cursor, index);
                    }
                }
                long duration = controller.lastDuration;
                long position = controller.lastPosition;
                // Only the Pause state counts as paused. Any other VideoPlayState is shown as
                // playing.
                boolean isPaused = controller.playbackState == VideoPlayState.Pause;
                logger.debug(new StringBuilder("refreshVideoPlayerBar: enabled=true, title=").append(title)
                        .append(", duration=").append(duration).append(", position=")
                        .append(position).toString());

                boolean barVisible = videoPlayerBarView.getVisibility() == View.VISIBLE;
                // 判断是否有有效的播放信息
                boolean isValid = (title != null && !title.isEmpty()) && (duration > 0 || barVisible);
                // The info is valid when the title is non-empty and either the duration is above 0
                // or the bar is already visible. So a hidden bar waits for a duration above 0,
                // while a visible bar keeps updating even when the duration is 0.
                if (isValid) {
                    if (!barVisible) {
                        videoPlayerBarView.show();
                        adjustContentLayoutForPlayerBar(true);
                        logger.debug("refreshVideoPlayerBar: showing player bar");
                    } else {
                        logger.debug("refreshVideoPlayerBar: player bar already visible, updating content only");
                    }
                    videoPlayerBarView.updatePlayInfo(duration, position, title, isPaused);
                } else if (barVisible) {
                    // 无效数据 - 隐藏播放条（只有当播放条当前可见时才隐藏）
                    videoPlayerBarView.hide();
                    adjustContentLayoutForPlayerBar(false);
                    logger.debug("refreshVideoPlayerBar: hiding player bar (invalid info)");
                }
            } else {
                // 播放器未启用或未准备好，隐藏播放条
                if (videoPlayerBarView.getVisibility() != View.GONE) {
                    // The player is not in background mode, is missing, or is playing from the
                    // vault. The bar is hidden, and only if it is not already gone.
                    videoPlayerBarView.hide();
                    adjustContentLayoutForPlayerBar(false);
                    logger.debug("refreshVideoPlayerBar: hiding player bar (not enabled)");
                }
            }
            return;
        }
    }

    public final void updateWebTabHotFlag() {
        ThTabView tabView = getTabActivityDelegate().getTabView("DownloadFromWebBrowser");
        if (tabView != null) {
            // The bubble text stays on the web tab until "has_clicked_web_tab" is set. The flag is
            // read here on every resume.
            boolean hasVisited = AnalyticsTracker.PREFS.getBoolean(this, "has_clicked_web_tab", false);
            if (!hasVisited) {
                String hotFlag = getString(R.string.hot_flag);
                tabView.showBubbleText(hotFlag);
            } else {
                tabView.hideBubbleText();
            }
        }
    }

    /**
     * Places a tip bubble and its arrow over a tab, assuming five equal-width tabs across the
     * screen. Tags not in the switch, such as "Video" and "Downloading", use position 0, the same
     * as the first tab.
     */
    public final void layoutTabBadge(@NonNull View view, @NonNull View arrowView, String tabTag) {
        int arrowMargin;
        int i;
        switch (tabTag) {
            case "News":
                i = newsTabId;
                break;
            case "DownloadFromWebBrowser":
                i = webTabId;
                break;
            case "Music":
                i = musicTabId;
                break;
            case "Cast":
                i = castTabId;
                break;
            default:
                i = 0;
                break;
        }
        // width is half of one tab's width. For example, a 1080 px screen gives 1080 / 5 / 2 =
        // 108.
        int width = AppUtils.getScreenSize(this).x / 5 / 2;
        // An UNSPECIFIED spec with size 0 lets both views measure at their natural content size
        // before their margins are worked out.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(makeMeasureSpec, makeMeasureSpec2);
        arrowView.measure(makeMeasureSpec, makeMeasureSpec2);
        int measuredWidth = view.getMeasuredWidth();
        int measuredWidth2 = arrowView.getMeasuredWidth();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The center of tab i is width × (2i + 1). For index 3 on the 1080 px screen, that is 108
        // × 7 = 756 px.
        int centerFactor = (i * 2) + 1;
        // The bubble is centered on the tab, clamped at the left edge. A 400 px bubble over tab 3
        // gets 756 − 200 = 556. Over tab 0 it gets max(0, 108 − 200) = 0.
        int max = Math.max(0, (width * centerFactor) - (measuredWidth / 2));
        marginLayoutParams2.setMarginStart(max);
        view.setLayoutParams(marginLayoutParams2);
        // The arrow offset is taken inside the bubble. For tab 3, a 40 px arrow gets 756 − 556 −
        // 20 = 180. For tab 0 it gets 108 − 0 − 20 = 88.
        int arrowOffset = ((centerFactor * width) - max) - (measuredWidth2 / 2);
        // The arrow margin is kept between 0 and the bubble's width, so the arrow never goes past
        // either side of the bubble.
        if (arrowOffset < 0) {
            arrowMargin = 0;
        } else {
            arrowMargin = arrowOffset > measuredWidth ? measuredWidth : arrowOffset;
        }
        marginLayoutParams.setMarginStart(arrowMargin);
    }

    /**
     * Does nothing unless all four views are bound. Each tip comes back only if its flag is still
     * set.
     */
    public final void showTab() {
        if (!(
                this.tabLayout == null || this.dividerView == null
                        || this.downloadingTipsLayout == null || this.downloadCompleteTipsLayout == null
        )) {
            this.tabLayout.setVisibility(View.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
            // The tips return here only when their showing flags are still true. The flags are
            // cleared by hideDownloadingTips, hideDownloadedCompleteTips and the show methods.
            if (this.isDownloadingTipsShowing) {
                this.downloadingTipsLayout.setVisibility(View.VISIBLE);
            }
            if (this.isDownloadCompleteTipsShowing) {
                this.downloadCompleteTipsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A count above 0 shows a number badge on the Downloading tab. Zero or less hides it. The
     * method does nothing when that tab view is missing or the activity is finishing.
     */
    @Override
    public final void updateDownloadingBadge(int i) {
        ThTabView tabView = getTabActivityDelegate().getTabView("Downloading");
        if (tabView == null) {
            return;
        } else if (!isFinishing()) {
            ThTabView tabView2 = getTabActivityDelegate().getTabView("Downloading");
            if (tabView2 != null) {
                if (i > 0) {
                    // Screens narrower than 400 dp cap the badge at 99, and wider ones at 999. For
                    // example, 150 tasks show three middle dots on a 360 dp screen and "150" on a
                    // 411 dp screen.
                    int maxCount = AppUtils.getScreenSizeDp(this).widthDp < 400.0f ? 99 : 999;
                    String badgeText = "\u00b7\u00b7\u00b7";
                    // The number is formatted with the app's locale, so the digits follow that
                    // locale.
                    if (i <= maxCount) {
                        badgeText = String.format(
                                LocaleUtils.getLocale(),
                                "%d", Integer.valueOf(i));
                    }
                    Drawable iconBackground = getDrawable(R.drawable.red_dot_text_background);
                    tabView2.showRedDotText(badgeText, iconBackground);
                } else {
                    tabView2.hideRedDotText();
                }
            }
        }
    }

    /**
     * The type value maps to a name only for the log line. Values outside 1–4 are logged as
     * "null", but the dialog is still shown.
     */
    @Override
    public final void showLicenseDowngraded(int i, String str) {
        String str2;
        StringBuilder sb = new StringBuilder("showLicenseDowngraded downgradedType ");
        if (i == 1) {
            str2 = "OTHER_REASON";
        } else if (i == 2) {
            str2 = "LIFE_TIME_TO_FREE";
        } else if (i == 3) {
            str2 = "SUBS_TO_FREE_PAUSED";
        } else if (i != 4) {
            str2 = "null";
        } else {
            str2 = "SUBS_TO_FREE_EXPIRED";
        }
        sb.append(str2);
        logger.debug(sb.toString());
        // The dialog is looked up by its tag, so a repeated request while one is attached is
        // ignored.
        if (getSupportFragmentManager().findFragmentByTag("vd_license_downgraded_dialog") != null) {
            logger.debug("License Downgrade Dialog has already been shown, skip a new show request");
            return;
        }
        DowngradeDialog newInstance = DowngradeDialog.newInstance(i, str);
        newInstance.showActivity(this, "vd_license_downgraded_dialog");
    }

    /**
     * Shares the "request_key" result key with the mode-3 exit dialog. Registering here replaces
     * any exit-dialog listener on that key.
     */
    @Override
    public final void showFingerprintVerification() {
        showDialogFragment(new SetFingerprintTipDialogFragment(), "SetFingerprintVerificationDialogFragment");
        getSupportFragmentManager().setFragmentResultListener("request_key", this, new FingerprintVerifyResultListener(this));
    }

    @Override
    public final void onNewDownloadTask(DownloadTaskData downloadTaskData) {
        // The Video tab's red dot is refreshed only when the local tab is not the current one.
        if (!(getCurrentFragment() instanceof LocalTabFragment)) {
            scheduleDelayedRefresh();
        }

        // A finished .m3u download is offered for import as an IPTV playlist (MediaSaveTask shows
        // the import dialog). This happens only while the activity is not paused and the task has
        // a non-empty local path.
        if (!this.paused && M3uUrlMatcher.isM3uUrl(downloadTaskData.localPath)) {
            // The path is checked for emptiness before the background media update is queued on
            // the normal-priority pool.
            String localPath = downloadTaskData.localPath;
            if (!TextUtils.isEmpty(localPath)) {
                MediaUpdateRunnable mediaUpdateRunnable = new MediaUpdateRunnable(this, localPath, downloadTaskData, 0);
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(mediaUpdateRunnable);
            }
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * The animated downloading icon uses the highlighted drawable when Downloading is the current
     * tab. The resource must be an animation-list, because it is cast to AnimationDrawable.
     */
    @Override
    public final void showDownloadingTabIconAnimation() {
        String currentTabTag;
        if (!this.isFinishing()) {
            logger.debug("showDownloadingTabAnimation");

            ViewPager2 viewPager = findViewById(R.id.vp_content);
            if (viewPager != null) {
                if (this.tabLayout != null && (currentTabTag = this.getTabActivityDelegate().getCurrentTabTag()) != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) ResourceHelper.getDrawable(currentTabTag.equals("Downloading") ? R.drawable.ic_downloading_h : R.drawable.ic_downloading, this);
                    if (animationDrawable != null) {
                        // The animation is started before it is handed to the delegate.
                        // updateDownloadingTabIcon later replaces it with a static icon.
                        animationDrawable.start();
                        this.getTabActivityDelegate().updateTabIcon("Downloading", animationDrawable);
                    }
                }
            }
        }
    }

    @Override
    public final void showLicenseUpgradedToast() {
        Toast.makeText(getApplicationContext(), getString(R.string.dialog_message_license_upgraded), Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the static downloading icon back, highlighted when Downloading is the current tab. Like
     * the animated version, it does nothing if the activity is finishing, the pager is missing, or
     * there is no current tab.
     */
    @Override
    public final void updateDownloadingTabIcon() {
        String tag;
        if (!isFinishing()) {
            ViewPager2 viewPager = findViewById(R.id.vp_content);
            if (viewPager != null) {
                if (this.tabLayout != null && (tag = this.getTabActivityDelegate().getCurrentTabTag()) != null) {
                    Drawable tabIcon = getDrawable(tag.equals("Downloading") ? R.drawable.ic_vector_tab_downloading_h : R.drawable.ic_vector_tab_downloading);
                    this.getTabActivityDelegate().updateTabIcon("Downloading", tabIcon);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int i, int resultCode, @Nullable Intent intent) {
        logger.debug("MainActivity :requestCode " + i + " resultCode " + resultCode);
        // Only a successful result that carries the browser-URL extra opens a page. It loads in
        // the current browser tab, not as an external-app open.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String stringExtra =
                    intent.getStringExtra("fragment_result_bundle_key_start_open_browser");
            if (stringExtra != null) {
                openBrowserUrl(stringExtra, false, false);
            }
        }
        // super runs after the URL is handled, so fragment result routing still happens.
        super.onActivityResult(i, resultCode, intent);
    }

    /**
     * super is never called, so the system's default back action (finishing the activity) never
     * runs. Every outcome comes from the steps below.
     */
    @SuppressLint({"MissingSuperCall"})
    @Override
    public final void onBackPressed() {
        logger.debug("onBackPressed");

        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        boolean consumed = true;
        // A rate prompt can take the back press, but only if it was never dismissed for good, last
        // appeared at least 10 minutes ago (600,000 ms), and the app has had fewer than 110
        // launches.
        if (!prefs.getBoolean(this, "rate_never_show", false)) {
            long lastShowTime = prefs.getLong(this, "last_show_rate_star_dialog_time", 0L);
            if (lastShowTime == 0 || System.currentTimeMillis() - lastShowTime >= 600000) {
                long launchTimes = prefs.getInt(this, 0, "launch_times");
                if (launchTimes < 110) {
                    long lastPromptLaunchCount = prefs.getLong(this, "exit_app_count_when_show_rate_star_dialog", 0L);
                    // The first prompt needs 10 launches. After that, each prompt needs 5 more
                    // launches than the one before. For example, a prompt at launch 10 makes
                    // launch 15 the next one eligible.
                    if (lastPromptLaunchCount > 0 ? launchTimes - lastPromptLaunchCount >= 5L : launchTimes >= 10L) {
                        // The launch count and the time are stored before the screen opens, so
                        // both gaps are measured from this prompt.
                        prefs.putLong(this, "exit_app_count_when_show_rate_star_dialog", prefs.getInt(this, 0, "launch_times"));
                        prefs.putLong(this, "last_show_rate_star_dialog_time", System.currentTimeMillis());
                        Intent intent = new Intent(this, RateStarsActivity.class);
                        rateStarsLauncher.launch(intent, null);
                        return;
                    }
                }
            }
        }

        Fragment currentFragment = getCurrentFragment();
        // The web tab asks the current browser page to go back first. Only when nothing is left to
        // go back to does the presenter get the press, with the confirmed exit fallback.
        if (currentFragment instanceof WebBrowserTabsFragment) {
            WebBrowserTabsFragment webTabsFragment = (WebBrowserTabsFragment) currentFragment;
            // When the browser has nothing left to go back to, the exit flow runs with confirmation.
            Runnable backPressAction = () -> handleBackPressFallback(true);
            Logger2 webTabsLogger = WebBrowserTabsFragment.logger;
            PresenterHolder<? extends TabPresenter> holder = webTabsFragment.presenterHolder;
            long tabId = webTabsFragment.currentTabId;
            // A current tab id of 0 or below means no browser tab is selected, so the press goes
            // straight to the presenter.
            if (tabId <= 0) {
                webTabsLogger.error(
                        "mCurrentTabId is 0", null);
                holder.getPresenter().handleBackPress(backPressAction);
            } else {
                String currentTabTag = WebBrowserTabsFragment.getTabTag(tabId);
                BrowserFragment webBrowserFragment =
                        (BrowserFragment) webTabsFragment.getChildFragmentManager().findFragmentByTag(currentTabTag);
                if (webBrowserFragment != null) {
                    Logger2 browserLogger = BrowserFragment.LOG;
                    browserLogger.debug("onBackPressed");

                    EventTracker.getInstance().trackEvent("browser_back_back_key", null);
                    // 首先检查全屏模式，如果正在全屏则退出全屏
                    boolean handled = false;

                    // Close custom view first
                    {
                        // A fullscreen custom view is closed first, and that alone uses up the
                        // press.
                        BrowserFragment.FullscreenChromeClient chromeClient = webBrowserFragment.customView;
                        if (chromeClient != null && chromeClient.view != null) {
                            chromeClient.onHideCustomView();
                            browserLogger.error("Custom View is showing. Dismiss it for onBackPressed", null);
                            handled = true;
                        }
                    }

                    if (!handled) {
                        // Then check normal web navigation
                        webBrowserFragment.prepareBack();
                        // prepareBack runs before goBack. A false result from goBack means the
                        // page has no history left.
                        if (!webBrowserFragment.goBack()) {
                            holder.getPresenter().handleBackPress(backPressAction);
                        }
                    }
                } else {
                    webTabsLogger.error(
                            "Failed to find WebBrowserFragment by currentTabTag: " + currentTabTag,
                            null);
                    holder.getPresenter().handleBackPress(backPressAction);
                }
            }
        }
        // The Music tab first leaves edit mode. Otherwise the press falls through to the exit
        // flow.
        if (currentFragment instanceof MusicTabFragment) {
            MusicFragment musicFragment = ((MusicTabFragment) currentFragment).musicFragment;
            if (musicFragment.isInEditMode) {
                musicFragment.exitEditMode();
            } else {
                consumed = false;
            }
            if (!consumed) {
                handleBackPressFallback(true);
            }
        }
        // The downloading list handles the press itself, and the exit flow runs only when it
        // returns false.
        if (currentFragment instanceof DownloadingListFragment) {
            DownloadingListFragment downloadingListFragment = (DownloadingListFragment) currentFragment;
            if (!downloadingListFragment.onBackPressed()) {
                handleBackPressFallback(true);
            }
        }
        // A press that turns off the local tab's child edit mode ends there. Otherwise it leads to
        // the exit flow.
        if (currentFragment instanceof LocalTabFragment) {
            LocalTabFragment localTabFragment = (LocalTabFragment) currentFragment;
            // consumed is reused here as "child edit mode was on". Turning it off consumes the press.
            consumed = localTabFragment.childEditMode;
            if (consumed) {
                localTabFragment.setChildEditMode(false);
            }
            if (!consumed) {
                handleBackPressFallback(true);
            }
        }
        // The Cast and News tabs have no back step of their own and always go to the exit flow.
        if (currentFragment instanceof CastTabFragment) {
            handleBackPressFallback(true);
        }
        if (currentFragment instanceof NewsTabFragment) {
            handleBackPressFallback(true);
        }
    }

    /**
     * Delivered on the main thread, so refreshing the player bar here touches views on the UI
     * thread. The subscription lasts from onCreate until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundAudioPlayInfoUpdate(BackgroundAudioPlayInfoUpdateEvent event) {
        logger.debug("MainActivity.onBackgroundAudioPlayInfoUpdate: EventBus event received");
        refreshVideoPlayerBar();
    }

    /**
     * Colors are read again after a configuration change the activity handles itself, so the bars
     * and the tab chrome take the new resource values.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayerBarView != null) {
            this.videoPlayerBarView.refreshBackground();
        }
        if (iptvPlayerBarView != null) {
            // The IPTV bar's background comes from a themed color lookup instead of a plain
            // getColor, the same as in onResume.
            this.iptvPlayerBarView.setBackgroundColor(
                    AppInitDelegate.getThemedColor(AudioSettings.holder.volumeListener.dispatcher, R.color.primary_bg_color_for_table));
        }
        updateThemeForTab(getTabActivityDelegate().getCurrentTabTag());
    }

    /**
     * Setup order matters here: super.onCreate, view binding, tip positioning, launcher
     * registration, the launch counter, startup tasks, tab selection, then EventBus registration
     * and the first player-bar refresh.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        AppStarter.StartGame(this);
        AppBootstrap.init(this);

        // 前置变量初始化
        musicTabId = 1;
        // These values match the order of the tabs in buildTabs.
        newsTabId = 2;
        webTabId = 3;
        castTabId = 4;

        super.onCreate(bundle);
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        // FLAG_SECURE blocks screenshots and screen recording of this window when the user has
        // turned screenshots off. The preference defaults to allowing them.
        if (!prefs.getBoolean(this, "allow_screenshot", true)) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Nothing else is set up when super.onCreate has already finished the activity.
        if (isFinishing()) {
            return;
        }

        String currentLaunchFrom = getIntent().getStringExtra("from");
        if (currentLaunchFrom == null) {
            currentLaunchFrom = "default";
        }

        // 记录进入主界面事件
        EventTracker tracker = EventTracker.getInstance();
        // Each main-screen entry logs default-browser and VPN status, the launch source (with
        // "default" for a missing extra) and whether notifications are allowed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_default_browser", AppHelper.isDefaultBrowser(this) ? "YES" : "NO");
        params.put("is_vpn", AppUtils.isVpnConnected(this) ? "yes" : "no");
        params.put("launch_from", currentLaunchFrom);
        params.put("notification_granted", AppUtils.hasNotificationPermission(this));
        tracker.trackEvent("th_enter_main_ui", params);
        EasyTrackHelper.getInstance();
        long firstOpenTime = prefs.getLong(AppContext.context, "first_open_time", 0L);
        long now = System.currentTimeMillis();
        long diffTime = now - firstOpenTime;

        // 首次打开后的第二天内打开
        if (diffTime > 86400000L && diffTime < 172800000L) {
            // Sent on every onCreate that falls between 24 and 48 hours after the first open, with
            // no once-only flag. For example, an open 30 hours after the first one sends it. An
            // unset first_open_time of 0 gives a huge difference, so it is not sent.
            EasyTrackHelper.gDebug.d("sendNextDayOpenEvent");
            EventTracker.getInstance().trackEvent("next_day_open", null);
        }
        // Views are bound before layoutTabBadge and the listener setup below, which use them.
        prefs.putLong(this, "main_page_enter_time", System.currentTimeMillis());

        this.backgroundImageView = findViewById(R.id.img_background);
        this.tabLayout = findViewById(R.id.tl_titles);
        this.rootView = findViewById(R.id.root_view);
        this.dividerView = findViewById(R.id.view_divider);
        this.downloadingTipsLayout = findViewById(R.id.rl_downloading_tips);
        this.downloadCompleteTipsLayout = findViewById(R.id.rl_download_complete_tips);
        this.visitWebsiteTipsLayout = findViewById(R.id.rl_visit_website_tips);
        this.tipsArrow1 = findViewById(R.id.tips_arrow1);
        this.tipsArrow2 = findViewById(R.id.tips_arrow2);
        this.tipsArrow3 = findViewById(R.id.tips_arrow3);
        this.videoPlayerBarView = findViewById(R.id.view_video_player_bar);
        this.iptvPlayerBarView = findViewById(R.id.view_iptv_player_bar);

        // Each bar gets its action listener only when its view exists in the layout.
        if (iptvPlayerBarView != null) {
            this.iptvPlayerBarView.setOnIptvPlayerBarActionListener(new MainPlayerBarListener(this));
        }
        if (videoPlayerBarView != null) {
            this.videoPlayerBarView.setOnPlayerBarActionListener(new MainVideoPlayerBarListener(this));
        }

        // Video and Downloading both map to tab position 0 in layoutTabBadge, so their tips line
        // up over the same spot. The web tip sits over position 3.
        layoutTabBadge(this.downloadCompleteTipsLayout, this.tipsArrow1, "Video");
        layoutTabBadge(this.visitWebsiteTipsLayout, this.tipsArrow2, "DownloadFromWebBrowser");
        layoutTabBadge(this.downloadingTipsLayout, this.tipsArrow3, "Downloading");
        // The upgrade and mediation results are only acknowledged or logged. The notice, vault and
        // rate-stars results go to their dedicated handlers.
        this.upgradeLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // The upgrade screen's result is not acted on.
                });
        this.noticeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ConfigJsonParserHolder(this));
        this.vaultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityVaultListener(this));
        this.rateStarsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new CastTitleBarListener(this));
        this.mediationLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> logger.debug("IPTV playlist result, resultCode: " + result.getResultCode()));

        // The launch counter grows only on a fresh creation, not when the activity is recreated
        // from saved state. handleStartupTasks reads the value after this increment.
        if (bundle == null) {
            int launchTimes = prefs.getInt(this, 0, "launch_times") + 1;
            prefs.putInt(this, launchTimes, "launch_times");
        }

        // The guide page path is written to preferences on every creation.
        prefs.putString(
                this,
                "navigation_download_video_referrer_url",
                "file:///android_asset/guide/index.html");

        PresenterHolder<MainPresenterContract> holder = presenterHolder;
        holder.getPresenter().loadBanner();
        // During onCreate the lifecycle has not reached RESUMED, so the startup tasks normally go
        // through the deferred path.
        if (getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
            handleStartupTasks(bundle);
        } else {
            delayExecuteUntilResume(() -> {
                // Dropped if the activity started finishing before it resumed.
                if (!isFinishing()) {
                    handleStartupTasks(bundle);
                }
            }, null);
        }

        // The last saved tab is restored only if it is allowed. For example, a null or unknown
        // saved value opens "Video".
        String lastSelectedTab = prefs.getString(this, "last_selected_tab_tag", null);
        String tabTag = isPlayableTabTag(lastSelectedTab) ? lastSelectedTab : "Video";
        TabActivityDelegate tabDelegate = getTabActivityDelegate();
        // On each selection the listener re-themes the chrome, refreshes the player bar, saves the
        // tag, updates the Music tab animation and asks for an interstitial ad.
        TabActivityDelegate.OnTabSelectListener selectionListener = new TabActivityDelegate.OnTabSelectListener() {

            @Override
            public final void onTabUnselected(int position, String tag) {
                MainActivity.logger.debug("tab: " + tag + " is unselected");
            }

            @Override
            public final void onTabSelected(int position, String tag) {
                MainActivity.logger.debug("tab: " + tag + " is selected");
                MainActivity activity = MainActivity.this;
                activity.updateThemeForTab(tag);
                activity.refreshVideoPlayerBar();
                // Video and Downloading are saved only when both storage permissions are granted,
                // and Downloading is saved as "Video". Any other tag is saved as it is.
                if (tag.equals("Video") || tag.equals("Downloading")) {
                    if (StoragePermissionUtils.hasWriteStoragePermission(activity) && StoragePermissionUtils.hasReadStoragePermission(activity)) {
                        if (tag.equals("Downloading")) {
                            tag = "Video";
                        }
                        AnalyticsTracker.PREFS.putString(activity, "last_selected_tab_tag", tag);
                    }
                } else {
                    AnalyticsTracker.PREFS.putString(activity, "last_selected_tab_tag", tag);
                }
                // Passing false when there is no audio manager clears the Music tab animation.
                AudioPlayerManager player = MainActivity.getActiveMediaPlayer();
                activity.setMusicTabPlaying(player != null && player.player.isPlaying());

                // 显示插页式广告
                InterstitialAdController.getInstance().show(activity, "I_SwitchMainPageTab", null);
            }
        };
        // The listener is added before the first selectTab call, so it can react to the initial
        // selection.
        tabDelegate.addOnTabSelectListener(selectionListener);

        getTabActivityDelegate().selectTab(tabTag);

        // 支持从其他页面的跳转指定展示到某一个Tab
        Intent intent = getIntent();
        // An allowed initial_tab_tag overrides the restored tab. It is then removed from the
        // intent so later reads of the same intent do not select it again.
        if (intent != null) {
            String initialTabTag = intent.getStringExtra("initial_tab_tag");
            if (isPlayableTabTag(initialTabTag)) {
                getTabActivityDelegate().selectTab(initialTabTag);
                intent.removeExtra("initial_tab_tag");
            }
        }
        logger.debug("Handle ump start");
        // The completion callback only logs that consent handling has finished.
        VelvoTraDirector.handleUmp(this, () -> logger.debug("Handle ump done"));
        // com.vungle.ads.internal.load.a_2 exists nowhere and nothing shows what it did
        holder.getPresenter().loadInterstitial();
        // The update check and the splash load both receive this activity.
        holder.getPresenter().checkUpdate(this);
        holder.getPresenter().loadSplash(this);

        // These checks run after the restore and initial-tab selections, so they take precedence
        // over both.
        if (getIntent().getBooleanExtra("return_from_shared_audio", false)) {
            getTabActivityDelegate().selectTab("Music");
        }

        if ("from_website_notify".equals(getIntent().getStringExtra("from"))) {
            getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
        }
        // The registration is guarded because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sets the player bar's first state before any resume or EventBus update arrives.
        refreshVideoPlayerBar();
    }

    /**
     * The countdown timer is cancelled and the helper set to null, so a later onResume does not
     * start it again. EventBus is unregistered, and a cleanup task runs on the low-priority pool.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        TimeoutController timeoutController = this.countdownHelper;
        if (timeoutController != null) {
            CountDownTimer timer = timeoutController.timer;
            if (timer != null) {
                timer.cancel();
            }
            this.countdownHelper = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ThreadPoolExecutors.LOW_PRIORITY.execute(new MiscActionRunnable(this, 2));
    }

    @Override
    public final void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before handleLaunchIntent, because its share branch reads the URL
        // through getIntent().
        setIntent(intent);
        if (intent != null) {
            String initialTabTag = intent.getStringExtra("initial_tab_tag");
            // An allowed initial_tab_tag selects that tab. When the intent also has no "from"
            // extra, nothing more is done. For example, "Music" with no source only switches tabs.
            if (isPlayableTabTag(initialTabTag)) {
                getTabActivityDelegate().selectTab(initialTabTag);
                intent.removeExtra("initial_tab_tag");
                if (TextUtils.isEmpty(intent.getStringExtra("from"))) {
                    return;
                }
            }
        }
        handleLaunchIntent(intent);
    }

    /**
     * The clipboard listener is removed and the field set to null, so onResume registers a fresh
     * one. The fingerprint check stops when the activity leaves the foreground.
     */
    @Override
    public final void onPause() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipboardChangeListener clipboardChangeListener = clipboardListenerHolder;
            if (clipboardChangeListener != null) {
                clipboardManager.removePrimaryClipChangedListener(clipboardChangeListener);
            }
        }
        this.clipboardListenerHolder = null;
        super.onPause();
        this.isVerifyingFingerprint = false;
        FingerprintController.getInstance(this).stopIdentify();
    }

    /**
     * FragmentActivity resumes its fragments inside onPostResume, so theming again here overrides
     * any colors the tab fragments set while resuming.
     */
    @Override
    public final void onPostResume() {
        super.onPostResume();
        updateThemeForTab(getTabActivityDelegate().getCurrentTabTag());
    }

    /**
     * Each resume refreshes the VIP state, native ad and license, the web tab bubble, the player
     * bar, the clipboard listener, the playlist countdown and the theme colors.
     */
    @Override
    public final void onResume() {
        super.onResume();
        PresenterHolder<MainPresenterContract> holder = presenterHolder;
        holder.getPresenter().refreshVipState();
        holder.getPresenter().loadNativeAd();
        holder.getPresenter().checkLicense(false);
        updateWebTabHotFlag();
        refreshVideoPlayerBar();
        final ClipboardManager clipboardManager =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registered only when no listener is held, which pairs each registration with the removal
        // in onPause.
        if (clipboardManager != null && clipboardListenerHolder == null) {
            clipboardListenerHolder = new ClipboardChangeListener(this);
            clipboardManager.addPrimaryClipChangedListener(clipboardListenerHolder);
        }
        // Skipped after onDestroy has set the helper to null.
        TimeoutController timeoutController = this.countdownHelper;
        if (timeoutController != null) {
            ClipboardPlaylistChecker playlistChecker = new ClipboardPlaylistChecker(this);
            // Nothing is done when the countdown runs out before the check succeeds.
            TimeoutController.TimeoutListener tickCallback = () -> {
            };
            // The playlist checker becomes the condition that the countdown tests.
            timeoutController.condition = playlistChecker;

            // Any running countdown is cancelled before a new one starts, so only one timer is
            // ever running.
            CountDownTimer timer = timeoutController.timer;
            if (timer != null) {
                timer.cancel();
                timeoutController.timer = null;
            }
            timeoutController.timer = new TimeoutTimer(timeoutController, tickCallback).start();
        }
        if (videoPlayerBarView != null) {
            this.videoPlayerBarView.refreshBackground();
        }
        if (iptvPlayerBarView != null) {
            this.iptvPlayerBarView.setBackgroundColor(
                    AppInitDelegate.getThemedColor(AudioSettings.holder.volumeListener.dispatcher, R.color.primary_bg_color_for_table));
        }

        updateThemeForTab(getTabActivityDelegate().getCurrentTabTag());
    }

    /**
     * While paused, the reminder is queued as a main-thread task to run on the next resume.
     * Otherwise AccelerateRemindActivity starts at once.
     */
    @Override
    public final void showAccelerateRemind() {
        if (paused) {
            delayExecuteUntilResume(new MainThreadTask(this, 1), null);
            return;
        }
        AccelerateRemindActivity.start(this);
    }

    /**
     * Shows the download-complete tip once ever, while the tab bar is visible and the current
     * fragment is not the local tab. Without a tab layout the tip is only hidden.
     */
    @Override
    public final void showDownloadCompleteTips() {
        if (this.tabLayout == null) {
            hideDownloadedCompleteTips();
            return;
        }

        if (!this.isFinishing()) {
            TabLayout tabLayout = this.tabLayout;
            if (tabLayout == null || tabLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            Fragment currentFragment = getCurrentFragment();
            SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
            if (!prefs.getBoolean(this, "has_downloaded_complete_tips_shown", false)) {
                if ((currentFragment != null) && !(currentFragment instanceof LocalTabFragment)) {
                    // The downloading tip is hidden first, because both tips are placed at tab
                    // position 0 and would overlap.
                    this.isDownloadingTipsShowing = false;
                    this.downloadingTipsLayout.setVisibility(View.GONE);
                    this.downloadCompleteTipsLayout.setVisibility(View.VISIBLE);
                    this.isDownloadCompleteTipsShowing = true;
                    prefs.putBoolean(this, "has_downloaded_complete_tips_shown", true);
                }
            }
        }
    }

    @Override
    public final void showAccelerationEnabledToast() {
        Toast.makeText(this, getString(R.string.toast_acceleration_enabled), Toast.LENGTH_LONG).show();
    }

    /**
     * Describes the tab host to TabActivityDelegate: layout and view ids, icon and text sizes and
     * margins, the normal and highlight colors, and the tab list.
     */
    @Override
    public final TabActivityDelegate.TabDescriptor getTabDescriptor() {
        return new TabActivityDelegate.StyleableTabDescriptor() {

            @Override
            public final int getTabIconSizeInDp() {
                return 24;
            }

            @Override
            public final int getTabLayoutResourceId() {
                return R.id.tl_titles;
            }

            @Override
            public final int getViewPagerResourceId() {
                return R.id.vp_content;
            }

            // A limit of 4 keeps up to four pages on each side of the current one, so all five
            // tabs stay alive at once.
            @Override
            public final int getOffscreenPageLimit() {
                return 4;
            }

            @Override
            public final int getMarginBottomOfTabText() {
                return DensityUtils.dpToPx(4.0F);
            }

            @Override
            public final int getMarginTopOfTabText() {
                return DensityUtils.dpToPx(2.0F);
            }

            @Override
            public final int getMarginTopOfTabIcon() {
                return DensityUtils.dpToPx(10.0F);
            }

            @Override
            public final int getNormalColor() {
                return MainActivity.this.getColor(R.color.text_common_color_third);
            }

            @Override
            public final int getTabTextSizeInSp() {
                return 10;
            }

            @Override
            public final List<TabActivityDelegate.SingleTab> buildTabs() {
                MainActivity activity = MainActivity.this;
                // launchFrom is set from the intent while the tabs are built, before
                // handleLaunchIntent runs.
                activity.launchFrom = activity.getIntent().getStringExtra("from");
                // The order of the list sets the tab positions that onCreate stores in the tab id
                // fields and that layoutTabBadge uses.
                ArrayList<TabActivityDelegate.SingleTab> tabEntries = new ArrayList<>();
                VideoTabInfo videoTabInfo = new VideoTabInfo(activity);
                tabEntries.add(new TabActivityDelegate.SingleTab("Video", videoTabInfo, LocalTabFragment.class));
                MusicTabInfo musicTabInfo = new MusicTabInfo(activity);
                tabEntries.add(new TabActivityDelegate.SingleTab("Music", musicTabInfo, MusicTabFragment.class));
                NewsTabProvider newsTabProvider = new NewsTabProvider(activity);
                tabEntries.add(new TabActivityDelegate.SingleTab("News", newsTabProvider, NewsTabFragment.class));
                OnlineTabInfo onlineTabInfo = new OnlineTabInfo(activity);
                tabEntries.add(
                        new TabActivityDelegate.SingleTab(
                                "DownloadFromWebBrowser",
                                onlineTabInfo,
                                WebBrowserTabsFragment.class));
                CastTabInfo castTabInfo = new CastTabInfo(activity);
                tabEntries.add(new TabActivityDelegate.SingleTab("Cast", castTabInfo, CastTabFragment.class));
                return tabEntries;
            }

            @Override
            public final Context getContext() {
                return MainActivity.this;
            }

            @Override
            public final boolean shouldShowTabIcon() {
                return true;
            }

            @Override
            public final int getHighlightColor() {
                return MainActivity.this.getColor(R.color.text_common_color_first);
            }

            @Override
            public final int getMainContentViewResourceId() {
                return R.layout.activity_main;
            }
        };
    }

    public static class ExitAppConfirmDialogFragment extends ExitConfirmDialog {

        /**
         * Clears history and tabs as chosen, closes the current browser tab when it matches the
         * stored last tab, and then exits. Nothing happens when the fragment is not attached.
         */
        @Override
        public final void onConfirmExit(boolean clearHistory, boolean clearTabs) {
            if (getActivity() != null) {
                Context context = getContext();
                // All browser history rows are deleted at once, on the calling thread.
                if (clearHistory) {
                    BrowserHistoryDao browserHistoryDao = new BrowserHistoryDao(context);
                    browserHistoryDao.database.getWritableDatabase()
                            .delete("browser_history", null, null);
                }
                // Tab clearing is handed to the normal-priority pool, so it may still be running
                // when the activity finishes.
                if (clearTabs) {
                    WebBrowserTabController tabController = WebBrowserTabController.getInstance(context);
                    ThreadPoolExecutors.NORMAL_PRIORITY.execute(
                            new BackgroundTaskRunnable(0,
                                    tabController, context));
                }
                BrowserTabState retrievalCallback = BrowserTabState.getInstance(context);
                Context callbackContext = retrievalCallback.context;
                long currentTabId = AnalyticsTracker.getCurrentTabId(callbackContext);
                // The current tab is closed only if it matches the stored last tab id and still
                // exists in the tab database.
                if (currentTabId == retrievalCallback.lastTabId) {
                    WebBrowserTabController tabController = WebBrowserTabController.getInstance(callbackContext);
                    if (tabController.tabDatabase.getTabById(currentTabId) != null) {
                        tabController.closeTab(currentTabId);
                    }
                }
                // A MainActivity host exits through exitApp. Any other host runs the same exit
                // hook and finishes itself.
                Activity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).exitApp();
                    return;
                }
                if (activity != null) {
                    FragmentHostHelper.sExit.onExit(activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Dialog that offers to import a local playlist file. It reuses the clipboard dialog layout
     * with the clear-clipboard button hidden.
     */
    public static class MainActionDialog extends ThinkDialogFragment.InActivity<VDBaseActivity> {
        @Override
        @Nullable
        public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
            String displayName = null;
            String string = getArguments() != null ? getArguments().getString("local_path") : null;
            if (getArguments() != null) {
                displayName = getArguments().getString("display_name");
            }
            // With no local path the dialog dismisses itself and returns an empty placeholder
            // view.
            if (TextUtils.isEmpty(string)) {
                dismiss();
                return new View(requireContext());
            }
            File file = new File(string);
            // An empty display name falls back to the file's own name.
            if (TextUtils.isEmpty(displayName)) {
                displayName = file.getName();
            }
            View inflate = layoutInflater.inflate(R.layout.dialog_iptv_clipboard_detected, viewGroup);
            ((TextView) inflate.findViewById(R.id.tv_title)).setText(R.string.online_iptv_upload_file_title);
            ((TextView) inflate.findViewById(R.id.tv_link)).setText(displayName);
            inflate.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
            inflate.findViewById(R.id.btn_import).setOnClickListener(new OpenPlaylistFileClickListener(this, file));
            View findViewById = inflate.findViewById(R.id.btn_not_now);
            findViewById.setOnClickListener(new NewsActionClickListener(this, 1));
            inflate.findViewById(R.id.btn_clear_clipboard).setVisibility(View.GONE);
            // The not-now button gets a 24 dp bottom margin.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) findViewById.getLayoutParams();
            marginLayoutParams.bottomMargin = DensityUtils.dpToPx(24.0F);
            findViewById.setLayoutParams(marginLayoutParams);
            return inflate;
        }
    }

    /**
     * Dialog offering to import clipboard content as an IPTV playlist. It is either a URL or raw
     * playlist text, chosen by the is_playlist_text argument.
     */
    public static class IptvClipboardDialogFragment extends ThinkDialogFragment.InActivity<MainActivity> {
        @Override
        @Nullable
        public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
            Bundle arguments = getArguments();
            String string = arguments != null ? arguments.getString("content") : null;
            boolean isPlaylistText = arguments != null && arguments.getBoolean("is_playlist_text");
            if (TextUtils.isEmpty(string)) {
                dismiss();
                return new View(requireContext());
            }
            // The content is added to the shared items set before the dialog is built, even if the
            // user then declines.
            SharedSetHolder.getInstance(requireContext()).items.add(string);
            View inflate = layoutInflater.inflate(R.layout.dialog_iptv_clipboard_detected, viewGroup);
            // The title changes only for raw playlist text. A URL keeps the layout's default
            // title.
            if (isPlaylistText) {
                ((TextView) inflate.findViewById(R.id.tv_title)).setText(R.string.iptv_playlist_text_detected);
            }
            ((TextView) inflate.findViewById(R.id.tv_link)).setText(string);
            inflate.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
            // The import listener receives the content and the playlist-text flag, so it can tell
            // URL content from raw text.
            inflate.findViewById(R.id.btn_import).setOnClickListener(new OpenPlaylistClickListener(this, string, isPlaylistText));
            inflate.findViewById(R.id.btn_not_now).setOnClickListener(v -> dismiss());
            // Clearing goes through the host activity when it is attached. The dialog is dismissed
            // either way.
            inflate.findViewById(R.id.btn_clear_clipboard).setOnClickListener(v -> {
                MainActivity host = getHostActivity();
                if (host != null) {
                    host.clearClipboard();
                }
                dismiss();
            });
            return inflate;
        }
    }
}
