/*
 * Routes three callbacks, from a refresh countdown dialog, a download task controller and a
 * fragment result, to the object passed as target. The countdown path shows the refresh
 * interstitial or falls back to the exposure tracker. The result path may open a rating dialog
 * instead of an ad. Completion refreshes the task list.
 */
package app.callbacks;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;

import com.velvotra.director.InterstitialAdController;
import app.ads8.AdManager;
import com.selsarel.main.business.download.business.DownloadTaskController;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.welvelix.thcommon_newsui.ui.dialog.RefreshCompleteDialogFragment;

/**
 * One callback object serves three unrelated listener roles; target must be the type each method
 * casts it to, or that method throws ClassCastException. (A fourth, a list presenter's
 * data-loaded callback, is created nowhere: dropped.)
 */
public final class PresenterActionHandler implements
        RefreshCompleteDialogFragment.CountdownFinishListener,
        DownloadTaskController.CompleteCallback,
        FragmentResultListener {

    public final Object target;

    public PresenterActionHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onCountdownFinished() {
        NewsListFragment2 fragment = (NewsListFragment2) target;
        // A fragment that is detached or not resumed gets neither the ad nor the fallback.
        if (!fragment.isAdded() || !fragment.isResumed()) {
            return;
        }
        final FragmentActivity context = fragment.getActivity();
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }

        // When no I_Refresh interstitial is ready, the inserted count goes to the exposure tracker
        // and no ad is shown.
        if (!AdManager.isInterstitialReady(context, "I_Refresh")) {
            fragment.exposureTracker.show(fragment.insertedCount);
            return;
        }
        AdManager.showInterstitial(context, "I_Refresh", new InterstitialAdListener(fragment, context));
    }

    @Override
    public void onFragmentResult(String dialogTag, Bundle dialogResult) {
        DownloadTaskVideoPlayerActivity activity = (DownloadTaskVideoPlayerActivity) target;
        // The delete interstitial is shown only when the activity is resumed and no rating dialog
        // was started; because && short-circuits, the rating check is skipped entirely when the
        // activity is not resumed.
        if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && !RateStarsActivity.startRateStarsDialogIfNeeded(activity)) {
            InterstitialAdController.getInstance().showInterstitial(activity, "I_DeleteDownloadedTask", null);
        }
    }

    @Override
    public void onComplete() {
        DirectBrowserDownloadManagerActivity activity = (DirectBrowserDownloadManagerActivity) target;
        activity.refreshTasks();
    }
}
