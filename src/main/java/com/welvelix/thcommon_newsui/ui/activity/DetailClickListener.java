/*
 * Another type-coded click listener. Type 0 on NewsSummaryActivity logs the listen analytics and
 * plays the loaded summary. Type 1 on a SpeedMenuHolder opens a PlaySpeedDialog with the stored
 * speed preselected, slides it in and attaches a speed callback. Any other type dismisses a
 * MoreSingleFragment and, when its parent is a DownloadedListFragment, opens that parent's
 * download location chooser for the fragment's task.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ironsource.adqualitysdk.sdk.R;

import java.util.Arrays;
import java.util.List;

import app.ui2.DownloadedListFragment;
import app.ui2.MoreSingleFragment;

import app.player.fullscreen.SpeedMenuHolder;
import app.player.fullscreen.PlaySpeedListener;
import floatingwindow.PlaySpeedDialog;
import app.player.config.EqualizerSettings;
import com.welvelix.thvideoplayer.model.PlaySpeed;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;

public final class DetailClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DetailClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        final int type = this.type; Object target = this.target;
        switch (type) {
            case 0:
                {
                    NewsSummaryActivity activity = (NewsSummaryActivity) target;
                    // Both events are logged before the null check, so the tap is counted even
                    // when nothing plays.
                    EventTracker.getInstance().trackEvent("CLK_ListenNews", null);
                    MusicAnalytics.logEvent("function", "listen", EventTracker.getInstance(), "CLK_NewsDeatilFunction");
                    // Ready audio chunks play at once; otherwise the summary is synthesised
                    // (playNewsSummery). With no summary loaded nothing happens.
                    if (activity.getNewsInfo() != null && activity.getSummeryInfo() != null) {
                        activity.playNewsSummery(activity.getSummeryInfo());
                    }
                    break;
                }
            case 1:
                {
                    SpeedMenuHolder controller = (SpeedMenuHolder) target;
                    // The dialog is built only while the menu has a host attached to an activity;
                    // otherwise the click does nothing.
                    if (controller.host != null && controller.host.getActivity() != null) {
                        Context context = controller.rootView.getContext();
                        PlaySpeed ordinal = EqualizerSettings.getPlaySpeed(context);
                        // The list holds every PlaySpeed in declaration order, so an ordinal is
                        // also that speed's position in items.
                        List items = Arrays.asList(PlaySpeed.values());
                        PlaySpeedDialog dialog = new PlaySpeedDialog(context);
                        // Kept on the holder so the speed callback can be set through it below.
                        controller.playSpeedDialog = dialog;
                        // Preselects the stored speed by index, e.g. the third enum constant is
                        // index 2 in items.
                        dialog.show(ordinal.ordinal(), items);
                        Animation slideIn = AnimationUtils.loadAnimation(dialog.context, R.anim.slide_up);
                        View view = dialog.gridLayout;
                        // Clears any running animation on the grid before the slide-up starts.
                        view.clearAnimation();
                        if (slideIn != null) {
                            view.startAnimation(slideIn);
                        }
                        controller.playSpeedDialog.setPlaySpeedCallback(new PlaySpeedListener(controller));
                    }
                    break;
                }
            default:
                {
                    MoreSingleFragment fragment = (MoreSingleFragment) target;
                    // dismissAllowingStateLoss does not throw if the host state is already saved.
                    fragment.dismissAllowingStateLoss();
                    // instanceof is also false for a null parent, so a fragment with no parent
                    // only dismisses.
                    if (fragment.getParentFragment() instanceof DownloadedListFragment) {
                        ((DownloadedListFragment) fragment.getParentFragment()).showChooseDownloadLocationDialog(fragment.downloadTask);
                    }
                    break;
                }
        }
    }
}
