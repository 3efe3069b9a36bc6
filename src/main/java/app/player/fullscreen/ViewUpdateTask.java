/*
 * Runs one of two deferred UI updates, selected by kind. Kind 0 treats target as the full-screen
 * controller and payload as the pause-ad holder, and shows a native ad if playback is paused when
 * the task runs. Any other kind treats target as a summary notifier and payload as the summary
 * data, which is passed to the presenter's view if one is attached.
 */
package app.player.fullscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSummeryPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;
import com.welvelix.thcommon_newsui.ui.activity.ViewActionClickListener;

import ads2.AdsManager;
import app.ads2.NativeAdLayouts;
import app.ui.click.PlayBarDialogClickListener;
import app.handler.AppInitDelegate;
import app.handler.NativeAdCallback;
import contract.NewsSummaryViewContract;
import com.welvelix.thvideoplayer.model.VideoPlayState;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ViewUpdateTask implements Runnable {
    /**
     * Selects the branch in run: 0 means the pause ad, anything else the news summary.
     */
    public final int kind;

    public final Object target;

    public final Object payload;

    public ViewUpdateTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kindTmp = this.kind;
        Object payloadTmp = this.payload;
        Object targetTmp = this.target;

        switch (kindTmp) {
            case 0: {
                FullScreenVideoWidgetController controller = (FullScreenVideoWidgetController) targetTmp;
                AppInitDelegate.CallbackHolder adHolder = (AppInitDelegate.CallbackHolder) payloadTmp;
                ViewGroup adContainer = controller.adContainer;
                // The state is checked when the task runs, not when it was posted, so a player
                // that resumed in the meantime shows no ad.
                if (controller.playbackState == VideoPlayState.Pause) {
                    View overlay = controller.adMask;
                    overlay.setVisibility(View.VISIBLE);
                    // The mask becomes visible and its touches go to a TouchListener bound to the
                    // controller.
                    overlay.setOnTouchListener(new TouchListener(controller));
                    adContainer.setVisibility(View.VISIBLE);
                    ImageView closeButton = controller.adCloseButton;
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new PlayBarDialogClickListener(controller, 2));
                    Context context = controller.context;
                    AppInitDelegate.CallbackHolder pauseAdHandler = adHolder;
                    // Clearing the container first means repeated runs replace the ad views
                    // instead of stacking them.
                    adContainer.removeAllViews();
                    // Inflate the pause ad with the night UI mode forced on
                    Configuration configuration = new Configuration(context.getResources().getConfiguration());
                    // Clears only the night bits of uiMode and sets them to NIGHT_YES, leaving the
                    // UI type bits unchanged; a NIGHT_NO configuration thus becomes NIGHT_YES.
                    configuration.uiMode = configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK | Configuration.UI_MODE_NIGHT_YES;
                    Context nightContext = context.createConfigurationContext(configuration);
                    // With a non-null root, View.inflate attaches the layout to adContainer and
                    // returns adContainer, so the lookup below searches inside the container.
                    View view = View.inflate(nightContext, R.layout.view_video_pause_native_ad, adContainer);
                    ViewGroup adViewContainer = (ViewGroup) view.findViewById(R.id.ll_ad_container);
                    // The ad layout is inflated with the same night context and fills the
                    // container's width.
                    adViewContainer.addView(NativeAdLayouts.nativeAd1Layout().inflateLayout(nightContext),
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    view.findViewById(R.id.tv_remove_ads)
                            .setOnClickListener(new ViewActionClickListener(context, 1));
                    // The load task is kept on the holder, and the callback receives both the
                    // holder and the container that will show the ad.
                    pauseAdHandler.adLoadTask = AdsManager.getInstance().loadNativeAd(new NativeAdCallback(pauseAdHandler, adViewContainer));
                }
                break;
            }
            default: {
                SummaryViewNotifier notifier = (SummaryViewNotifier) targetTmp;
                NewsSummeryInfo wrapper = (NewsSummeryInfo) payloadTmp;
                NewsSummeryPresenter newsSummeryPresenter = (NewsSummeryPresenter) notifier.presenter;
                NewsSummaryViewContract summaryView = newsSummeryPresenter.getSummaryView();
                // When no view is attached, the summary is dropped.
                if (summaryView != null) {
                    summaryView.showNewsSummeryInfo(wrapper);
                }
                break;
            }
        }
    }
}
