package app.callbacks;

import java.util.Map;
import java.util.HashMap;
import android.content.Context;
import android.content.res.ColorStateList;

import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;

import analytics.EventTracker;
import app.callback2.FollowSourceCallback;
import error.ApiError;
import com.welvelix.common.AppContext;
import app.ui2.BrowserFragment;
import app.ui2.LocalFileItemListener;
import com.selsarel.main.business.ConfigHost;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DispatchRunnable implements Runnable {

    public final int type;

    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // type picks both the cast of target and the action, so the constructor's target must
        // match the type it is paired with. Any value other than 0 to 3 expects a BrowserFragment.
        switch (this.type) {
            case 0:
                VideoNewsFragment fragment = (VideoNewsFragment) this.target;
                fragment.showSwipeHint(true);
                return;
            case 1:
                // Posted by NewsSourceCallback.onFailure with its FollowSourceCallback.
                ((FollowSourceCallback) this.target).onItemSelected(new ApiError(10002, "no network."));
                return;
            case 2:
                ((FollowSourceCallback) this.target).onItemSelected(new ApiError(10003, "News category response Body is null."));
                return;
            case 3:
                ((LocalFileItemListener) this.target).openFileBrowser();
                return;
            default:
                BrowserFragment browserFragment = (BrowserFragment) this.target;
                Context context = browserFragment.getContext();
                if (context != null) {
                    // onVideoDetected runs only once per fragment, but the detection events are
                    // tracked on every run.
                    if (!browserFragment.videoDetected) {
                        browserFragment.videoDetected = true;
                        browserFragment.onVideoDetected();
                    }
                    EventTracker.getInstance().trackEvent("web_video_detected", null);
                    Map<String, Object> params = new HashMap<>();
                    params.put("media_type", "video");
                    params.put("source_type", "web_sniffer");
                    EventTracker.getInstance().trackEvent("browser_media_detect", params);
                    MovableFloatingActionButtonLayout movableFloatingActionButtonLayout = browserFragment.floatingButtonLayout;
                    if (movableFloatingActionButtonLayout != null) {
                        // The values 8 and 0 are View.GONE and View.VISIBLE.
                        movableFloatingActionButtonLayout.lottieAnimation.setVisibility(8);
                        movableFloatingActionButtonLayout.fabDetectedVideos.setImageResource(R.drawable.ic_vector_video_floating_button);
                        movableFloatingActionButtonLayout.fabDetectedVideos.setBackgroundTintList(ColorStateList.valueOf(AppContext.application.getColor(R.color.primary_color)));
                        movableFloatingActionButtonLayout.fabDetectedVideos.setAlpha(1.0f);
                        // The tip is shown only if it has never been shown, the fragment allows
                        // it, and it is not blocked. In every other case it is hidden.
                        if (!ConfigHost.getHasShowVideoFabTip(context) && browserFragment.canShowFabTip() && !browserFragment.fabTipBlocked) {
                            MovableFloatingActionButtonLayout movableFloatingActionButtonLayout2 = browserFragment.floatingButtonLayout;
                            if (movableFloatingActionButtonLayout2 != null) {
                                movableFloatingActionButtonLayout2.tvVideoTips.setVisibility(0);
                                return;
                            }
                            return;
                        }
                        browserFragment.hideFabTip();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
