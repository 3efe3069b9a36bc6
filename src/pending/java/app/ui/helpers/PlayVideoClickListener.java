/*
 * Click handler for the play action in a completion tip. It records an event and asks for an
 * interstitial under the I_OpenFile placement, with an OpenFileCallback that opens the task's file
 * once the ad flow ends. It then removes the tip.
 */
package app.ui.helpers;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;

import com.velvotra.director.InterstitialAdController;

import com.selsarel.main.business.download.model.DownloadTaskData;

public final class PlayVideoClickListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final DownloadTaskData taskData;
    public final View anchorView;

    public PlayVideoClickListener(FragmentActivity activity1, DownloadTaskData task, View anchor) {
        activity = activity1;
        taskData = task;
        anchorView = anchor;
    }

    @Override
    public final void onClick(View v) {
        EventTracker.getInstance().trackEvent(
                "play_video_from_complete_tips", null
        );
        final DownloadTaskData task = taskData;
        // The task's sourceUrl is what OpenFileCallback receives as its mime value.
        final String mime = task.sourceUrl;
        final long id = task.id;
        InterstitialAdController
                .getInstance()
                .showInterstitial(
                        activity,
                        "I_OpenFile",
                        new OpenFileCallback(
                                activity,
                                id,
                                mime
                        )
                );
        // The tip slides out right away rather than waiting for the ad flow to finish.
        NotificationUtils.removeNotification(anchorView, activity);
    }
}
