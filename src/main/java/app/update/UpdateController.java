/*
 * Reads the app-update settings from remote config into a LatestVersionInfo and answers whether
 * that info describes a newer, installable or skippable version. fetchLatestVersionInfo parses the
 * com_AppUpdateNotify object and picks a locale-specific release note and title. Then, if
 * hasNewVersion holds, it downloads the update image on a background thread into a cache file
 * named by ImageCachePathResolver. hasNewVersion and isVersionSkippable both go through
 * isReadyForCheck, which needs context, imageCache and appVersionInfo to be set and a parsed
 * latestVersionInfo. Several LatestVersionInfo fields are filled from config keys that differ from
 * the field names, so the key that is read tells what each field holds.
 */
package app.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.appupdate.model.LatestVersionInfo;

import com.welvelix.common.remoteconfig.RemoteConfigKey;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.logging.Logger2;
import app.model3.IntPair;
import app.prefs.SharedPreferencesHelper;
import app.text.StringFormatter;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.util2.IoUtils;
import app.util2.LocaleUtils;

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

import org.json.JSONArray;

public final class UpdateController {
    public static final Logger2 LOG = new Logger2("UpdateController");
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile UpdateController instance;
    public Context context;
    /**
     * first holds the current version code, which is compared with the remote values.
     */
    public IntPair appVersionInfo;
    /**
     * Gives the cache file path for the preloaded image; isReadyForCheck fails while it is null.
     */
    public ImageCachePathResolver imageCache;
    /**
     * Replaced only as a whole, after a full parse; a null config object leaves the previous value
     * in place.
     */
    public LatestVersionInfo latestVersionInfo;
    public final SharedPreferencesHelper taggedLogger = new SharedPreferencesHelper("UpdateController");

    /**
     * Returns null when the key is missing, which lets the locale fallback move on to the next
     * key; otherwise it copies every element as a string, still untrimmed.
     */
    public static String[] getStringArray(ThJSONObject configObject, String key) {
        ThJSONArray array = configObject.getJSONArray(key);
        if (array == null) {
            return null;
        }
        JSONArray jsonArray = array.getRawJsonArray();
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }

    public static UpdateController getInstance() {
        if (instance == null) {
            synchronized (UpdateController.class) {
                if (instance == null) {
                    instance = new UpdateController();
                }
            }
        }
        return instance;
    }

    public final boolean hasNewVersion() {
        if (!isReadyForCheck()) {
            return false;
        }
        int currentVersionCode = this.appVersionInfo.first;
        LOG.debug(StringFormatter.appendValues(currentVersionCode, "check hasNewVersion, currentVersionCode: ", ", versionCode in remote config: ").append(this.latestVersionInfo.versionCode).toString());
        // The remote code must be strictly greater: with a current code of 120, remote 120 returns
        // false and remote 121 goes on to the OS check.
        if (this.latestVersionInfo.versionCode <= currentVersionCode) {
            LOG.debug("No new version, latest version code: " + this.latestVersionInfo.versionCode + ", current version code:" + currentVersionCode);
            return false;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // fileSize holds MinAndroidVersionCode from config; for example, SDK 30 passes when
        // fileSize is 26, and the update is hidden when fileSize is 33.
        if (sdkInt >= this.latestVersionInfo.fileSize) {
            return true;
        }
        LOG.debug(new StringBuilder("Current support min android version code is ").append(this.latestVersionInfo.fileSize).append(", current is ").append(sdkInt).append(", skip showing update.").toString());
        return false;
    }

    public final boolean isVersionSkippable() {
        if (!isReadyForCheck()) {
            return false;
        }
        // publishTime holds MinSkippableVersionCode; a value of 0 or less, which includes the
        // default for an absent key, makes no version skippable.
        if (this.latestVersionInfo.publishTime <= 0) {
            return false;
        }
        int currentVersionCode = this.appVersionInfo.first;
        LOG.debug(StringFormatter.appendValues(currentVersionCode, "versionCode: ", ", minSkippableVersionCode: ").append(this.latestVersionInfo.publishTime).toString());
        // Example: with MinSkippableVersionCode 100, current version 105 is skippable and current
        // version 95 is not.
        return currentVersionCode >= this.latestVersionInfo.publishTime;
    }

    public final void fetchLatestVersionInfo() {
        if (!AppRemoteConfigController.getInstance().isReady()) {
            LOG.error("Failed to getLatestVersion. Remote Config is not ready.", null);
        }
        AppRemoteConfigController remoteConfig = AppRemoteConfigController.getInstance();
        ThJSONObject jsonObject = remoteConfig.getJsonObject(new RemoteConfigKey("com_AppUpdateNotify"), null);
        Logger2 logger = LOG;
        String configData = String.valueOf(jsonObject);
        logger.debug("Remote config update data: " + configData + ", key:com_AppUpdateNotify");
        // When the object is missing, latestVersionInfo stays as it was, and the image preload
        // below still runs against it.
        if (jsonObject == null) {
            logger.debug("No app update from remote config");
        } else {
            LatestVersionInfo latestVersionInfo = new LatestVersionInfo();
            // Each field takes the value of the key read here, whatever the field is named; absent
            // keys get the given default of false, 0 or null.
            latestVersionInfo.forceUpdate = jsonObject.getBoolean("AutoPopupEnabled", false);
            latestVersionInfo.isNotified = jsonObject.getBoolean("AutoUpdateEnabled", false);
            latestVersionInfo.versionCode = jsonObject.getLong("LatestVersionCode", 0L);
            latestVersionInfo.versionName = jsonObject.getString("LatestVersionName", null);
            latestVersionInfo.fileSize = jsonObject.getLong("MinAndroidVersionCode", 0L);
            latestVersionInfo.isSilent = jsonObject.getBoolean("BackKeyExitEnabled", false);
            // Localized keys fall back from language_COUNTRY to language to the plain key.
            Locale locale = LocaleUtils.getLocale();
            // Example for locale fr_CA: Description_fr_CA is tried, then Description_fr; with a
            // null locale both are skipped and only the plain key is tried.
            if (locale != null && (latestVersionInfo.releaseNotes = getStringArray(jsonObject, "Description_" + locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase())) == null) {
                latestVersionInfo.releaseNotes = getStringArray(jsonObject, "Description_" + locale.getLanguage().toLowerCase());
            }
            if (latestVersionInfo.releaseNotes == null) {
                latestVersionInfo.releaseNotes = getStringArray(jsonObject, "Description");
            }
            String[] descriptions = latestVersionInfo.releaseNotes;
            // Trims each note in place, so surrounding whitespace from config is removed.
            if (descriptions != null && descriptions.length > 0) {
                int i = 0;
                while (true) {
                    String[] lines = latestVersionInfo.releaseNotes;
                    if (i >= lines.length) {
                        break;
                    }
                    lines[i] = lines[i].trim();
                    i++;
                }
            }
            String updateMode = jsonObject.getString("UpdateMode", null);
            // Matching ignores case: only InAppUpdate gives 2, while OpenUrl, an unknown value or
            // a missing key all give 1; these are the two modes UpdateDialogClickListener branches
            // on.
            if ("OpenUrl".equalsIgnoreCase(updateMode)) {
                latestVersionInfo.extraFlags = 1;
            } else if ("InAppUpdate".equalsIgnoreCase(updateMode)) {
                latestVersionInfo.extraFlags = 2;
            } else {
                latestVersionInfo.extraFlags = 1;
            }
            latestVersionInfo.apkUrl = jsonObject.getString("OpenUrl", null);
            // publishTime, isPatch, minOsVersion, maxOsVersion and isDismissible here take
            // MinSkippableVersionCode, ForceUpdateEnabled, ImageUrl, FrequencyMode (default Daily)
            // and InAppUpdateForegroundEnabled.
            latestVersionInfo.publishTime = jsonObject.getInt("MinSkippableVersionCode", 0);
            latestVersionInfo.isPatch = jsonObject.getBoolean("ForceUpdateEnabled", false);
            latestVersionInfo.minOsVersion = jsonObject.getString("ImageUrl", null);
            latestVersionInfo.maxOsVersion = jsonObject.getString("FrequencyMode", "Daily");
            latestVersionInfo.isDismissible = jsonObject.getBoolean("InAppUpdateForegroundEnabled", false);
            // Same fallback as the notes, for example Title_fr_CA, then Title_fr, then Title, with
            // the result stored in apkMd5.
            if (locale != null && (latestVersionInfo.apkMd5 = jsonObject.getString("Title_" + locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase(), null)) == null) {
                latestVersionInfo.apkMd5 = jsonObject.getString("Title_" + locale.getLanguage().toLowerCase(), null);
            }
            if (latestVersionInfo.apkMd5 == null) {
                latestVersionInfo.apkMd5 = jsonObject.getString("Title", null);
            }
            this.latestVersionInfo = latestVersionInfo;
            logger.debug("Latest version info: " + this.latestVersionInfo);
        }
        LOG.debug("preloadTitleImage");
        // The image is preloaded only when the update would be offered; hasNewVersion also returns
        // false for a controller that is not ready.
        if (!hasNewVersion()) {
            LOG.debug("Has no new version, skip preloadTitleImage");
            return;
        }
        // minOsVersion holds the ImageUrl value; an empty value means there is nothing to preload.
        if (TextUtils.isEmpty(this.latestVersionInfo.minOsVersion)) {
            LOG.debug("LatestVersionInfo.imageUrl is null");
            return;
        }
        ImageCachePathResolver imageCachePathResolver = this.imageCache;
        String url = this.latestVersionInfo.minOsVersion;
        LOG.debug("preloadImage, url:" + url);
        String imageCachePath = imageCachePathResolver.getImageCachePath(url);
        File file = new File(imageCachePath);
        // An existing cache file is taken as an earlier finished preload, so no download starts.
        if (file.exists()) {
            return;
        }
        // Android does not allow network reads on the main thread, so the copy runs on its own
        // thread, using the url and file captured from this call.
        new Thread(() -> {
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                inputStream = new URL(url).openStream();
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                byte[] buffer = new byte[1024];
                outputStream = new FileOutputStream(file);
                int read;
                // Copies in 1024-byte chunks until read reports no more data.
                while ((read = dataInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
                LOG.debug("preloadImage successfully");
            } catch (SecurityException | IOException e) {
                LOG.error(null, e);
                IoUtils.closeQuietly(outputStream);
                file.delete();
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
        }).start();
    }

    /**
     * Missing setup is logged as an error, while a missing remote value is logged only at debug
     * level.
     */
    public final boolean isReadyForCheck() {
        if (this.context == null || this.imageCache == null || this.appVersionInfo == null) {
            LOG.error("Not init, return false for checkUpdate", null);
            return false;
        }
        if (this.latestVersionInfo != null) {
            return true;
        }
        LOG.debug("LatestVersionInfo is null, please make sure set latest version info on remote config");
        return false;
    }

    public final class ImageCachePathResolver {
        /**
         * The file name comes from FormatUtils.sha1 of the URL, with FileUtils.sanitizeFileName as
         * the fallback if hashing throws; the file sits under getExternalCacheDir().
         */
        public final String getImageCachePath(String url) {
            String fileName;
            try {
                fileName = FormatUtils.sha1(url);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                fileName = FileUtils.sanitizeFileName(url);
            }
            return UpdateController.this.context.getExternalCacheDir() + "/" + fileName;
        }
    }
}
