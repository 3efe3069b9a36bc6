/*
 * Runs one of several deferred UI actions, chosen by type, against a stored target. Type 0
 * refreshes a follow news fragment, type 1 notifies a summary view, and any other type makes a
 * Lottie animation view visible.
 */
package app.callbacks;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import error.ApiError;

public final class ActionRunnable implements Runnable {
    @Override
    public final void run() {
        // The target is cast according to the type, so the type given to the constructor must
        // match the target's class, or run throws ClassCastException.
        switch (this.type) {
            case 0: {
                FollowNewsFragment fragment = (FollowNewsFragment) target;
                fragment.refreshFollowingIfChanged();
                fragment.updateFollowingList();
                break;
            }
            case 1:
                new ApiError(10002, "no network.");
                ((SummaryViewNotifier) this.target).notifyViewUpdated();
                break;
            default:
                ((LottieAnimationView) this.target).setVisibility(View.VISIBLE);
                break;
        }
    }

    public final int type;

    public final Object target;

    public ActionRunnable(Object o, int type) {
        this.type = type;
        this.target = o;
    }
}
