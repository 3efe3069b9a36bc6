/*
 * Counts the images and videos in a download request and reports them as analytics events. A video
 * count also includes the videoMap entries. When either count is non-zero, a general
 * user_trigger_download event is sent with file type, source, URL, host and script/version values.
 * A request not from the browser sends download_from_app; one from the browser sends a pair of
 * events for images and a pair for videos, each only if its count is positive. Finally, an appName
 * matching the instagram or facebook string resource triggers reportDownloadClick and one extra
 * per-app click event.
 */
package app.presenter.tasks;

import android.util.SparseArray;


import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;
import app.ads2.SegmentEventMap;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.util2.FormatUtils;
import app.web.AnalyticsReporter;
import app.media3.MediaUtils;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadClickTrackTask implements Runnable {
    public final boolean fromBrowser;
    public final List items;
    public final SparseArray videoMap;
    public final String pageUrl;
    public final String appName;

    public DownloadClickTrackTask(boolean fromBrowser, List items, SparseArray videoMap, String pageUrl, String appName) {
        this.fromBrowser = fromBrowser;
        this.items = items;
        this.videoMap = videoMap;
        this.pageUrl = pageUrl;
        this.appName = appName;
    }

    @Override
    public final void run() {
        Logger2 logger2 = ImageAndVideoDownloadSelectPresenter.logger;
        boolean fromBrowser = this.fromBrowser;
        // Only 1 or 2 can arise here. 1 is used for browser requests and is sent as "1" in the
        // browser events.
        int source = fromBrowser ? 1 : 2;
        List list = items;
        int imageCount = 0;
        int listVideoCount = 0;
        int unknownCount = 0;
        if (list != null && !list.isEmpty()) {
            // The list is cast to MediaEntry elements. Every entry that is neither Video nor
            // Unknown counts as an image below.
            for (MediaEntry mediaEntry : (List<MediaEntry>) list) {
                FileType media = mediaEntry.media;
                if (media == FileType.Video) {
                    listVideoCount++;
                } else if (media == FileType.Unknown) {
                    unknownCount++;
                }
            }
        }
        if (list != null) {
            // For example, a list of 5 entries with 2 Video and 1 Unknown gives 5 - 2 - 1 = 2
            // images. A null list leaves imageCount at 0.
            imageCount = list.size() - listVideoCount - unknownCount;
        }
        SparseArray sparseArray = videoMap;
        int videoCount;
        if (sparseArray != null) {
            // Each videoMap entry adds one video. With 3 map entries and the 2 list videos above,
            // videoCount is 5.
            videoCount = sparseArray.size() + listVideoCount;
        } else {
            videoCount = listVideoCount;
        }
        String pageUrl = this.pageUrl;
        // The general event is skipped only when both counts are 0. Neither count can be negative
        // here.
        if (imageCount != 0 || videoCount != 0) {
            AnalyticsReporter.getInstance();
            String fileType = "";
            // A null pageUrl is replaced by an empty string for this event only. The later events
            // pass pageUrl as given.
            String webUrl = pageUrl == null ? "" : pageUrl;
            // Maps source 1 to "website" and 2 to "app". The empty-string branch cannot be reached
            // with the values set above.
            String sourceName = source != 1 ? source != 2 ? "" : "app" : "website";
            // "both" wins when both counts are positive. For example, 2 images and 5 videos give
            // "both".
            if (imageCount > 0 && videoCount > 0) {
                fileType = "both";
            } else if (imageCount > 0) {
                fileType = "image";
            } else if (videoCount > 0) {
                fileType = "video";
            }
            EventTracker tracker = EventTracker.getInstance();
            HashMap params = new HashMap();
            params.put("file_type", fileType);
            params.put("source", sourceName);
            params.put("web_url", webUrl);
            params.put("host", MediaUtils.extractHost(webUrl));
            params.put("common_js_version", AnalyticsReporter.getCommonJsVersion());
            params.put("host_js_version", AnalyticsReporter.getHostJsVersion(webUrl));
            params.put("app_version_code", AnalyticsReporter.getAppVersionCode());
            // "yes" only when the page is the bundled guide page under the app's assets; any other
            // URL gives "no".
            params.put("sample", webUrl.equals("file:///android_asset/guide/index.html") ? "yes" : "no");
            tracker.trackEvent("user_trigger_download", params);
        }
        String sourceAppName = appName;
        // Sent for every non-browser request, including ones with zero images and videos. appName
        // goes in as given, possibly null.
        if (!fromBrowser) {
            HashMap appParams = new HashMap();
            appParams.put("app", sourceAppName);
            appParams.put("url", pageUrl);
            EventTracker.getInstance().trackEvent("download_from_app", appParams);
        } else {
            // Each media kind that is present produces two events. The first carries host and
            // source; the second carries the count.
            if (imageCount > 0) {
                AnalyticsReporter.getInstance();
                EventTracker tracker = EventTracker.getInstance();
                HashMap params = SegmentEventMap.newSingletonMap("web_url", pageUrl);
                params.put("host", FormatUtils.getHost2(pageUrl));
                params.put("source", String.valueOf(source));
                tracker.trackEvent("download_image_in_browser", params);
                EventTracker tracker1 = EventTracker.getInstance();
                HashMap params1 = SegmentEventMap.newSingletonMap("web_url", pageUrl);
                params1.put("web_url_host", FormatUtils.getHost2(pageUrl));
                params1.put("count", String.valueOf(imageCount));
                tracker1.trackEvent("click_image_download_button_v2", params1);
            }
            if (videoCount > 0) {
                AnalyticsReporter.getInstance();
                EventTracker tracker = EventTracker.getInstance();
                HashMap params = SegmentEventMap.newSingletonMap("web_url", pageUrl);
                params.put("host", FormatUtils.getHost2(pageUrl));
                params.put("source", String.valueOf(source));
                tracker.trackEvent("download_video_in_browser", params);
                EventTracker tracker1 = EventTracker.getInstance();
                HashMap params1 = SegmentEventMap.newSingletonMap("web_url", pageUrl);
                params1.put("web_url_host", FormatUtils.getHost2(pageUrl));
                params1.put("count", String.valueOf(videoCount));
                tracker1.trackEvent("click_video_download_button_v2", params1);
            }
        }
        // appName is compared against the localized instagram and facebook string resources, so a
        // name in another form matches neither.
        if (sourceAppName != null) {
            if (sourceAppName.equals(AppContext.AppContext.getString(R.string.instagram))) {
                AnalyticsReporter.getInstance();
                AnalyticsReporter.reportDownloadClick(imageCount, videoCount, sourceAppName, pageUrl);
                AnalyticsReporter.getInstance();
                // jumpButton is fixed at 1 here, so only click_download_for_ins is sent on this
                // branch.
                int jumpButton = (2 - 1);
                if (jumpButton == 0) {
                    EventTracker.getInstance().trackEvent("click_download_for_fb", null);
                } else if (jumpButton == 1) {
                    EventTracker.getInstance().trackEvent("click_download_for_ins", null);
                }
            } else if (sourceAppName.equals(AppContext.AppContext.getString(R.string.facebook))) {
                AnalyticsReporter.getInstance();
                AnalyticsReporter.reportDownloadClick(imageCount, videoCount, sourceAppName, pageUrl);
                AnalyticsReporter.getInstance();
                // jumpButton is fixed at 0 here, so only click_download_for_fb is sent on this
                // branch.
                int jumpButton = (1 - 1);
                if (jumpButton == 0) {
                    EventTracker.getInstance().trackEvent("click_download_for_fb", null);
                } else if (jumpButton == 1) {
                    EventTracker.getInstance().trackEvent("click_download_for_ins", null);
                }
            }
        }
    }
}
