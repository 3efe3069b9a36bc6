/*
 * Sends named analytics events through EventTracker and writes a debug log line for most of them.
 * Detection events carry the app and url. Failure reports collect the url host, script version
 * tags from MediaDetector and the app's version code. Download and display-mode reports turn empty
 * inputs into "" before sending. matchAppName maps a string to a name using remote-config
 * name/pattern pairs. Most helpers are static; only loginSuccess, startDetectFromApp and loginFail
 * need the lazily built singleton.
 */
package app.web;

import android.content.Context;
import android.text.TextUtils;


import analytics.EventTracker;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.injection.MediaDetector;
import app.media3.MediaUtils;
import app.util2.AppUtils;
import app.util2.FormatUtils;
import com.selsarel.main.ui.contract.DownloadedListContract;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class AnalyticsReporter {
    public static final Logger2 logger = Logger2.getLogger(AnalyticsReporter.class);
    public static volatile AnalyticsReporter instance;

    /**
     * Double-checked locking: the volatile field makes a constructed instance fully visible to
     * other threads, and the lock makes sure only one instance is created.
     */
    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    public void loginSuccess() {
        logger.debug("loginSuccess");
        // The event is sent with a null parameter map, as loginFail does.
        EventTracker.getInstance().trackEvent("detect_url_from_app_login_success_v1", null);
    }

    public void startDetectFromApp(String app, String url) {
        logger.debug("startDetectFromApp. app = " + app + ". url = " + url);
        EventTracker.getInstance().trackEvent("detect_url_from_app_start_v1", mapOf("app", app, "url", url));
    }

    public void loginFail() {
        logger.debug("loginFail");
        EventTracker.getInstance().trackEvent("detect_url_from_app_login_fail_v1", null);
    }

    public static String getAppVersionCode() {
        Context context = AppContext.AppContext;
        AppUtils.VersionInfo2 packageVersion = AppUtils.getPackageVersion(context, context.getPackageName());
        // Returns the package's version code as a string, or "0" when getPackageVersion returns
        // null.
        return packageVersion != null ? String.valueOf(packageVersion.versionCode) : String.valueOf(0);
    }

    public static String getCommonJsVersion() {
        // TextUtils.isEmpty also treats null as empty, so a missing config value becomes "". The
        // getter is called a second time to return the value.
        return TextUtils.isEmpty(MediaDetector.getGlobalConfigValue()) ? "" : MediaDetector.getGlobalConfigValue();
    }

    public static String getHostJsVersion(String url) {
        return TextUtils.isEmpty(MediaDetector.getJsVersionTag(url)) ? "" : MediaDetector.getJsVersionTag(url);
    }

    public static void reportDetectSuccess(String app, String url) {
        logger.debug("detectFromAppSuccess. app = " + app + ". url = " + url);
        EventTracker.getInstance().trackEvent("detect_url_from_app_success_v1", mapOf("app", app, "url", url));
    }

    /**
     * Returns the name of the first config entry whose pattern matches the whole input, because
     * Pattern.matches needs a full match. For example, ".*abc.*" matches "xabcx", but "abc" does
     * not. Returns null for empty input, a missing array or no match.
     */
    public static String matchAppName(String input) {
        if (!TextUtils.isEmpty(input)) {
            AppRemoteConfigController remoteConfig = AppRemoteConfigController.getInstance();
            ThJSONArray arrayConfig = remoteConfig.getJsonArray("app", "DetectTrack", null);
            if (arrayConfig != null) {
                int iLength = arrayConfig.length();
                for (int i = 0; i < iLength; i++) {
                    ThJSONObject configObject = arrayConfig.getJSONObject(i);
                    // An entry with a pattern but no name can still match, and then returns null
                    // and ends the search early.
                    String stringOr = configObject.getString("name", null);
                    String stringOr2 = configObject.getString("pattern", null);
                    if (stringOr != null && stringOr2 != null) {
                        logger.debug("name = " + stringOr + ", pattern = " + stringOr2);
                    }
                    if (stringOr2 != null) {
                        try {
                            boolean zMatches = Pattern.matches(stringOr2, input);
                            logger.debug("isMatch pattern: " + zMatches);
                            if (zMatches) {
                                return stringOr;
                            }
                        } catch (PatternSyntaxException e) {
                            logger.error(null, e);
                        }
                    }
                }
            }
        }
        return null;
    }

    public static void reportDetectFail(String url, String errorCode) {
        // A null or empty url is replaced by "" before host extraction and version lookup.
        String safeUrl = TextUtils.isEmpty(url) ? "" : url;
        String strExtractHost = TextUtils.isEmpty(MediaUtils.extractHost(safeUrl)) ? "" : MediaUtils.extractHost(safeUrl);
        String commonJsVersion = getCommonJsVersion();
        String hostJsVersion = getHostJsVersion(safeUrl);
        logger.debug("detectFromAppFail. url = " + safeUrl + ". errorCode = " + errorCode);
        EventTracker eventTracker = EventTracker.getInstance();
        // mapOf returns a raw HashMap, so the other parameters are added with put. Every value
        // here is a String.
        HashMap mapA = mapOf("source", "app", "common_js_version", commonJsVersion);
        mapA.put("host_js_version", hostJsVersion);
        mapA.put("app_version_code", getAppVersionCode());
        mapA.put("web_url", safeUrl);
        mapA.put("host", strExtractHost);
        mapA.put("error_code", errorCode);
        eventTracker.trackEvent("detect_fail_auto_report", mapA);
    }

    /**
     * Maps sourceType 1 to source "2" and sourceType 2 to source "1". Any other value sends
     * nothing. For example, sourceType 1 gives iA 0 and the "2" branch.
     */
    public static void reportJsButtonClick(int sourceType) {
        int iA = (sourceType - 1);
        if (iA == 0) {
            EventTracker instance2 = EventTracker.getInstance();
            HashMap<String, Object> map = new HashMap<>();
            map.put("source", String.valueOf(2));
            instance2.trackEvent("js_button_click", map);
            return;
        }
        if (iA != 1) {
            return;
        }
        EventTracker instance3 = EventTracker.getInstance();
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("source", String.valueOf(1));
        instance3.trackEvent("js_button_click", map2);
    }

    public static void reportDownloadClick(int imageCount, int videoCount, String source, String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = "";
        }
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        EventTracker instance2 = EventTracker.getInstance();
        // Counts are sent as strings, like the other parameters in this method.
        HashMap mapA = mapOf("source", source, "web_url", webUrl);
        mapA.put("image_count", String.valueOf(imageCount));
        mapA.put("video_count", String.valueOf(videoCount));
        instance2.trackEvent("js_button_click_download", mapA);
    }

    public static void reportDownloadVideoStart(int quality, int source, String webUrl, String host, String durationInterval) {
        logger.debug("startDownloadVideo. web_url = " + webUrl + ". host = " + host + ". quality = " + quality
                + ". source = " + source + ". duration_interval = " + durationInterval);
        // The bundled guide page sends a separate event without parameters and skips the normal
        // download event.
        if (webUrl != null && webUrl.endsWith("file:///android_asset/guide/index.html")) {
            logger.debug("startNavigationTryDownload");
            EventTracker.getInstance().trackEvent("navigation_download_start", null);
            logger.debug("navigationUrl. Needn't send event");
            return;
        }
        EventTracker instance2 = EventTracker.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        // defaultIfEmpty keeps the parameters as strings even when the inputs are null.
        map.put("web_url", FormatUtils.defaultIfEmpty(webUrl, ""));
        map.put("web_url_host", FormatUtils.defaultIfEmpty(host, ""));
        map.put("interval", FormatUtils.defaultIfEmpty(durationInterval, ""));
        map.put("quality", String.valueOf(quality));
        // Records "yes" or "no" for whether a VPN connection is active at the time of sending.
        map.put("use_vpn", AppUtils.isVpnConnected(AppContext.AppContext) ? "yes" : "no");
        map.put("source", String.valueOf(source));
        instance2.trackEvent("download_video_start_v2", map);
    }

    public static void reportDisplayModeChose(DownloadedListContract.FilterType displayMode, int modeChosen) {
        // Depends on the FilterType declaration order (All, Image, Video, Unread); ordinals above 3 send no event.
        int iOrdinal = displayMode.ordinal();
        if (iOrdinal == 0) {
            EventTracker instance2 = EventTracker.getInstance();
            HashMap<String, Object> map = new HashMap<>();
            // mode_chosen is put as a boxed Integer, while most other reports in this class send
            // String values.
            map.put("mode_chosen", modeChosen);
            instance2.trackEvent("all_display_mode_chose", map);
            return;
        }
        if (iOrdinal == 1) {
            EventTracker instance3 = EventTracker.getInstance();
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put("mode_chosen", modeChosen);
            instance3.trackEvent("image_display_mode_chose", map2);
            return;
        }
        if (iOrdinal == 2) {
            EventTracker instance4 = EventTracker.getInstance();
            HashMap<String, Object> map3 = new HashMap<>();
            map3.put("mode_chosen", modeChosen);
            instance4.trackEvent("video_display_mode_chose", map3);
            return;
        }
        if (iOrdinal != 3) {
        } else {
            EventTracker instance5 = EventTracker.getInstance();
            HashMap<String, Object> map4 = new HashMap<>();
            map4.put("mode_chosen", modeChosen);
            instance5.trackEvent("unread_display_mode_chose", map4);
        }
    }

    /** A new map holding the two given pairs, as the event parameters are built here. */
    public static HashMap mapOf(String key1, Object value1, String key2, Object value2) {
        // If key1 equals key2, the second value replaces the first.
        HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
}
