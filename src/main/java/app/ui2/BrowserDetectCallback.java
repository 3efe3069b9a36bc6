/*
 * Turns media-detector reports for a browser tab into UI and download work. secondaryWebView gets
 * header reloads and is the only view shouldHandle accepts, while cookie results go to both web
 * views. showLoading opens the detecting dialog and arms a cancel flag that isEnabled reads before
 * dismissing it. onDetectStart and onMediaFetched open DetectActivity with the referrer url, the
 * latter throttled. onDownloadData queues video entries and onMediaFound queues images, each with
 * its pre-download controller.
 */
package app.ui2;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.download.model.VideoPreDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.activity.DetectActivity;
import com.selsarel.main.ui.fragment.dialogfragment.DetectingDialogFragment;
import com.welvelix.common.util.DataRepository;

import org.json.JSONObject;

import java.util.HashMap;

import app.injection.DetectCallback;
import pushinfo.PushInfo;

/**
 * The browser tab's media detector callback: what the page's script reports through the JS bridge
 * (app.injection.MediaDetector) becomes the detecting dialog, the detect screen with the found media
 * and the videos and images kept for the tab's page.
 */
public final class BrowserDetectCallback implements DetectCallback {
    public final BrowserFragment browser;
    /**
     * elapsedRealtime of the last onMediaFetched that opened the detect screen; it starts at 0, so
     * the first call passes.
     */
    public long lastShowDialogTime;
    // Set when the user cancels the detecting dialog; reset on each showLoading.
    public boolean userCancelled;

    public BrowserDetectCallback(BrowserFragment browser) {
        this.browser = browser;
    }

    /**
     * Accepts only the tab's secondaryWebView; the main webView gives false too.
     */
    @Override
    public boolean shouldHandle(WebView webView) {
        // A null WebView is never the background one.
        return webView != null && webView == browser.secondaryWebView;
    }

    @Override
    public void onResponseHeaders(String url, HashMap<String, String> headers) {
        // Without a secondary view the url is dropped; otherwise it loads there, with the headers
        // when any were given.
        if (browser.secondaryWebView == null) {
            return;
        }
        if (headers != null) {
            browser.secondaryWebView.loadUrl(url, headers);
        } else {
            browser.secondaryWebView.loadUrl(url);
        }
    }

    @Override
    public void onCookieResult(String result, String jsCallbackFunc) {
        // Both strings become JS string literals, so page text can't end the call early.
        String js = "getResponseFromClient(" + JSONObject.quote(result) + "," + JSONObject.quote(jsCallbackFunc) + ")";
        // Example: result abc and function cb give getResponseFromClient("abc","cb"); the script
        // runs in each view that exists and its return value is discarded.
        if (browser.secondaryWebView != null) {
            browser.secondaryWebView.evaluateJavascript(js, null);
        }
        if (browser.webView != null) {
            browser.webView.evaluateJavascript(js, null);
        }
    }

    @Override
    public void showLoading() {
        FragmentActivity activity = browser.getActivity();
        String url = browser.getReferrerUrl();
        if (activity == null || url == null) {
            return;
        }
        // Cleared before showing, so a cancel from an earlier dialog does not block dismissal of
        // this one.
        userCancelled = false;
        DetectingDialogFragment.getInstance(AppType.parseFrom(url)).showSafely(activity, "DetectingDialogFragment");
        // A new listener for the same key replaces the previous one, so repeated calls do not
        // stack; it is removed when the activity is destroyed.
        activity.getSupportFragmentManager().setFragmentResultListener(DetectingDialogFragment.REQUEST_CANCEL, activity,
                (requestKey, result) -> userCancelled = true);
    }

    /**
     * The page asks to dismiss the detecting dialog: true when it was still shown and the user had
     * not cancelled it.
     */
    @Override
    public boolean isEnabled() {
        if (browser.getActivity() == null || userCancelled) {
            return false;
        }
        // Looked up by the tag showLoading used; dismissing is a side effect of this check, and
        // state loss is allowed so it also works after onSaveInstanceState.
        Fragment fragment = browser.getActivity().getSupportFragmentManager().findFragmentByTag("DetectingDialogFragment");
        if (fragment instanceof DetectingDialogFragment) {
            ((DetectingDialogFragment) fragment).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onDetectStart() {
        if (browser.getContext() == null) {
            return;
        }
        // Opens the detect screen with only the referrer url; unlike onMediaFetched, nothing is
        // published to DataRepository first.
        Intent intent = new Intent(browser.getContext(), DetectActivity.class);
        intent.putExtra("url", browser.getReferrerUrl());
        browser.startActivity(intent);
    }

    @Override
    public void onMediaFetched(MediaDownloadData data) {
        if (browser.getContext() == null) {
            return;
        }
        // A repeat of the page's list within 500 ms is ignored.
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 10,000 and 10,300 ms; the second is dropped (300 < 500) and leaves the
        // time at 10,000, so a call at 10,600 passes.
        if (now - lastShowDialogTime < 500L) {
            return;
        }
        lastShowDialogTime = now;
        // Published before the activity starts, so the data is already stored under
        // DetectActivity_result when it opens.
        DataRepository.getInstance().produceData("DetectActivity_result", data);
        Intent intent = new Intent(browser.getContext(), DetectActivity.class);
        intent.putExtra("url", browser.getReferrerUrl());
        browser.startActivity(intent);
    }

    @Override
    public void onDownloadData(VideoDownloadData data) {
        // Entries of one report without a group id share this time as their group.
        long now = System.currentTimeMillis();
        // One pre-download entry per video link; entries with a null link are skipped, and
        // onVideoDetected still runs once after the loop even if none were queued.
        for (VideoDownloadData.VideoUrlData videoUrl : data.videoUrlList) {
            if (videoUrl.videoUrl == null) {
                continue;
            }
            VideoPreDownloadData preDownload = new VideoPreDownloadData();
            preDownload.groupId = data.groupId == 0 ? now : data.groupId;
            preDownload.url = videoUrl.videoUrl;
            preDownload.format = videoUrl.format;
            preDownload.quality = videoUrl.quality;
            preDownload.watermarkState = videoUrl.watermarkState;
            preDownload.isM3u8 = videoUrl.isM3u8;
            preDownload.isVideo = true;
            preDownload.referrerUrl = data.pageUrl;
            preDownload.groupM3u8Url = data.groupM3u8Url;
            preDownload.thumbnailUrl = data.thumbnailUrl;
            preDownload.defaultFileNameWithoutExtension = data.title;
            preDownload.cookie = data.cookie;
            preDownload.userAgent = data.userAgent;
            preDownload.duration = data.duration;
            preDownload.requestHeader = videoUrl.requestHeader;
            preDownload.refererListStr = data.refererListStr;
            // Audio is looked up only for a non-empty audio group id and copied only when that
            // entry has a non-empty url.
            VideoDownloadData.AudioUrlData audio = TextUtils.isEmpty(videoUrl.audioGroupId) ? null : data.audioUrlMap.get(videoUrl.audioGroupId);
            if (audio != null && !TextUtils.isEmpty(audio.audioUrl)) {
                preDownload.audioUrl = audio.audioUrl;
            }
            if (!TextUtils.isEmpty(videoUrl.subtitleGroupId)) {
                preDownload.subtitleUrlDataList = data.subtitleUrlMap.get(videoUrl.subtitleGroupId);
            }
            VideoPreDownloadController.getInstance().addVideoUrlAsync(preDownload);
        }
        browser.onVideoDetected();
    }

    @Override
    public void onMediaFound(PushInfo images) {
        if (browser.getContext() == null) {
            return;
        }
        // An empty report title falls back to the main page's title when a webView exists;
        // otherwise the report's value is kept.
        String title = TextUtils.isEmpty(images.value) && browser.webView != null ? browser.webView.getTitle() : images.value;
        for (Object imageUrl : images.items) {
            ImagePreDownloadController.getInstance(browser.getContext()).preDownloadImage((String) imageUrl, browser.getReferrerUrl(), title, "image/*");
        }
    }
}
