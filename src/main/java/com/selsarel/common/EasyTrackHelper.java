/*
 * Turns app activity into analytics events. Each public method takes raw inputs such as URLs,
 * hosts, counts, sizes or an AppType. It turns null or empty strings into "", buckets numbers into
 * coarse range labels, and hands an event name plus a parameter map to the shared EasyTracker. The
 * storage and version helpers are static, while the event methods belong to a lazily built
 * singleton whose only state is the fixed percentage label table. Several download events switch
 * to navigation_* events when the page is the bundled guide asset, and the special-URL detection
 * events fire only when the URL fully matches a pattern from the remote config list. Nothing here
 * records what was sent, so repeated calls send repeated events.
 */
package com.selsarel.common;

import android.text.TextUtils;

import com.selsarel.common.util.VDUtils;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.mediadownload.ThMediaDownloader;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.contract.DownloadedListContract;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyTrackHelper {
    /**
     * Logger for debug traces of the events being sent, and for error-level reports of unparsable
     * JSON or bad regex patterns.
     */
    public static final ThLog gDebug = ThLog.fromClass(EasyTrackHelper.class);

    /**
     * Volatile so that the double-checked lazy init in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile EasyTrackHelper instance;

    /**
     * Singleton model
     *
     * @return instance
     */
    public static EasyTrackHelper getInstance() {
        // The first null check skips the lock once the instance exists. The second check, inside
        // the class lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (EasyTrackHelper.class) {
                if (instance == null) {
                    instance = new EasyTrackHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Label table for checkPercentageInterval. Index i covers percentages from 5*i up to just
     * under 5*i+5, so the 21 entries span 0 to just under 105; index 0 is shown as "<5" and index
     * 20 as "100".
     */
    private final String[] percentIntervalArrays = {"<5", "[5,10)", "[10,15)", "[15,20)", "[20,25)", "[25,30)",
            "[30,35)", "[35,40)", "[40,45)", "[45,50)", "[50,55)", "[55,60)", "[60,65)", "[65,70)", "[70,75)",
            "[75,80)", "[80,85)", "[85,90)", "[90,95)", "[95,100)", "100"};

    /**
     * Reads this app's own package version through the Android package info and falls back to "0"
     * when the lookup returns null, so callers always get a numeric string.
     */
    public static String getAppVersionCode() {
        int versionCode = 0;
        AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionInfo(AppContext.getApplication(), AppContext.getApplication().getPackageName());
        if (versionInfo != null) {
            versionCode = versionInfo.versionCode;
        }
        return String.valueOf(versionCode);
    }

    /**
     * Returns "" instead of null or empty; when the value is non-empty, the downloader getter is
     * called a second time to supply it.
     */
    public static String getCommonJsVersion() {
        return TextUtils.isEmpty(ThMediaDownloader.getGlobalJSVersion()) ? "" : ThMediaDownloader.getGlobalJSVersion();
    }

    /**
     * Same empty-to-"" rule as getCommonJsVersion, but looked up per URL; the URL is passed
     * through unchanged.
     */
    public static String getHostJsVersion(String url) {
        return TextUtils.isEmpty(ThMediaDownloader.getHostJSVersion(url)) ? "" : ThMediaDownloader.getHostJSVersion(url);
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private EasyTrackHelper() {

    }

    /**
     * Skips sending when totalSize is zero; this also keeps getStorageAvailablePercentageRange
     * from dividing by a zero total. Both parameters are bucket labels, not raw byte counts.
     */
    public static void sendStorageStatus(FileUtils.StorageInfo storageInfo) {
        long totalSize = storageInfo.totalSize;
        long availableSize = storageInfo.availableSize;

        if (totalSize == 0) {
            return;
        }

        String space = getStorageAvailableRange(availableSize);
        String percentage = getStorageAvailablePercentageRange(totalSize, availableSize);

        EasyTracker.getInstance().sendEvent("user_storage_status", new EasyTracker.EventParamBuilder()
                .add("available_storage", StringUtils.nonNullString(space))
                .add("available_storage_percentage", StringUtils.nonNullString(percentage))
                .build());
    }

    /**
     * Treats availableSize as bytes and uses binary units, so 1 GB here is 1,073,741,824 bytes.
     * Example: 12 GB free is not below the 10 GB cut but is below 20 GB, so the result is
     * "10G~20G".
     */
    public static String getStorageAvailableRange(long availableSize) {
        // MB is a long, so GB and every cut value below are computed in long arithmetic; 5 GB
        // alone is beyond the int range.
        long MB = 1024 * 1024;
        long GB = MB * 1024;
        long cutValue1 = 5 * GB;
        // The cut points come out as 5, 10, 20 and 50 GB. Each branch below is an exclusive upper
        // bound, so exactly 5 GB already counts as "5G~10G".
        long cutValue2 = 2 * cutValue1;
        long cutValue3 = 2 * cutValue2;
        long cutValue4 = 10 * cutValue1;

        String space;
        if (availableSize < cutValue1) {
            space = "<5G";
        } else if (availableSize < cutValue2) {
            space = "5G~10G";
        } else if (availableSize < cutValue3) {
            space = "10G~20G";
        } else if (availableSize < cutValue4) {
            space = "20G~50G";
        } else {
            space = "50G+";
        }
        return space;
    }

    /**
     * totalSpace arrives as a float (sendStorageStatus widens its long into it), and the division
     * is done in double. Example: 3 GB free out of 64 GB is 4.6875 percent, which lands in
     * "2%~5%". A zero total would give infinity or NaN, and both fall through every comparison to
     * ">30%"; sendStorageStatus returns early on a zero total, so that case does not arise from
     * it.
     */
    public static String getStorageAvailablePercentageRange(float totalSpace, long availableSpace) {
        double percentage = (double) availableSpace / totalSpace * 100;
        String storagePercentage;
        if (percentage < 1) {
            storagePercentage = "<1%";
        } else if (percentage < 2) {
            storagePercentage = "1%~2%";
        } else if (percentage < 5) {
            storagePercentage = "2%~5%";
        } else if (percentage < 10) {
            storagePercentage = "5%~10%";
        } else if (percentage < 30) {
            storagePercentage = "10%~30%";
        } else {
            storagePercentage = ">30%";
        }
        return storagePercentage;
    }

    /**
     * Fires only when the time since the stored first open is strictly between 24 and 48 hours.
     * Example: a first open 30 hours ago gives a gap of 108,000,000 ms, inside the 86,400,000 to
     * 172,800,000 window, so the event is sent. Each call inside that window sends it again.
     */
    public void sendNextDayOpenEvent() {
        long firstOpenTime = ConfigHost.getFirstOpenTime(AppContext.get());
        long gap = System.currentTimeMillis() - firstOpenTime;
        if (gap > (24 * 3600 * 1000) && gap < (2 * 24 * 3600 * 1000)) {
            gDebug.d("sendNextDayOpenEvent");
            EasyTracker.getInstance().sendEvent("next_day_open", null);
        }
    }

    /**
     * Sends the generic page_view event, not a bookmark-specific name.
     */
    public void clickBookmark() {
        gDebug.d("clickBookmark");
        EasyTracker.getInstance().sendEvent("page_view", null);
    }

    public void sendNavigationTryDownload() {
        gDebug.d("sendNavigationTryDownload");
        EasyTracker.getInstance().sendEvent("navigation_download_create", null);
    }

    /**
     * Called only from the guide-page branch of startDownloadVideo, in place of
     * download_video_start_v2.
     */
    private void startNavigationTryDownload() {
        gDebug.d("startNavigationTryDownload");
        EasyTracker.getInstance().sendEvent("navigation_download_start", null);
    }

    /**
     * Called only from the guide-page branch of videoDownloadSuccess.
     */
    private void navigationTryDownloadSuccess() {
        gDebug.d("navigationTryDownloadSuccess");
        EasyTracker.getInstance().sendEvent("navigation_download_success", null);
    }

    /**
     * Called only from the guide-page branch of videoDownloadFailed.
     */
    private void navigationTryDownloadFailed() {
        gDebug.d("navigationTryDownloadFailed");
        EasyTracker.getInstance().sendEvent("navigation_download_fail", null);
    }

    public void clickImageFabInBrowser() {
        gDebug.d("clickImageFabInBrowser");
        EasyTracker.getInstance().sendEvent("click_image_detect_fab_in_browser", null);
    }

    public void clickVideoFabInBrowser() {
        gDebug.d("clickFabInBrowser");
        EasyTracker.getInstance().sendEvent("click_video_detect_fab_in_browser_v1", null);
    }

    /**
     * Reports a newly created download. When webUrl ends with the bundled guide page path,
     * navigation_download_create is sent instead and the regular event is skipped. The same split
     * appears in startDownloadVideo, videoDownloadSuccess and videoDownloadFailed, so guide-page
     * tries are counted apart from real downloads.
     */
    public void createDownloadTask(String webUrl, String host, int quality, String durationInterval, int source) {
        gDebug.d("createDownloadTask. web_url = " + webUrl + ". host = " + host
                + ". quality = " + quality
                + ". source = " + source
                + ". duration_interval = " + durationInterval);

        if (webUrl != null && webUrl.endsWith("file:///android_asset/guide/index.html")) {
            sendNavigationTryDownload();
            gDebug.d("navigationUrl. Needn't send event");
            return;
        }

        // quality is added as an int here, while startDownloadVideo adds the same value as a
        // string.
        EasyTracker.getInstance().sendEvent("download_video_create_v2", new EasyTracker.EventParamBuilder()
                .add("web_url", StringUtils.nonNullString(webUrl))
                .add("web_url_host", StringUtils.nonNullString(host))
                .add("quality", quality)
                .add("interval", durationInterval)
                .add("source", String.valueOf(source))
                .build());
    }

    /**
     * The parameter order differs from createDownloadTask: durationInterval comes before quality
     * here, so callers must not swap them.
     */
    public void startDownloadVideo(String webUrl, String host, String durationInterval, int quality, int source) {
        gDebug.d("startDownloadVideo. web_url = " + webUrl + ". host = " + host
                + ". quality = " + quality
                + ". source = " + source
                + ". duration_interval = " + durationInterval);

        if (webUrl != null && webUrl.endsWith("file:///android_asset/guide/index.html")) {
            startNavigationTryDownload();
            gDebug.d("navigationUrl. Needn't send event");
            return;
        }

        // Read on every call, so use_vpn reflects the network state at the moment the download
        // starts.
        boolean usingVPN = AndroidUtils.isUsingVPN(AppContext.get());
        EasyTracker.getInstance().sendEvent("download_video_start_v2", new EasyTracker.EventParamBuilder()
                .add("web_url", StringUtils.nonNullString(webUrl))
                .add("web_url_host", StringUtils.nonNullString(host))
                .add("interval", StringUtils.nonNullString(durationInterval))
                .add("quality", String.valueOf(quality)) // 视频质量
                .add("use_vpn", usingVPN ? "yes" : "no")
                .add("source", String.valueOf(source))
                .build());
    }

    /**
     * Success counterpart of createDownloadTask. The interval is keyed as duration_interval here,
     * not interval.
     */
    public void videoDownloadSuccess(String webUrl, String host, int quality, String durationInterval, int source) {
        gDebug.d("videoDownloadSuccess. web_url = " + webUrl + ". host = " + host
                + ". quality = " + quality
                + ". source = " + source
                + ". duration_interval = " + durationInterval);


        if (webUrl != null && webUrl.endsWith("file:///android_asset/guide/index.html")) {
            navigationTryDownloadSuccess();
            gDebug.d("navigationUrl. Needn't send event");
            return;
        }
        EasyTracker.getInstance().sendEvent("download_video_success_v2", new EasyTracker.EventParamBuilder()
                .add("web_url", StringUtils.nonNullString(webUrl))
                .add("web_url_host", StringUtils.nonNullString(host))
                .add("quality", quality)
                .add("duration_interval", StringUtils.nonNullString(durationInterval))
                .add("source", String.valueOf(source))
                .build());
    }

    /**
     * Failure counterpart of createDownloadTask. The host key is "host" here, not web_url_host,
     * and errorCode is sent as its decimal string.
     */
    public void videoDownloadFailed(String webUrl,
                                    String host,
                                    int quality,
                                    String durationInterval,
                                    int source,
                                    int errorCode) {
        gDebug.d("videoDownloadFailed. web_url = " + webUrl + ". host = " + host
                + ". quality = " + quality
                + ". source = " + source
                + ". duration_interval = " + durationInterval
                + ", error_code: " + errorCode);


        if (webUrl != null && webUrl.endsWith("file:///android_asset/guide/index.html")) {
            navigationTryDownloadFailed();
            gDebug.d("navigationUrl. Needn't send event");
            return;
        }

        EasyTracker.getInstance().sendEvent("download_video_failed_v2", new EasyTracker.EventParamBuilder()
                .add("web_url", StringUtils.nonNullString(webUrl))
                .add("host", StringUtils.nonNullString(host))
                .add("quality", quality)
                .add("duration_interval", StringUtils.nonNullString(durationInterval))
                .add("source", String.valueOf(source))
                .add("error_code", String.valueOf(errorCode))
                .build());
    }

    /**
     * Unlike the other download events, a guide-page URL here is dropped without any navigation
     * event being sent.
     */
    public void videoDownloadFailedAlways(String webUrl, String host, int quality, String durationInterval) {
        gDebug.d("videoDownloadFailedAlways. web_url = " + webUrl + ". host = " + host
                + ". quality = " + quality
                + ". duration_interval = " + durationInterval);

        if (webUrl != null && webUrl.endsWith("file:///android_asset/guide/index.html")) {
            gDebug.d("navigationUrl. Needn't send event");
            return;
        }

        EasyTracker.getInstance().sendEvent("download_video_always_failed_v2", new EasyTracker.EventParamBuilder()
                .add("web_url", StringUtils.nonNullString(webUrl))
                .add("host", host)
                .add("quality", quality)
                .add("duration_interval", StringUtils.nonNullString(durationInterval))
                .build());
    }

    /**
     * Sends download_start with the task's host. The host is empty when the task is null, has no
     * web URL, or its URL yields no host. getHost is called again in the else branch to produce
     * the value that was just checked.
     */
    public void sendDownloadStart(DownloadTaskData downloadTaskData) {
        gDebug.d("videoDownloadStart");
        if (downloadTaskData == null
                || TextUtils.isEmpty(downloadTaskData.getWebUrl())
                || TextUtils.isEmpty(StringUtils.getHost(downloadTaskData.getWebUrl()))) {
            EasyTracker.getInstance().sendEvent("download_start", new EasyTracker.EventParamBuilder()
                    .add("host", "")
                    .build());
        } else {
            EasyTracker.getInstance().sendEvent("download_start", new EasyTracker.EventParamBuilder()
                    .add("host", StringUtils.getHost(downloadTaskData.getWebUrl()))
                    .build());
        }
    }

    public void sendDownloadSuccess() {
        gDebug.d("videoDownloadSuccess");
        EasyTracker.getInstance().sendEvent("download_success", null);
    }

    public void sendEnterViewSelectPage() {
        gDebug.d("videoEnterViewSelectPage");
        EasyTracker.getInstance().sendEvent("enter_view_select_page", null);
    }

    public void clickImagePreView() {
        gDebug.d("clickImagePreView");
        EasyTracker.getInstance().sendEvent("click_preview_image_in_detect_page", null);
    }

    public void clickSelectInImagePreView() {
        gDebug.d("clickSelectInImagePreView");
        EasyTracker.getInstance().sendEvent("select_picture_in_preview_image_page", null);
    }

    public void clickSelectAllImageInDetectPage() {
        gDebug.d("clickSelectAllImageInDetectPage");
        EasyTracker.getInstance().sendEvent("click_select_all_image_in_detect_page", null);
    }

    /**
     * Uses the localized display name from AppType as the app parameter; when that name is empty,
     * no event is sent.
     */
    public void clickAppTips(AppType appType) {
        String app = appType.getName(AppContext.get());
        if (TextUtils.isEmpty(app)) {
            return;
        }
        gDebug.d("clickAppTips. app = " + app);
        EasyTracker.getInstance().sendEvent("click_app_tip", new EasyTracker.EventParamBuilder()
                .add("app", app)
                .build());
    }

    /**
     * Unlike clickAppTips, app is passed through unchecked, even when it is null or empty.
     */
    public void clickToJumpApp(String app) {
        gDebug.d("clickToJumpApp. app = " + app);
        EasyTracker.getInstance().sendEvent("open_social_app", new EasyTracker.EventParamBuilder()
                .add("app", app)
                .build());
    }


    public void startDetectFromApp(String app, String url) {
        gDebug.d("startDetectFromApp. app = " + app + ". url = " + url);
        EasyTracker.getInstance().sendEvent("detect_url_from_app_start_v1", new EasyTracker.EventParamBuilder()
                .add("app", app)
                .add("url", url)
                .build());
    }

    public void loginStart(String app) {
        gDebug.d("startLogin. app = " + app);
        EasyTracker.getInstance().sendEvent("detect_url_from_app_login_start_v1", new EasyTracker.EventParamBuilder()
                .add("app", app)
                .build());
    }

    public void loginSuccess() {
        gDebug.d("loginSuccess");
        EasyTracker.getInstance().sendEvent("detect_url_from_app_login_success_v1", null);
    }

    public void loginFail() {
        gDebug.d("loginFail");
        EasyTracker.getInstance().sendEvent("detect_url_from_app_login_fail_v1", null);
    }

    /**
     * Builds the same detect_fail_auto_report event as detectSpecialUrlFail, but with source "app"
     * and an error code supplied by the caller. url is replaced by "" first, so the host and JS
     * version lookups never receive null. The host also falls back to "" when none can be
     * extracted.
     */
    public void detectFromAppFail(String url, String errorCode) {
        url = TextUtils.isEmpty(url) ? "" : url;
        String host = TextUtils.isEmpty(VDUtils.getHostName(url)) ? "" : VDUtils.getHostName(url);
        String commonJSVersion = getCommonJsVersion();
        String hostJSVersion = getHostJsVersion(url);

        gDebug.d("detectFromAppFail. url = " + url + ". errorCode = " + errorCode);
        EasyTracker.getInstance().sendEvent("detect_fail_auto_report", new EasyTracker.EventParamBuilder()
                .add("source", "app")
                .add("common_js_version", commonJSVersion)
                .add("host_js_version", hostJSVersion)
                .add("app_version_code", getAppVersionCode())
                .add("web_url", url)
                .add("host", host)
                .add("error_code", errorCode)
                .build());
    }

    public void detectFromAppSuccess(String app, String url) {
        gDebug.d("detectFromAppSuccess. app = " + app + ". url = " + url);
        EasyTracker.getInstance().sendEvent("detect_url_from_app_success_v1", new EasyTracker.EventParamBuilder()
                .add("app", app)
                .add("url", url)
                .build());
    }

    /**
     * Sends detect_start_v2_ with the matched remote-config name appended; for example, an entry
     * named "video" gives "detect_start_v2_video". Empty URLs and URLs that match no entry send
     * nothing.
     */
    public void startDetectInSpecialUrl(String urlString) {
        gDebug.d("startDetectInSpecialUrl. ");
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        String name = checkIfSpecialUrlAndGetName(urlString);
        if (name != null) {
            gDebug.d("startDetectInSpecialUrl. send event.");
            EasyTracker.getInstance().sendEvent("detect_start_v2_" + name,
                    new EasyTracker.EventParamBuilder()
                            .add("web_url", urlString)
                            .add("host", VDUtils.getHostName(urlString))
                            .build());
        }
    }

    /**
     * Reports only URLs that match the special list, using the shared detect_fail_auto_report
     * event with source "website". error_code is always sent as "0" because errorCode is fixed at
     * zero.
     */
    public void detectSpecialUrlFail(String urlString) {
        gDebug.d("detectSpecialUrlFail. ");
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        String name = checkIfSpecialUrlAndGetName(urlString);
        if (name == null) {
            return;
        }

        int errorCode = 0;
        String commonJSVersion = getCommonJsVersion();
        String hostJSVersion = getHostJsVersion(urlString);
        gDebug.d("detectSpecialUrlFail. send event.");
        EasyTracker.getInstance().sendEvent("detect_fail_auto_report", new EasyTracker.EventParamBuilder()
                .add("source", "website")
                .add("web_url", urlString)
                .add("host", VDUtils.getHostName(urlString))
                .add("common_js_version", commonJSVersion)
                .add("host_js_version", hostJSVersion)
                .add("app_version_code", getAppVersionCode())
                .add("error_code", String.valueOf(errorCode))
                .build());
    }

    /**
     * Same matching rules as startDetectInSpecialUrl, with the detect_cancel_v2_ prefix.
     */
    public void detectSpecialUrlCancel(String urlString) {
        gDebug.d("detectSpecialUrlCancel. ");
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        String name = checkIfSpecialUrlAndGetName(urlString);
        if (name != null) {
            gDebug.d("detectSpecialUrlCancel. send event.");
            EasyTracker.getInstance().sendEvent("detect_cancel_v2_" + name,
                    new EasyTracker.EventParamBuilder()
                            .add("web_url", urlString)
                            .add("host", VDUtils.getHostName(urlString))
                            .build());
        }
    }

    /**
     * Same matching rules as startDetectInSpecialUrl, with the detect_success_v2_ prefix.
     */
    public void detectSpecialUrlSuccess(String urlString) {
        gDebug.d("detectSpecialUrlSuccess. ");
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        String name = checkIfSpecialUrlAndGetName(urlString);
        if (name != null) {
            gDebug.d("detectSpecialUrlSuccess. send event.");
            EasyTracker.getInstance().sendEvent("detect_success_v2_" + name,
                    new EasyTracker.EventParamBuilder()
                            .add("web_url", urlString)
                            .add("host", VDUtils.getHostName(urlString))
                            .build());
        }
    }

    /**
     * Always sends three bucketed count events. Unread rates are sent only when there are more
     * than 5 videos or more than 10 images, which also keeps the division away from zero. Example:
     * 40 videos with 13 unread gives 1300 / 40 = 32.5 percent, index 6, label "[30,35)".
     */
    public void sendDownloadTaskData(int videoCount, int imageCount,
                                     int unreadCount, int unreadImageCount, int fileCount) {
        gDebug.d("sendDownloadTaskData");
        String videoCountValue = checkDigitalInterval(videoCount);
        String imageCountValue = checkDigitalInterval(imageCount);
        String fileCountValue = checkDigitalInterval(fileCount);

        EasyTracker.getInstance().sendEvent("all_video_count", new EasyTracker.EventParamBuilder()
                .add("count", videoCountValue)
                .build());

        EasyTracker.getInstance().sendEvent("all_image_count", new EasyTracker.EventParamBuilder()
                .add("count", imageCountValue)
                .build());

        EasyTracker.getInstance().sendEvent("all_file_count", new EasyTracker.EventParamBuilder()
                .add("count", fileCountValue)
                .build());

        if (videoCount > 5) {
            // unreadCount * 100 is computed in int before the cast to double, so the count must
            // stay below about 21,474,836 to avoid wrapping.
            String unreadRateValue = checkPercentageInterval((double) (unreadCount * 100) / videoCount);
            EasyTracker.getInstance().sendEvent("video_unread_rate", new EasyTracker.EventParamBuilder()
                    .add("count", unreadRateValue)
                    .build());
        }

        if (imageCount > 10) {
            String unreadRateValue = checkPercentageInterval((double) (unreadImageCount * 100) / imageCount);
            EasyTracker.getInstance().sendEvent("image_unread_rate", new EasyTracker.EventParamBuilder()
                    .add("count", unreadRateValue)
                    .build());
        }
    }

    /**
     * Reuses the same buckets as the library counts; for example, 7 vault files gives "[5,10)".
     */
    public void sendVaultDownloadTaskData(int vaultNum) {
        gDebug.d("sendVaultDownloadTaskData. vaultNum = " + vaultNum);
        String count = checkDigitalInterval(vaultNum);

        EasyTracker.getInstance().sendEvent("all_file_count_in_vault", new EasyTracker.EventParamBuilder()
                .add("count", count)
                .build());
    }

    /**
     * Picks the event name from the filter tab and sends mode as an int. A filterType outside the
     * four listed cases sends nothing, and a null one throws from the switch.
     */
    public void sendDisplayModeChose(DownloadedListContract.FilterType filterType, int mode) {
        switch (filterType) {
            case All:
                EasyTracker.getInstance().sendEvent("all_display_mode_chose", new EasyTracker.EventParamBuilder()
                        .add("mode_chosen", mode)
                        .build());
                break;
            case Video:
                EasyTracker.getInstance().sendEvent("video_display_mode_chose", new EasyTracker.EventParamBuilder()
                        .add("mode_chosen", mode)
                        .build());
                break;
            case Image:
                EasyTracker.getInstance().sendEvent("image_display_mode_chose", new EasyTracker.EventParamBuilder()
                        .add("mode_chosen", mode)
                        .build());
                break;
            case Unread:
                EasyTracker.getInstance().sendEvent("unread_display_mode_chose", new EasyTracker.EventParamBuilder()
                        .add("mode_chosen", mode)
                        .build());
                break;
        }
    }

    /**
     * Instagram maps to source "1" and Facebook to "2"; sendJsButtonDetectSuccess and
     * sendJsButtonDetectCancel use the same mapping. Any other AppType sends nothing.
     */
    public void sendJsButtonClickEvent(AppType appType) {
        switch (appType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("js_button_click", new EasyTracker.EventParamBuilder()
                        .add("source", String.valueOf(1))
                        .build());
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("js_button_click", new EasyTracker.EventParamBuilder()
                        .add("source", String.valueOf(2))
                        .build());
                break;
        }
    }

    /**
     * An empty or null URL is sent as "". The event fires only for Instagram or Facebook, with the
     * same source codes as sendJsButtonClickEvent.
     */
    public void sendJsButtonDetectSuccess(AppType appType, String url) {
        String url_temp;
        if (TextUtils.isEmpty(url)) {
            url_temp = "";
        } else {
            url_temp = url;
        }
        switch (appType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("js_button_detect_success", new EasyTracker.EventParamBuilder()
                        .add("source", String.valueOf(1))
                        .add("web_url", url_temp)
                        .build());
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("js_button_detect_success", new EasyTracker.EventParamBuilder()
                        .add("source", String.valueOf(2))
                        .add("web_url", url_temp)
                        .build());
                break;
        }
    }

    /**
     * isLongTime is sent under long_time as "1" or "0"; URL and source handling match
     * sendJsButtonDetectSuccess.
     */
    public void sendJsButtonDetectCancel(AppType appType, String url, boolean isLongTime) {
        String url_temp;
        if (TextUtils.isEmpty(url)) {
            url_temp = "";
        } else {
            url_temp = url;
        }
        String ifLongTime;
        if (isLongTime) {
            ifLongTime = String.valueOf(1);
        } else {
            ifLongTime = String.valueOf(0);
        }
        switch (appType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("js_button_detect_cancel", new EasyTracker.EventParamBuilder()
                        .add("source", String.valueOf(1))
                        .add("web_url", url_temp)
                        .add("long_time", ifLongTime)
                        .build());
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("js_button_detect_cancel", new EasyTracker.EventParamBuilder()
                        .add("source", String.valueOf(2))
                        .add("web_url", url_temp)
                        .add("long_time", ifLongTime)
                        .build());
                break;
        }
    }

    /**
     * Unlike the other js_button events, source is a caller string passed as is, with null or
     * empty turned into "". Both counts are sent as decimal strings.
     */
    public void sendJsButtonDownloadMedia(String source, String pageUrl, int imgCount, int videoCount) {
        pageUrl = TextUtils.isEmpty(pageUrl) ? "" : pageUrl;
        source = TextUtils.isEmpty(source) ? "" : source;
        EasyTracker.getInstance().sendEvent("js_button_click_download", new EasyTracker.EventParamBuilder()
                .add("source", source)
                .add("web_url", pageUrl)
                .add("image_count", String.valueOf(imgCount))
                .add("video_count", String.valueOf(videoCount))
                .build());
    }

    /**
     * Maps the download source string to an AppType and sends a platform-specific login-page
     * event. Empty sources, and sources other than Instagram or Facebook, send nothing.
     */
    public void sendLoginDetected(String downloadSource) {
        if (TextUtils.isEmpty(downloadSource)) {
            return;
        }

        AppType downloadAppType = AppType.parseFrom(downloadSource);
        switch (downloadAppType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("visit_ins_login_page", null);
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("visit_fb_login_page", null);
                break;
        }
    }

    /**
     * Same parsing and filtering as sendLoginDetected, but reports a visit to the platform's main
     * page.
     */
    public void sendLoginSuccess(String downloadSource) {
        if (TextUtils.isEmpty(downloadSource)) {
            return;
        }

        AppType downloadAppType = AppType.parseFrom(downloadSource);
        switch (downloadAppType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("visit_ins_main_page", null);
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("visit_fb_main_page", null);
                break;
        }
    }

    /**
     * Same parsing and filtering as sendLoginDetected, but reports a tap on the platform's
     * download icon.
     */
    public void sendClickInsOrFacebookButton(String downloadSource) {
        if (TextUtils.isEmpty(downloadSource)) {
            return;
        }

        AppType downloadAppType = AppType.parseFrom(downloadSource);
        switch (downloadAppType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("click_ins_download_icon", null);
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("click_fb_download_icon", null);
                break;
        }
    }

    /**
     * Takes an AppType directly instead of a source string, so no parsing or empty check happens
     * here.
     */
    public void sendInsOrFaceBookDetectedSuccess(AppType downloadAppType) {
        switch (downloadAppType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("detected_by_ins_download_icon", null);
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("detected_by_fb_download_icon", null);
                break;
        }

    }

    /**
     * triggerEvent is a JSON string whose web_url, error_code and error_message are read with opt
     * getters, so missing keys become "" or 0 instead of errors. The event is sent only when
     * error_code equals CATEGORY_NO_MEDIA and downloadSource is non-null, and only for Instagram
     * or Facebook. Text that is not valid JSON is logged and dropped.
     */
    public void sendInsOrFacebookDetectedFail(String triggerEvent, String downloadSource) {
        if (triggerEvent == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(triggerEvent);
            String webUrl = jsonObject.optString("web_url");
            long error_code = jsonObject.optLong("error_code");
            long CATEGORY_NO_MEDIA = 10003;
            String error_message = jsonObject.optString("error_message");
            if (error_code != CATEGORY_NO_MEDIA || downloadSource == null) {
                return;
            }
            AppType appType = AppType.parseFrom(downloadSource);
            switch (appType) {
                case Instagram:
                    EasyTracker.getInstance().sendEvent("detect_failed_by_ins_download_icon", new EasyTracker.EventParamBuilder()
                            .add("web_url", webUrl)
                            .add("error_code", String.valueOf(error_code))
                            .add("error_message", error_message)
                            .build());
                    break;
                case Facebook:
                    EasyTracker.getInstance().sendEvent("detect_failed_by_fb_download_icon", new EasyTracker.EventParamBuilder()
                            .add("web_url", webUrl)
                            .add("error_code", String.valueOf(error_code))
                            .add("error_message", error_message)
                            .build());
                    break;
            }
        } catch (JSONException e) {
            gDebug.e("parse json error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Platform-specific event for pressing download after an icon detection; other types send
     * nothing.
     */
    public void sendClickDownloadButtonAfterInsOrFacebookDetected(AppType downloadAppType) {
        switch (downloadAppType) {
            case Instagram:
                EasyTracker.getInstance().sendEvent("click_download_for_ins", null);
                break;
            case Facebook:
                EasyTracker.getInstance().sendEvent("click_download_for_fb", null);
                break;
        }
    }

    /**
     * triggerMode 1 maps to "website" and 2 to "app"; anything else leaves source as "". file_type
     * is "both", "image" or "video" depending on which sizes are positive, and "" when neither is.
     * Example: 3 images and 0 videos gives "image". sample is "yes" only when webUrl equals the
     * guide page exactly, a stricter test than the endsWith used by the download methods.
     */
    public void sendTriggerDownloadEvent(int imageSize, int videoSize, int triggerMode, String webUrl) {
        // Null becomes "" before the equals call and the host and JS version lookups below.
        webUrl = webUrl == null ? "" : webUrl;

        String fileTypeValue = "";
        String source = "";
        // 1: triggered from the website, 2: triggered from the app
        switch (triggerMode) {
            case 1:
                source = "website";
                break;
            case 2:
                source = "app";
                break;
            default:
                break;
        }

        if (imageSize > 0 && videoSize > 0) {
            fileTypeValue = "both";
        } else if (imageSize > 0) {
            fileTypeValue = "image";
        } else if (videoSize > 0) {
            fileTypeValue = "video";
        }

        EasyTracker.getInstance().sendEvent("user_trigger_download", new EasyTracker.EventParamBuilder()
                .add("file_type", fileTypeValue)
                .add("source", source)
                .add("web_url", webUrl)
                .add("host", VDUtils.getHostName(webUrl))
                .add("common_js_version", EasyTrackHelper.getCommonJsVersion())
                .add("host_js_version", EasyTrackHelper.getHostJsVersion(webUrl))
                .add("app_version_code", EasyTrackHelper.getAppVersionCode())
                .add("sample", webUrl.equals("file:///android_asset/guide/index.html") ? "yes" : "no")
                .build());
    }

    /**
     * Sends two events per call. source here is the raw triggerMode number, not the website/app
     * word used by sendTriggerDownloadEvent.
     */
    public void sendImageEvents(String url, int triggerMode, int imageSize) {
        EasyTracker.getInstance().sendEvent("download_image_in_browser", new EasyTracker.EventParamBuilder()
                .add("web_url", url)
                .add("host", StringUtils.getHost(url))
                .add("source", String.valueOf(triggerMode))
                .build());
        EasyTracker.getInstance().sendEvent("click_image_download_button_v2", new EasyTracker.EventParamBuilder()
                .add("web_url", url)
                .add("web_url_host", StringUtils.getHost(url))
                .add("count", String.valueOf(imageSize))
                .build());
    }

    /**
     * Video twin of sendImageEvents, with the same two-event pattern and the raw triggerMode as
     * source.
     */
    public void sendVideoEvents(String url, int triggerMode, int videoSize) {
        EasyTracker.getInstance().sendEvent("download_video_in_browser", new EasyTracker.EventParamBuilder()
                .add("web_url", url)
                .add("host", StringUtils.getHost(url))
                .add("source", String.valueOf(triggerMode))
                .build());
        EasyTracker.getInstance().sendEvent("click_video_download_button_v2", new EasyTracker.EventParamBuilder()
                .add("web_url", url)
                .add("web_url_host", StringUtils.getHost(url))
                .add("count", String.valueOf(videoSize))
                .build());
    }

    /**
     * This function checks if the provided url is in the special list or not,
     * as result it would return the key (name of the list item, used by EasyTrackerEvent)
     * if matches, or return null if it is not in special list.
     *
     * @param urlString the url to check
     * @return null for not a special url or a string indicates the special category.
     */
    private String checkIfSpecialUrlAndGetName(String urlString) {
        // Walks the remote special-URL list in order and returns the name of the first entry whose
        // pattern matches the whole URL. Pattern.matches requires a full match; a substring is not
        // enough. A missing list gives null. An entry whose pattern fails to compile is logged and
        // skipped, and the loop goes on. A matching entry with no name returns null, which callers
        // treat the same as no match, and the search stops there.
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }

        ThJSONArray specialUrlArray = AppRemoteConfigHelper.getSpecialUrlList();
        if (specialUrlArray != null) {
            int length = specialUrlArray.length();
            for (int i = 0; i < length; ++i) {
                ThJSONObject specialUrlItem = specialUrlArray.getJSONObject(i);
                String name = specialUrlItem.getString("name", null);
                String pattern = specialUrlItem.getString("pattern", null);

                if (name != null && pattern != null) {
                    gDebug.d("name = " + name + ", pattern = " + pattern);
                }

                try {
                    if (pattern != null) {
                        // Compiles the pattern again on every call; an entry with a null pattern
                        // is never tested.
                        boolean isMatched = Pattern.matches(pattern, urlString);
                        gDebug.d("isMatch pattern: " + isMatched);
                        if (isMatched) {
                            return name;
                        }
                    }

                } catch (PatternSyntaxException e) {
                    gDebug.e(e);
                }
            }
        }
        return null;
    }

    /**
     * Counts under 5 are reported exactly, so 3 gives "3"; larger counts go into half-open ranges,
     * so 250 gives "[100,500)". Counts of 10000 and up give ">10000", and a negative count is sent
     * as its own number.
     */
    private String checkDigitalInterval(int digital) {
        if (digital < 5) {
            return String.valueOf(digital);
        } else if (digital < 10) {
            return "[5,10)";
        } else if (digital < 20) {
            return "[10,20)";
        } else if (digital < 50) {
            return "[20,50)";
        } else if (digital < 100) {
            return "[50,100)";
        } else if (digital < 500) {
            return "[100,500)";
        } else if (digital < 1000) {
            return "[500,1000)";
        } else if (digital < 5000) {
            return "[1000,5000)";
        } else if (digital < 10000) {
            return "[5000,10000)";
        } else {
            return ">10000";
        }
    }

    /**
     * Divides by 5 and truncates to pick the label: 37.5 gives index 7, "[35,40)", and exactly 100
     * gives index 20, "100". Values of 105 or more, which occur when the unread count exceeds the
     * total, fall outside the table and return "0".
     */
    private String checkPercentageInterval(Double percentage) {
        int index = (int) (percentage / 5);
        if (index < percentIntervalArrays.length) {
            return percentIntervalArrays[index];
        } else {
            return "0";
        }
    }
}
