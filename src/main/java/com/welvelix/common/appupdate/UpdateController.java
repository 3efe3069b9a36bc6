/*
 * Decides whether and how to offer the user a newer app build, using version data taken first from
 * the init parameters and then replaced whenever remote config becomes ready or refreshes under
 * the key held in InitParam. The singleton must get init before the other calls: preCheck gates
 * the public entry points on the context, image loader, init params and version info all being
 * set. The check methods compare the parsed fields with the running version code, the device SDK
 * level, a stored skipped version and a stored last-shown time. They then show a dialog fragment
 * or a notification that opens UpdateDialogActivity, and the positive button hands off to Google
 * Play or a URL. An inner loader fetches the optional image on worker threads, caching it under a
 * SHA-1 name in the external cache directory and posting callbacks to the main looper.
 */
package com.welvelix.common.appupdate;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.appupdate.model.InitParam;
import com.welvelix.common.appupdate.model.LatestVersionInfo;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.RemoteConfigKey;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.ui.MarketHost;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.StringUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public class UpdateController {
    public static final String REMOTE_CONFIG_KEY_APP_UPDATE = "com_AppUpdateNotify";

    private static final ThLog gDebug = ThLog.createCommonLogger("UpdateController");
    private static final String CONFIG_FILE_NAME = "UpdateController";
    /**
     * Stored as a long version code by onSkipButtonClick and read by shouldAutoPopup to hide that
     * version from auto popups.
     */
    private static final String CFG_KEY_SKIPPED_LATEST_VERSION_CODE = "SkippedLatestVersionCode";
    /**
     * Epoch millis written after any successful prompt, and read by the Daily frequency check in
     * shouldAutoPopup.
     */
    private static final String CFG_KEY_LAST_SHOW_TIME = "LastShowTime";

    /**
     * Keys inside the remote config JSON object. readLatestVersionInfo stores several of them in
     * LatestVersionInfo fields with other names, for example MinAndroidVersionCode goes into
     * fileSize.
     */
    private static final String JSON_KEY_AUTO_POPUP_ENABLED = "AutoPopupEnabled";
    private static final String JSON_KEY_AUTO_UPDATE_ENABLED = "AutoUpdateEnabled";
    private static final String JSON_KEY_LATEST_VERSION_CODE = "LatestVersionCode";
    private static final String JSON_KEY_LATEST_VERSION_NAME = "LatestVersionName";
    private static final String JSON_KEY_MIN_ANDROID_VERSION_CODE = "MinAndroidVersionCode";
    private static final String JSON_KEY_BACK_KEY_EXIT_ENABLED = "BackKeyExitEnabled";
    private static final String JSON_KEY_DESCRIPTION_LANGUAGE_PREFIX = "Description_";
    private static final String JSON_KEY_DESCRIPTION = "Description";
    private static final String JSON_KEY_UPDATE_MODE = "UpdateMode";
    private static final String JSON_KEY_OPEN_URL = "OpenUrl";
    private static final String JSON_KEY_MIN_SKIPPABLE_VERSION_CODE = "MinSkippableVersionCode";
    private static final String JSON_KEY_FORCE_UPDATE_ENABLED = "ForceUpdateEnabled";
    private static final String JSON_KEY_IMAGE_URL = "ImageUrl";
    private static final String JSON_KEY_FREQUENCY_MODE = "FrequencyMode";
    private static final String JSON_KEY_IN_APP_UPDATE_FOREGROUND_ENABLED = "InAppUpdateForegroundEnabled";
    private static final String JSON_KEY_TITLE_LANGUAGE_PREFIX = "Title_";
    private static final String JSON_KEY_TITLE = "Title";

    /**
     * Used both as the channel id and as its visible name.
     */
    private static final String NOTIFICATION_CHANNEL_UPDATE = "update_channel";

    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile UpdateController gInstance;
    /**
     * Created with the object, so it does not depend on init having run.
     */
    private final ConfigProxy mConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);
    private Context mAppContext;
    private ImageLoader mImageLoader;
    private InitParam mInitParam;
    /**
     * Null until init supplies a default or remote config supplies data; each refresh replaces the
     * whole object rather than merging fields.
     */
    private LatestVersionInfo mLatestVersionInfo;

    private UpdateController() {
    }

    /**
     * Double-checked locking: the lock is only taken while the instance is still null.
     */
    public static UpdateController getInstance() {
        if (gInstance == null) {
            synchronized (UpdateController.class) {
                if (gInstance == null) {
                    gInstance = new UpdateController();
                }
            }
        }
        return gInstance;
    }

    public void init(Application application) {
        this.init(application, new InitParam.Builder(application).build());
    }

    public void init(Application application, InitParam initParam) {
        // Only the application context is kept, so no activity is held by this singleton.
        mAppContext = application.getApplicationContext();
        mInitParam = initParam;
        mImageLoader = new DefaultImageLoader();

        // 使用初始化参数内默认的数据作为 Latest Version Info，在 Remote Config 数据准备好之后，再把这个值覆盖
        LatestVersionInfo latestVersionInfo = mInitParam.getDefaultLatestVersionInfo();
        // A null default leaves the field as it was, so preCheck keeps failing until remote config
        // delivers data.
        if (latestVersionInfo != null) {
            mLatestVersionInfo = latestVersionInfo;
            gDebug.d("get default latest version info:" + mLatestVersionInfo);
        }

        // The Google Play update singleton is set up here because
        // checkUpdateAvailabilityAndShowForegroundUpdateByGP and onPositiveButtonClick call into
        // it.
        UpdateByGPController.getInstance().init(application);

        // When remote config is already loaded, it is applied now instead of waiting for the next
        // ready or refresh event.
        if (AppRemoteConfigController.getInstance().isReady()) {
            this.onRemoteConfigChanged();
        }

        // 监听 Remote Config 加载完成和动态变更
        AppRemoteConfigController.getInstance().registerObserver(new AppRemoteConfigController.RemoteConfigStatusCombinedObserver() {
            @Override
            public void onReadyOrRefresh() {
                onRemoteConfigChanged();
            }
        });
    }

    private void onRemoteConfigChanged() {
        // Parsing comes first because preloadTitleImage checks hasNewVersion and reads the image
        // URL from the freshly parsed info.
        updateLatestVersionFromRemoteConfig();
        preloadTitleImage();
    }

    public InitParam getInitParam() {
        return this.mInitParam;
    }

    public ImageLoader getImageLoader() {
        return this.mImageLoader;
    }

    /**
     * 直接通过Google Play弹出前台更新窗口
     */
    public void checkUpdateAvailabilityAndShowForegroundUpdateByGP(final ThinkActivity thinkActivity, final UpdateCallback updateCallback) {
        gDebug.d("checkUpdateAvailabilityAndShowForegroundUpdateByGP");
        // Passing true asks for the foreground flow. Only success stamps the last-show time, so
        // the Daily check in shouldAutoPopup counts this prompt as well.
        UpdateByGPController.getInstance().checkAvailableUpdate(thinkActivity, true, new UpdateCallback() {
            @Override
            public void onSuccess() {
                mConfigProxy.setValue(mAppContext, CFG_KEY_LAST_SHOW_TIME, System.currentTimeMillis());
                updateCallback.onSuccess();
            }

            @Override
            public void onFailure() {
                updateCallback.onFailure();
            }
        });
    }

    /**
     * 检查新版本并显示
     *
     * @param thinkActivity 用来弹出dialog的activity
     * @return true代表展示了dialog
     */
    public boolean checkUpdateAvailabilityAndShowDialog(ThinkActivity thinkActivity) {
        gDebug.d("checkUpdateAvailabilityAndShowDialog");

        // 当前的versionCode大于等于远程配置的最新的versionCode，就不弹出更新界面
        // 或者，当前的版本小于最小可支持的android的版本，就不弹出
        if (!this.hasNewVersion()) {
            gDebug.d("Has no new version");
            return false;
        }

        // 判断是否自动弹出更新框
        if (!this.shouldAutoPopup()) {
            gDebug.d("Should not auto popup");
            return false;
        }

        boolean shown = this.showUpdateDialog(thinkActivity);
        if (shown) {
            // The time is stamped only when a dialog was really shown, so a failed show does not
            // start the one-day wait.
            mConfigProxy.setValue(mAppContext, CFG_KEY_LAST_SHOW_TIME, System.currentTimeMillis());
        }

        return shown;
    }

    /**
     * 当前有本地版本信息并且为强制升级时，弹出更新框
     * 在所有弹框的对话框之前调用，如果返回true，代表有更新对话框则直接弹出，不用再检测其他的对话框(如评分)了
     *
     * @param thinkActivity 用来弹出dialog的activity
     * @return true代表展示了dialog
     */
    public boolean checkForceUpdateAvailabilityAndShowDialog(ThinkActivity thinkActivity) {
        gDebug.d("checkForceUpdateAvailabilityAndShowDialog");

        // 判断是否needForceUpdate
        if (!this.hasForceUpdate()) {
            gDebug.d("Not force update");
            return false;
        }

        boolean shown = this.showUpdateDialog(thinkActivity);
        if (shown) {
            mConfigProxy.setValue(mAppContext, CFG_KEY_LAST_SHOW_TIME, System.currentTimeMillis());
        }

        return shown;
    }

    /**
     * 需要用户手动触发，不检查是否有新版本
     */
    public boolean showUpdateDialog(ThinkActivity thinkActivity) {
        gDebug.d("showUpdateDialog");

        // preCheck guarantees mLatestVersionInfo is non-null before it is handed to the fragment.
        if (!this.preCheck()) {
            return false;
        }

        UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(mLatestVersionInfo);
        updateDialogFragment.showSafely(thinkActivity, "UpdateDialogFragment");

        return true;
    }

    /**
     * 需手动触发，不检测版本，直接显示更新通知栏
     */
    public void showNotification(Context context) {
        gDebug.d("showNotification");

        if (!this.preCheck()) {
            return;
        }

        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(UpdateDialogActivity.KEY_VERSION_INFO, mLatestVersionInfo);
        // A random request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier one. FLAG_IMMUTABLE is
        // required for PendingIntents on Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 8.0以上必须设置channel，需要先创建
        createUpdateChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_UPDATE);
        // Icon resource and accent colour both come from InitParam.
        builder.setSmallIcon(mInitParam.getNotificationIconResId());
        builder.setColor(mInitParam.getNotificationIconBgColor());
        String title = mLatestVersionInfo.getTitle(context);
        builder.setContentTitle(title);

        // Only the first release note becomes the collapsed text; the full description is used as
        // the big-picture summary below.
        String[] descriptions = mLatestVersionInfo.releaseNotes;
        if (descriptions != null && descriptions.length >= 1) {
            String description = descriptions[0];
            builder.setContentText(description);
        } else {
            // description为空时显示默认的消息
            builder.setContentText(mAppContext.getString(R.string.dialog_message_update_new_version));
        }

        builder.setContentIntent(contentIntent);
        builder.setTicker(title);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setAutoCancel(true);

        // minOsVersion holds the ImageUrl value from remote config. When it is set, the
        // notification is posted from the loader callback, with the picture on success or without
        // it on failure.
        if (!TextUtils.isEmpty(mLatestVersionInfo.minOsVersion)) {
            mImageLoader.loadImage(mLatestVersionInfo.minOsVersion, new ImageLoader.BitmapLoaderCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    builder.setLargeIcon(bitmap);
                    // bigLargeIcon with null hides the large icon in the expanded view, so the
                    // same bitmap is not shown twice.
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null).setSummaryText(mLatestVersionInfo.getFullDescription(mAppContext)));
                    doSendNotification(builder.build());
                }

                @Override
                public void onFailure() {
                    doSendNotification(builder.build());
                }
            });
        } else {
            doSendNotification(builder.build());
        }
    }

    /**
     * 检查远程配置的versionCode，判断是否有新版本
     *
     * @return 是否有新的版本
     */
    public boolean hasNewVersion() {
        if (!this.preCheck()) {
            return false;
        }

        int currentVersionCode = mInitParam.getCurrentVersionCode();
        gDebug.d("check hasNewVersion, currentVersionCode: " + currentVersionCode + ", versionCode in remote config: " + mLatestVersionInfo.versionCode);
        // Example: latest 120 and current 120 returns false here, while latest 121 goes on to the
        // SDK check.
        if (mLatestVersionInfo.versionCode <= currentVersionCode) {
            gDebug.d("No new version, latest version code: " + mLatestVersionInfo.versionCode + ", current version code:" + currentVersionCode);
            return false;
        }

        int currentAndroidVersionCode = Build.VERSION.SDK_INT;
        // fileSize holds MinAndroidVersionCode. For example, a value of 26 on an SDK 24 device
        // returns false, and the default of 0 never blocks.
        if (currentAndroidVersionCode < mLatestVersionInfo.fileSize) {
            gDebug.d("Current support min android version code is " + mLatestVersionInfo.fileSize + ", current is " + currentAndroidVersionCode + ", skip showing update.");
            return false;
        }

        return true;
    }

    /**
     * 通过比较最新的versionCode和已跳过的versionCode，以及frequencyMode，判断是否应该自动弹框
     *
     * @return 是否应该自动弹框
     */
    private boolean shouldAutoPopup() {
        // forceUpdate holds AutoPopupEnabled, which defaults to false, so auto popups stay off
        // unless remote config turns them on.
        if (!mLatestVersionInfo.forceUpdate) {
            gDebug.d("Auto popup is not enabled, skip showing update.");
            return false;
        }

        int currentVersionCode = mInitParam.getCurrentVersionCode();
        // The default of 0 means nothing is skipped at first. Once a code is skipped, that code or
        // a lower one stays hidden until a higher one is published.
        long skippedLatestVersionCode = mConfigProxy.getValue(AppContext.get(), CFG_KEY_SKIPPED_LATEST_VERSION_CODE, 0L);
        if (mLatestVersionInfo.versionCode <= skippedLatestVersionCode) {
            gDebug.d("Current version code(" + currentVersionCode + ") <= skip latest version code(" + skippedLatestVersionCode + "), skip showing update.");
            return false;
        }

        // 如果是Daily模式，且距离上次弹框少于1天，则不弹出
        if ("Daily".equalsIgnoreCase(mLatestVersionInfo.maxOsVersion)) {
            long lastShowTime = mConfigProxy.getValue(AppContext.get(), CFG_KEY_LAST_SHOW_TIME, -1L);
            long diffTimeFromLastShownTime = System.currentTimeMillis() - lastShowTime;
            // The window is 86,400,000 ms. lastShowTime > 0 excludes the never-shown default of
            // -1, and a negative difference (clock set back) allows the popup. Example: shown at T
            // and checked at T+3h gives 10,800,000 ms, which is inside the window, so the popup is
            // skipped.
            if (lastShowTime > 0 && diffTimeFromLastShownTime <= 24 * 60 * 60 * 1000 && diffTimeFromLastShownTime >= 0) {
                gDebug.d("FrequencyMode is daily, and it is less than 1 day since last daily check. So skip showing update.");
                return false;
            }
        }

        return true;
    }

    /**
     * 检查远程配置的versionCode，判断是否需要强制更新
     *
     * @return 是否需要强制更新
     */
    public boolean hasForceUpdate() {
        if (!hasNewVersion()) {
            return false;
        }
        // isPatch holds ForceUpdateEnabled and only counts once hasNewVersion has passed.
        return mLatestVersionInfo.isPatch;
    }

    private void createUpdateChannel(Context context) {
        // 8.0以上必须设置channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // IMPORTANCE_HIGH lets the system show the notification as a heads-up alert.
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_UPDATE, NOTIFICATION_CHANNEL_UPDATE, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void onPositiveButtonClick(ThinkActivity thinkActivity) {
        if (!this.preCheck() || thinkActivity == null) {
            return;
        }

        // extraFlags 1 comes from UpdateMode "OpenUrl", and also from any missing or unrecognised
        // mode.
        if (mLatestVersionInfo.extraFlags == 1 /* OpenUrl */) {
            // With no URL configured, this opens the store listing of the app's own package.
            if (TextUtils.isEmpty(mLatestVersionInfo.apkUrl)) {
                MarketHost.goToMarket(thinkActivity, thinkActivity.getApplicationContext().getPackageName(), "self", "update", null, true);
                return;
            }

            // When the market helper returns false, a generic ACTION_VIEW for the URL is tried. If
            // no app handles it, the failure is only logged.
            boolean goToMarket = MarketHost.openMarketUrl(thinkActivity, mLatestVersionInfo.apkUrl, true);
            if (!goToMarket) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLatestVersionInfo.apkUrl));
                // NEW_TASK is added to the generic view intent so the URL opens in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    thinkActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    gDebug.e("Exception when open url", e);
                }
            }
        } else if (mLatestVersionInfo.extraFlags == 2 /* InAppUpdate */) {
            // isDismissible holds InAppUpdateForegroundEnabled. The foreground flow is requested
            // when that flag is set or the update is forced; otherwise false is passed.
            boolean showForegroundUpdate = mLatestVersionInfo.isDismissible || this.hasForceUpdate();
            UpdateByGPController.getInstance().checkAvailableUpdate(thinkActivity, showForegroundUpdate, new UpdateCallback() {
                @Override
                public void onSuccess() {
                    gDebug.d("Update by GP successfully");
                }

                @Override
                public void onFailure() {
                    // 直接去Google Play
                    gDebug.d("Update by GP unavailable, just go to the market");
                    // When the in-app update is unavailable, the app falls back to its own store
                    // listing.
                    MarketHost.goToMarket(thinkActivity, mAppContext.getPackageName(), "self", "update", null, true);
                }
            });
        }
    }

    /**
     * 判断是否显示跳过版本按钮，由 MinSkippableVersionCode 是否大于 0和跟 mInitParam 中的 versionCode 判断
     *
     * @return 是否可以被跳过
     */
    public boolean isVersionSkippable() {
        if (!this.preCheck()) {
            return false;
        }

        // publishTime holds MinSkippableVersionCode, and a value of zero or less means no version
        // is skippable.
        if (mLatestVersionInfo.publishTime <= 0) {
            return false;
        }

        int versionCode = mInitParam.getCurrentVersionCode();
        gDebug.d("versionCode: " + versionCode + ", minSkippableVersionCode: " + mLatestVersionInfo.publishTime);
        // Example: a minimum of 100 with current 105 is skippable; with current 95 it is not.
        return versionCode >= mLatestVersionInfo.publishTime;
    }

    public void onSkipButtonClick(UpdateDialogFragment dialogFragment) {
        gDebug.i("User clicked skip button");

        if (!this.preCheck()) {
            return;
        }

        if (dialogFragment == null || dialogFragment.getActivity() == null) {
            gDebug.e("dialogFragment or activity is null");
            return;
        }

        Context context = dialogFragment.getActivity().getApplicationContext();
        if (this.isVersionSkippable()) {
            gDebug.i("Version is skippable, reset update info and delete downloaded file");
            // Only the latest code is stored, so a later, higher latest version code will pop up
            // again.
            mConfigProxy.setValue(context, CFG_KEY_SKIPPED_LATEST_VERSION_CODE, mLatestVersionInfo.versionCode);
        } else {
            gDebug.i("Version is not skippable, do nothing");
            return;
        }
    }

    /**
     * Returns true when any dependency is missing, so true means not ready; preCheck reads it that
     * way.
     */
    private boolean isInit() {
        return mAppContext == null
                || mImageLoader == null
                || mInitParam == null;
    }

    /**
     * Returns null when the key is absent, which lets the caller fall back. A present but empty
     * array gives a zero-length result and stops the fallback.
     */
    private static String[] getDescription(ThJSONObject jsonObject, String key) {
        ThJSONArray descriptionJsonArray = jsonObject.getJSONArray(key);
        if (descriptionJsonArray == null) {
            return null;
        }

        String[] descriptions = new String[descriptionJsonArray.length()];
        for (int i = 0; i < descriptionJsonArray.length(); i++) {
            descriptions[i] = descriptionJsonArray.getString(i);
        }
        return descriptions;
    }

    private void updateLatestVersionFromRemoteConfig() {
        if (!AppRemoteConfigController.getInstance().isReady()) {
            gDebug.e("Failed to getLatestVersion. Remote Config is not ready.");
        }

        // The null default yields null when no entry exists under the key from InitParam.
        ThJSONObject jsonObject = AppRemoteConfigController.getInstance().getJsonObject(new RemoteConfigKey(mInitParam.getRemoteConfigKey()), null);
        gDebug.d("Remote config update data: " + jsonObject + ", key:" + mInitParam.getRemoteConfigKey());
        if (jsonObject == null) {
            gDebug.d("No app update from remote config");
            return;
        }

        // Replaces the whole object, including any default set in init.
        mLatestVersionInfo = readLatestVersionInfo(jsonObject);
        gDebug.d("Latest version info: " + mLatestVersionInfo);
    }

    private LatestVersionInfo readLatestVersionInfo(ThJSONObject jsonObject) {
        LatestVersionInfo latestVersionInfo = new LatestVersionInfo();
        // Missing keys take the defaults given here, for example version code 0, which never
        // exceeds a real current version.
        latestVersionInfo.forceUpdate = jsonObject.getBoolean(JSON_KEY_AUTO_POPUP_ENABLED, false);
        latestVersionInfo.isNotified = jsonObject.getBoolean(JSON_KEY_AUTO_UPDATE_ENABLED, false);
        latestVersionInfo.versionCode = jsonObject.getLong(JSON_KEY_LATEST_VERSION_CODE, 0);
        latestVersionInfo.versionName = jsonObject.getString(JSON_KEY_LATEST_VERSION_NAME, null);
        latestVersionInfo.fileSize = jsonObject.getLong(JSON_KEY_MIN_ANDROID_VERSION_CODE, 0);
        latestVersionInfo.isSilent = jsonObject.getBoolean(JSON_KEY_BACK_KEY_EXIT_ENABLED, false);

        // Description
        Locale locale = CustomLocaleUtils.getLocale();
        String[] descriptions = null;
        if (locale != null) {
            // Lookup order, for example locale zh_TW: Description_zh_TW, then Description_zh, then
            // plain Description.
            descriptions = getDescription(jsonObject, JSON_KEY_DESCRIPTION_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase());
            if (descriptions == null) {
                descriptions = getDescription(jsonObject, JSON_KEY_DESCRIPTION_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase());
            }
        }
        if (descriptions == null) {
            descriptions = getDescription(jsonObject, JSON_KEY_DESCRIPTION);
        }

        // 移除 description 头尾的多余的空格
        if (descriptions != null && descriptions.length > 0) {
            // Trims each note before storing it, so stray leading and trailing spaces in the
            // config do not reach the UI.
            for (int i = 0; i < descriptions.length; i++) {
                descriptions[i] = descriptions[i].trim();
            }
        }

        latestVersionInfo.releaseNotes = descriptions;

        // UpdateMode是字符串，需要进行转换
        String updateModeString = jsonObject.getString(JSON_KEY_UPDATE_MODE, null);
        // The match ignores case, and null or any other value falls back to 1, the OpenUrl mode.
        if ("OpenUrl".equalsIgnoreCase(updateModeString)) {
            latestVersionInfo.extraFlags = 1;
        } else if ("InAppUpdate".equalsIgnoreCase(updateModeString)) {
            latestVersionInfo.extraFlags = 2;
        } else {
            latestVersionInfo.extraFlags = 1;
        }

        latestVersionInfo.apkUrl = jsonObject.getString(JSON_KEY_OPEN_URL, null);
        // publishTime and minOsVersion receive MinSkippableVersionCode and ImageUrl; the checks
        // above read them under these names.
        latestVersionInfo.publishTime = jsonObject.getInt(JSON_KEY_MIN_SKIPPABLE_VERSION_CODE, 0);
        latestVersionInfo.isPatch = jsonObject.getBoolean(JSON_KEY_FORCE_UPDATE_ENABLED, false);
        latestVersionInfo.minOsVersion = jsonObject.getString(JSON_KEY_IMAGE_URL, null);
        latestVersionInfo.maxOsVersion = jsonObject.getString(JSON_KEY_FREQUENCY_MODE, "Daily");
        latestVersionInfo.isDismissible = jsonObject.getBoolean(JSON_KEY_IN_APP_UPDATE_FOREGROUND_ENABLED, false);

        // Title，按语言选择
        String title = null;
        if (locale != null) {
            // 先判断是否有对应国家的标题
            title = jsonObject.getString(JSON_KEY_TITLE_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase(), null);
            if (title == null) {
                // 没有则根据language查询，例如zh
                title = jsonObject.getString(JSON_KEY_TITLE_LANGUAGE_PREFIX + locale.getLanguage().toLowerCase(), null);
            }
        }
        if (title == null) {
            title = jsonObject.getString(JSON_KEY_TITLE, null);
        }

        // The chosen title is stored in apkMd5.
        latestVersionInfo.apkMd5 = title;
        return latestVersionInfo;
    }

    private void preloadTitleImage() {
        gDebug.d("preloadTitleImage");
        // Preloading is gated on hasNewVersion, so no image is fetched for a version that will not
        // be offered.
        if (!hasNewVersion()) {
            gDebug.d("Has no new version, skip preloadTitleImage");
            return;
        }

        if (TextUtils.isEmpty(mLatestVersionInfo.minOsVersion)) {
            gDebug.d("LatestVersionInfo.minOsVersion is null");
            return;
        }

        // Fills the disk cache ahead of time, so a later loadImage for the notification can decode
        // locally.
        mImageLoader.preloadImage(mLatestVersionInfo.minOsVersion);
    }

    /**
     * 校验是否可用，包括util类是否已经初始化，以及有没有拉到有效的版本信息。
     *
     * @return 参数和数据是否需要可用
     */
    private boolean preCheck() {
        if (this.isInit()) {
            gDebug.e("Not init, return false for checkUpdate");
            return false;
        }

        // Covers the case where init had no default and remote config has not yet supplied an
        // entry.
        if (mLatestVersionInfo == null) {
            gDebug.d("LatestVersionInfo is null, please make sure set latest version info on remote config");
            return false;
        }

        return true;
    }

    /**
     * 发送通知
     */
    private void doSendNotification(Notification notification) {
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            gDebug.e("notificationManager is null");
            return;
        }

        // The notification id is fixed by InitParam, so each new update notification replaces the
        // previous one.
        notificationManager.notify(mInitParam.getNotificationId(), notification);
    }

    /**
     * 内置的下载图片
     */
    public class DefaultImageLoader implements ImageLoader {
        /**
         * Non-static inner class: it reads the outer mAppContext, which init sets before
         * constructing it.
         */
        private DefaultImageLoader() {
        }

        @Override
        public void loadImage(String url, final BitmapLoaderCallback bitmapLoaderCallback) {
            // A null URL fails at once on the calling thread, not through the main-looper post.
            if (url == null) {
                bitmapLoaderCallback.onFailure();
                return;
            }

            // 先从缓存中获取
            final String cacheFile = this.getCacheFilePath(url);
            // On a cache hit the file is decoded on a worker thread. A file that fails to decode
            // reports failure without being deleted or fetched again.
            if (new File(cacheFile).exists()) {
                new Thread(() -> {
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheFile);
                    if (bitmap != null) {
                        // 回调在主线程执行
                        new Handler(Looper.getMainLooper()).post(() -> {
                            bitmapLoaderCallback.onSuccess(bitmap);
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(bitmapLoaderCallback::onFailure);
                    }
                }).start();
                return;
            }

            // 请求网络
            new Thread(() -> {
                // The network path decodes straight from the stream and writes nothing to the
                // cache; only preloadImage fills it.
                InputStream inputStream = null;
                try {
                    URL imageUrl = new URL(url);
                    inputStream = imageUrl.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            bitmapLoaderCallback.onSuccess(bitmap);
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(bitmapLoaderCallback::onFailure);
                    }
                } catch (IOException e) {
                    gDebug.e(e);
                    new Handler(Looper.getMainLooper()).post(bitmapLoaderCallback::onFailure);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }).start();
        }

        @Override
        public void preloadImage(final String url) {
            gDebug.d("preloadImage, url:" + url);
            final String cacheFilePath = getCacheFilePath(url);
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                return;
            }

            new Thread(() -> {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    // Raw bytes are copied, not decoded, so the cached file keeps the server's
                    // encoding for BitmapFactory.decodeFile to read later.
                    inputStream = new URL(url).openStream();
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    outputStream = new FileOutputStream(cacheFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((length = dataInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    gDebug.d("preloadImage successfully");
                } catch (SecurityException | IOException e) {
                    gDebug.e(e);
                    // The output is closed before the delete so the partly written file can be
                    // removed. Otherwise the exists check would later treat a truncated file as a
                    // valid cache entry.
                    IOUtils.closeQuietly(outputStream);
                    cacheFile.delete();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
            }).start();
        }

        private String getCacheFilePath(String url) {
            String cacheKey;
            // The SHA-1 of the URL gives a fixed-length file name that is the same for every call
            // with that URL.
            try {
                // 计算URL的SHA1，作为缓存的文件名
                cacheKey = StringUtils.sha1(url);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                // If hashing is unavailable, the URL with illegal characters removed is used as
                // the file name instead.
                cacheKey = FileUtils.removeIllegalChar(url);
            }
            return mAppContext.getExternalCacheDir() + "/" + cacheKey;
        }
    }
}
