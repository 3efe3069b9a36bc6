/*
 * Handles taps on the browser's floating video and image buttons by reading and changing the
 * owning WebBrowserFragment's fields directly. A video tap passes through a chain of guards, and
 * only the last one opens the media selection dialog in video mode. Earlier guards can instead
 * show a loading toast, do nothing while the button layout is busy, show a one-time YouTube
 * warning, or show a tips dialog that may reload the page. An image tap shows a toast when no
 * image count is shown. Otherwise it opens the same selection dialog in image mode, but only while
 * the fragment is started or resumed.
 */
package com.selsarel.main.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.selsarel.R;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.PlayVideoTipsDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.YoutubeWarningDialogFragment;
import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;
import com.welvelix.common.util.DensityUtils;

//FAB点击事件
    class WebBrowserFabClickListener implements MovableFloatingActionButtonLayout.OnFabClickListener {
        /**
         * Owning fragment whose package-visible fields supply all state read and changed here; no
         * state is kept in this listener.
         */
        final WebBrowserFragment webBrowserFragment;

        public WebBrowserFabClickListener(WebBrowserFragment webBrowserFragment) {
            this.webBrowserFragment = webBrowserFragment;
        }

        @Override
        public void onVideoFabClick() {
            webBrowserFragment.hideDetectedClickView();
            // Set on every video tap, including taps that return early below.
            webBrowserFragment.mHasShowTapToDownloadTip = true;

            // While the page is still loading, the tap is blocked with a toast only if no
            // detected-video count is visible; a visible count lets it continue.
            if (webBrowserFragment.mProgressBar.getVisibility() == View.VISIBLE) {
                if (!webBrowserFragment.mMovableFloatingActionButtonLayout.isDetectedVideosCountTvShowing()) {
                    Toast.makeText(webBrowserFragment.getContext(), webBrowserFragment.getString(R.string.wait_for_page_loaded_tip), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A true result from the button layout ends the tap with no dialog and no tracking.
            if (webBrowserFragment.mMovableFloatingActionButtonLayout.checkIfProgress()) {
                return;
            }

            // The YouTube branch is taken by URL or by mHasYouTubePage, which the media callback's
            // onError sets when error code 10002 arrives.
            if (WebBrowserFragment.isYoutubeVideoUrl(webBrowserFragment.mWebView.getUrl()) || webBrowserFragment.mHasYouTubePage) {
                // The tag lookup keeps a second warning dialog from stacking on one already
                // attached.
                Fragment dialogFragment = webBrowserFragment.getParentFragmentManager().findFragmentByTag("YoutubeWarningDialogFragment");
                if (dialogFragment instanceof YoutubeWarningDialogFragment) {
                    return;
                }
                Lifecycle.State state = webBrowserFragment.getLifecycle().getCurrentState();
                // Showing through a fragment manager after state is saved throws
                // IllegalStateException, so in any other lifecycle state the tap is dropped
                // silently.
                if (state == Lifecycle.State.RESUMED || state == Lifecycle.State.STARTED) {
                    YoutubeWarningDialogFragment fragment = YoutubeWarningDialogFragment.getInstance();
                    fragment.show(webBrowserFragment.getParentFragmentManager(), "YoutubeWarningDialogFragment");
                }
                return;
            }
            // With no detected-video count, a tips dialog replaces the selection dialog.
            if (!webBrowserFragment.mMovableFloatingActionButtonLayout.isDetectedVideosCountTvShowing()) {
                PlayVideoTipsDialogFragment dialogFragment = PlayVideoTipsDialogFragment.newInstance(webBrowserFragment.mWebView.getUrl());
                webBrowserFragment.showDialogFragmentSafely(dialogFragment, "PlayVideoTipsDialogFragment");
                // The listener is keyed "request_listener" on the child manager and bound to the
                // fragment's lifecycle; the page reloads only when refresh_web_page is true, which
                // defaults to false.
                webBrowserFragment.getChildFragmentManager().setFragmentResultListener("request_listener",
                        webBrowserFragment, (requestKey, result) -> {
                        if (!webBrowserFragment.isDetached()) {
                            boolean refreshPage = result.getBoolean("refresh_web_page", false);
                            if (refreshPage) {
                                webBrowserFragment.mWebView.reload();
                            }
                        }
                });

                return;
            }

            // Tapping while the detected-videos tip is visible records it in ConfigHost as shown.
            if (webBrowserFragment.mMovableFloatingActionButtonLayout.isDetectedVideosTipShowing()) {
                ConfigHost.setHasShowVideoFabTip(webBrowserFragment.getContext(), true);
            }

            EasyTrackHelper.getInstance().clickVideoFabInBrowser();

            // The dialog and bundle are built before the context check, so a null context drops
            // the tap after the tracking event has already been sent.
            ImageAndVideoDownloadSelectDialogFragment dialogFragment = new ImageAndVideoDownloadSelectDialogFragment();
            Bundle bundle = new Bundle();
            Context context = webBrowserFragment.getContext();
            if (context == null) {
                return;
            }
            bundle.putBoolean("from_web_browser", true);
            bundle.putString("referrer_url", webBrowserFragment.getReferrerUrl());
            bundle.putFloat("top_margin", DensityUtils.dpToPx(56.0F));
            // Video mode uses display_mode 0 with select-all on; the image handler uses 1 with
            // select-all off.
            bundle.putInt("display_mode", 0);
            bundle.putBoolean("image_select_all", true);
            bundle.putString("title", webBrowserFragment.getWebTitle());
            bundle.putBoolean("is_guide_mode", webBrowserFragment.isGuideMode());

                dialogFragment.setArguments(bundle);
                webBrowserFragment.showDialogFragmentSafely(dialogFragment, "ImageAndVideoSelectDialog");
        }

        @Override
        public void onImageFabClick() {
            webBrowserFragment.hideDetectedClickView();

            // Image taps require the detected-image count to be visible.
            if (!webBrowserFragment.mMovableFloatingActionButtonLayout.isDetectedImageCountTvShowing()) {
                Toast.makeText(webBrowserFragment.getContext(), webBrowserFragment.getString(R.string.no_pictures_detected), Toast.LENGTH_SHORT).show();
                return;
            }

            Context context = webBrowserFragment.getContext();
            if (context == null) {
                return;
            }

            // Unlike the video path, the tracking event here is sent only when the dialog is
            // actually shown.
            Lifecycle.State state = webBrowserFragment.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.STARTED || state == Lifecycle.State.RESUMED) {
                ImageAndVideoDownloadSelectDialogFragment dialogFragment = new ImageAndVideoDownloadSelectDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_web_browser", true);
                bundle.putString("referrer_url", webBrowserFragment.getReferrerUrl());
                bundle.putFloat("top_margin", DensityUtils.dpToPx(56.0F));
                bundle.putInt("display_mode", 1);
                bundle.putString("title", webBrowserFragment.getWebTitle());
                bundle.putBoolean("image_select_all", false);
                bundle.putBoolean("is_guide_mode", webBrowserFragment.isGuideMode());
                dialogFragment.setArguments(bundle);

                EasyTrackHelper.getInstance().clickImageFabInBrowser();
                webBrowserFragment.showDialogFragmentSafely(dialogFragment, "ImageAndVideoSelectDialog");
            }
        }
    }
