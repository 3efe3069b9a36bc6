/*
 * Receives detection results and page events from the media downloader and routes them into the
 * owning WebBrowserFragment. Video variants become VideoPreDownloadData entries for the
 * pre-download controller, image URLs go to onImageUrlDetected, and titles land in mTitle.
 * showLoading and dismissLoading share mIsUserCancelled, so a user cancel stops a later dismissal.
 * Fetched media reaches DetectActivity through DataRepository, and script results are pushed into
 * both web views as backtick template literals. Callbacks that touch views or fragments hop to the
 * main thread with AppContext.runOnMainUiThread, and the clipboard methods are marked for worker
 * threads.
 */
package com.selsarel.main.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsarel.common.EasyTrackHelper;
import com.selsarel.main.business.download.model.VideoPreDownloadData;
import com.selsarel.main.business.mediadownload.MediaUrlFetchedCallback;
import com.selsarel.main.business.mediadownload.model.ImageDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.activity.DetectActivity;
import com.selsarel.main.ui.fragment.dialogfragment.DetectingDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.MenuBottomSheetDialogFragment;
import com.welvelix.common.AppContext;
import com.welvelix.common.util.DataRepository;
import com.welvelix.common.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class WebBrowserMediaCallback implements MediaUrlFetchedCallback {
        /**
         * Owning fragment; every result is written into its fields.
         */
        final WebBrowserFragment webBrowserFragment;

        public WebBrowserMediaCallback(WebBrowserFragment webBrowserFragment) {
            this.webBrowserFragment = webBrowserFragment;
            // Starts not cancelled; showLoading resets it again for each detecting session.
            mIsUserCancelled = false;
        }

        @Override
        public void onVideoUrlFetched(VideoDownloadData videoDownloadData) {
            // Read once, so every variant in this batch that lacks a group id gets the same
            // fallback id.
            long nowTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(videoDownloadData.title)) {
                webBrowserFragment.mTitle = videoDownloadData.title;
                WebBrowserFragment.gDebug.d("mTitle = " + webBrowserFragment.mTitle);
            }
            // Whenever the web view exists, its title overwrites the one from the data, so the
            // data title survives only without a web view.
            if (webBrowserFragment.mWebView != null) {
                webBrowserFragment.mTitle = webBrowserFragment.mWebView.getTitle();
            }

            Map<String, VideoDownloadData.AudioUrlData> audioUrlMap = videoDownloadData.audioUrlMap;
            List<VideoDownloadData.VideoUrlData> videoUrlList = videoDownloadData.videoUrlList;
            // Each variant with a non-null URL becomes its own entry; no entry is made when the
            // controller is null.
            for (VideoDownloadData.VideoUrlData videoUrl : videoUrlList) {
                if (videoUrl.videoUrl != null && webBrowserFragment.mVideoPreDownloadController != null) {
                    VideoPreDownloadData videoPreDownloadData = new VideoPreDownloadData();
                    videoPreDownloadData.groupId = videoDownloadData.groupId;
                    // A group id of 0 means unset; for example, three variants with group id 0 all
                    // receive the same nowTime value and stay grouped.
                    if (videoPreDownloadData.groupId == 0) {
                        videoPreDownloadData.groupId = nowTime;
                    }
                    videoPreDownloadData.url = videoUrl.videoUrl;
                    videoPreDownloadData.format = videoUrl.format;
                    videoPreDownloadData.quality = videoUrl.quality;
                    videoPreDownloadData.watermarkState = videoUrl.watermarkState;
                    videoPreDownloadData.isM3u8 = videoUrl.isM3u8;
                    videoPreDownloadData.isVideo = true;
                    videoPreDownloadData.referrerUrl = videoDownloadData.pageUrl;
                    videoPreDownloadData.groupM3u8Url = videoDownloadData.groupM3u8Url;
                    videoPreDownloadData.thumbnailUrl = videoDownloadData.thumbnailUrl;
                    videoPreDownloadData.defaultFileNameWithoutExtension = videoDownloadData.title;
                    videoPreDownloadData.cookie = videoDownloadData.cookie;
                    videoPreDownloadData.userAgent = videoDownloadData.userAgent;
                    videoPreDownloadData.duration = videoDownloadData.duration;
                    videoPreDownloadData.requestHeader = videoUrl.requestHeader;
                    videoPreDownloadData.refererListStr = videoDownloadData.refererListStr;

                    String audioId = videoUrl.audioGroupId;
                    // Audio is attached only when the id is non-empty, present in the map, and
                    // maps to a non-empty URL; otherwise audioUrl is left unset.
                    if (!TextUtils.isEmpty(audioId) && audioUrlMap.containsKey(audioId)) {
                        VideoDownloadData.AudioUrlData audioUrlData = audioUrlMap.get(audioId);
                        if (audioUrlData != null && !TextUtils.isEmpty(audioUrlData.audioUrl)) {
                            videoPreDownloadData.audioUrl = audioUrlData.audioUrl;
                        }
                    }
                    String subtitleId = videoUrl.subtitleGroupId;
                    // The subtitle list is shared as stored in the map, not copied.
                    if (!TextUtils.isEmpty(subtitleId) && videoDownloadData.subtitleUrlMap.containsKey(subtitleId)) {
                        List<VideoDownloadData.SubtitleUrlData> subtitleUrlList = videoDownloadData.subtitleUrlMap.get(subtitleId);
                        videoPreDownloadData.subtitleUrlDataList = subtitleUrlList;
                    }
                    webBrowserFragment.mVideoPreDownloadController.addVideoUrlAsync(videoPreDownloadData);
                }
            }
        }

        @Override
        public void onImageUrlFetched(ImageDownloadData imageDownloadData) {
            // Same title rule as for video: the web view title overrides the data title when the
            // view exists.
            if (!TextUtils.isEmpty(imageDownloadData.getTitle())) {
                webBrowserFragment.mTitle = imageDownloadData.getTitle();
                WebBrowserFragment.gDebug.d("mTitle = " + webBrowserFragment.mTitle);
            }
            if (webBrowserFragment.mWebView != null) {
                webBrowserFragment.mTitle = webBrowserFragment.mWebView.getTitle();
            }
            for (String url : imageDownloadData.getImageUrlList()) {
                webBrowserFragment.onImageUrlDetected(url, "image/*");
            }
        }

        @Override
        public void loadUrlInBackgroundWebView(String url, Map<String, String> requestHeader) {
            // Requests for the background view are dropped when mWebView2 is null.
            if (null == webBrowserFragment.mWebView2) {
                return;
            }
            // The header overload is used only when headers are supplied.
            if (requestHeader != null) {
                webBrowserFragment.mWebView2.loadUrl(url, requestHeader);
            } else {
                webBrowserFragment.mWebView2.loadUrl(url);
            }
        }

        @Override
        public boolean isBgWebView(WebView webView) {
            // Identity comparison, so only the fragment's own background view matches, and null
            // never does.
            return webView != null && webView == webBrowserFragment.mWebView2;
        }

        @Override
        public void loadJs(String js, String json) {
            // Both strings are escaped because they are embedded in JavaScript backtick template
            // literals below.
            String func = escapeTemplateLiteral(js);
            String data = escapeTemplateLiteral(json);
            if (null != webBrowserFragment.mWebView2) {
                // The same call goes to the background view first and then the main view, and each
                // view is skipped if null.
                webBrowserFragment.mWebView2.loadUrl("javascript:getResponseFromClient(`" + func + "`,`" + data + "`)");
            }
            if (null != webBrowserFragment.mWebView) {
                webBrowserFragment.mWebView.loadUrl("javascript:getResponseFromClient(`" + func + "`,`" + data + "`)");
            }
        }

        /**
         * Backslashes are escaped first so the backslashes added for backticks and dollars are not
         * doubled; for example, a`b${c} becomes a\`b\${c}, which blocks interpolation. A null
         * input comes back null, and loadJs's concatenation turns it into the text null.
         */
        private static String escapeTemplateLiteral(String value) {
            if (value == null) {
                return null;
            }
            return value.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
        }

        @Override
        public void showMenuBottomDialog(String i, String t, String s, String u) {
            // The posted work reads the main view's user agent and shows the dialog on the UI
            // thread; the four arguments pass through unchanged.
            AppContext.runOnMainUiThread(() -> {
                String userAgent = webBrowserFragment.mWebView.getSettings().getUserAgentString();
                MenuBottomSheetDialogFragment dialogFragment = MenuBottomSheetDialogFragment.newInstance(i, t, s, u, userAgent);
                webBrowserFragment.showDialogFragmentSafely(dialogFragment, "MenuBottomSheetDialogFragment");
            });
        }

        @Override
        public void onLoginDetected(java.lang.String appName) {
            // Drops the event if the fragment is detached or has no web view; only "facebook",
            // matched case-insensitively, reaches the Facebook helper, while tracking is sent for
            // any app name.
            AppContext.runOnMainUiThread(() -> {
                if (webBrowserFragment.isDetached()) {
                    return;
                }
                if (webBrowserFragment.mWebView == null) {
                    return;
                }
                if ("facebook".equalsIgnoreCase(appName)) {
                    webBrowserFragment.mFacebookUrlHelper.onLoginDetect();
                }
                EasyTrackHelper.getInstance().sendLoginDetected(webBrowserFragment.getReferrerUrl());
            });
        }

        @Override
        public void onLoginSuccess() {
            // Unlike onLoginDetected, this runs without checking whether the fragment is detached
            // or the web view exists.
            AppContext.runOnMainUiThread(() -> {
                EasyTrackHelper.getInstance().sendLoginSuccess(webBrowserFragment.getReferrerUrl());
                webBrowserFragment.mFacebookUrlHelper.onLoginSuccess();
            });
        }

        @Override
        public void onEvent() {
            EasyTrackHelper.getInstance().sendClickInsOrFacebookButton(webBrowserFragment.getReferrerUrl());
        }


        /**
         * Set by the cancel listener registered in showLoading and read by dismissLoading.
         */
        private boolean mIsUserCancelled;

        @Override
        public void showLoading() {
            WebBrowserFragment.gDebug.d("showLoading");
            if (webBrowserFragment.getActivity() == null) {
                return;
            }

            // Reset so that a cancel from an earlier session does not block dismissing this one.
            mIsUserCancelled = false;
            //显示检测对话框的时间
            long nativeTime = System.currentTimeMillis();
            String cur = webBrowserFragment.getReferrerUrl();
            // The dialog appears only when a referrer URL exists, and its app type is parsed from
            // that URL.
            if (cur != null) {
                AppType appType = AppType.parseFrom(cur);
                DetectingDialogFragment fragment = DetectingDialogFragment.getInstance(appType);
                fragment.showSafely(webBrowserFragment.getActivity(), "DetectingDialogFragment");
                // The cancel listener lives on the activity's manager, keyed "request_cancel" and
                // bound to the activity's lifecycle. It is ignored while the activity is
                // finishing. Otherwise it marks the cancel and reports whether more than 7000 ms
                // passed since showLoading, so a cancel after 8 s reports true.
                webBrowserFragment.getActivity().getSupportFragmentManager().setFragmentResultListener("request_cancel", webBrowserFragment.getActivity(),(requestKey, result) -> {
                    if (webBrowserFragment.getActivity() != null && webBrowserFragment.getActivity().isFinishing()) {
                        return;
                    }
                    mIsUserCancelled = true;
                    long cost = System.currentTimeMillis() - nativeTime;
                    EasyTrackHelper.getInstance().sendJsButtonDetectCancel(appType, webBrowserFragment.getReferrerUrl(), cost > 7000L);
                });
            }
        }

        @Override
        public boolean dismissLoading() {
            WebBrowserFragment.gDebug.d("dismissLoading");
            if (webBrowserFragment.getActivity() == null) {
                return false;
            }

            // Returns true only when a detecting dialog was found and dismissed; a user cancel, a
            // missing activity or no dialog all return false.
            if (mIsUserCancelled) {
                return false;
            }
            FragmentManager fragmentManager = webBrowserFragment.getActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("DetectingDialogFragment");
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state.
            if (fragment instanceof DetectingDialogFragment) {
                ((DetectingDialogFragment) fragment).dismissAllowingStateLoss();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void startDetect(String url) {
            WebBrowserFragment.gDebug.d("startDetect");
            if (webBrowserFragment.getContext() == null) {
                return;
            }
            // Only the URL is passed; unlike onMediaFetched, no data is placed in DataRepository.
            Intent intent = new Intent(webBrowserFragment.getContext(), DetectActivity.class);
            intent.putExtra("url", url);
            webBrowserFragment.startActivity(intent);
        }

        @Override
        public void onMediaFetched(final MediaDownloadData videoDownloadData) {
            WebBrowserFragment.gDebug.d("onMediaFetched");
            if (webBrowserFragment.getContext() == null) {
                return;
            }
            //500ms内的重复调用忽略
            long now = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic, and calls within 500 ms of the last accepted one are
            // dropped without moving the mark. For example, after one accepted at 1000 ms, one at
            // 1300 ms is ignored and one at 1600 ms is accepted.
            if (now - webBrowserFragment.mLastShowDialogTime < 500L) {
                return;
            }
            webBrowserFragment.mLastShowDialogTime = now;

            // The data is published under "DetectActivity_result" before the activity starts, so
            // it is waiting when DetectActivity opens.
            DataRepository.getInstance().produceData("DetectActivity_result", videoDownloadData);
            Intent intent = new Intent(webBrowserFragment.getContext(), DetectActivity.class);
            intent.putExtra("url", webBrowserFragment.getReferrerUrl());
            webBrowserFragment.startActivity(intent);
            // Here the data title wins, and the web view title is only a fallback, which is the
            // reverse of the other fetch callbacks.
            if (!TextUtils.isEmpty(videoDownloadData.title)) {
                webBrowserFragment.mTitle = videoDownloadData.title;
                WebBrowserFragment.gDebug.d("mTitle = " + webBrowserFragment.mTitle);
            } else if (webBrowserFragment.mWebView != null) {
                webBrowserFragment.mTitle = webBrowserFragment.mWebView.getTitle();
            }
        }

        @Override
        public void onError(final String errorJson) {
            WebBrowserFragment.gDebug.d("errorJson: " + errorJson);
            if (null == webBrowserFragment.mWebView) {
                return;
            }
            try {
                JSONObject error = new JSONObject(errorJson);
                // optLong yields 0 when error_code is missing or not a number, so only an explicit
                // 10002 sets mHasYouTubePage.
                long errorCode = error.optLong("error_code");
                if (errorCode == 10002) {
                    webBrowserFragment.mHasYouTubePage = true;
                }
                // The failure view and dialog dismissal run for any error code; unparseable JSON
                // only logs and skips both.
                webBrowserFragment.showVideoDetectFail();
                webBrowserFragment.dismissDetectingDialog();
            } catch (JSONException ex) {
                WebBrowserFragment.gDebug.e("parse json error: " + ex);
                WebBrowserFragment.gDebug.e(ex);
            }
        }

        /**
         * get url from clipboard text
         */
        @Override
        @WorkerThread
        public String getClipBoardContent() {
            // Returns null when there is no context, the clipboard is empty, or the first item has
            // no text; only the first item is examined.
            if (webBrowserFragment.getContext() == null) {
                WebBrowserFragment.gDebug.d("clearClipBoardContent.getContext() == null");
                return null;
            }

            ClipboardManager clipboard = (ClipboardManager) webBrowserFragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() <= 0) {
                WebBrowserFragment.gDebug.d("clearClipBoardContent.clipData == null");
                return null;
            }
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence itemText = item.getText();
            if (itemText == null) {
                WebBrowserFragment.gDebug.d("clearClipBoardContent.itemText == null");
                return null;
            }

            // The URL is taken from the text by StringUtils.getUrl, and a null or empty result
            // returns null.
            String url = StringUtils.getUrl(itemText.toString());
            if (TextUtils.isEmpty(url)) {
                WebBrowserFragment.gDebug.d("clearClipBoardContent. url == null");
                return null;
            }

            return url;
        }

        /**
         * clear content in clipboard
         */
        @Override
        @WorkerThread
        public void clearClipBoardContent() {
            if (webBrowserFragment.getContext() == null) {
                return;
            }
            ClipboardManager cmb = (ClipboardManager) webBrowserFragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb == null) {
                return;
            }
            final String clearClipboardText = "";
            // Clears the clipboard by replacing it with an empty plain-text clip that has an empty
            // label.
            cmb.setPrimaryClip(ClipData.newPlainText("", clearClipboardText));
        }

        /**
         * set clipboard content
         */
        @Override
        @WorkerThread
        public void copyToClipBoard(String content) {
            if (webBrowserFragment.getContext() == null) {
                return;
            }
            ClipboardManager cmb = (ClipboardManager) webBrowserFragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the primary clip with plain text labeled "Label".
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        }
    }
