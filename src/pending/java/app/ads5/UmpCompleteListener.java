/*
 * Handles the end of the UMP consent step for a landing activity. If the activity's flag h is
 * clear, it calls I4 at once; otherwise it only records UmpHandledButViewPaused in the static
 * state z.
 */
package app.ads5;

import com.velvotra.director.activity.BaseAppOpenLandingActivity;

import consent.ConsentCompleteCallback;

public final class UmpCompleteListener implements ConsentCompleteCallback {
    public final BaseAppOpenLandingActivity activity;

    public UmpCompleteListener(BaseAppOpenLandingActivity baseAppOpenLandingActivity) {
        this.activity = baseAppOpenLandingActivity;
    }

    @Override
    public final void onComplete() {
        BaseAppOpenLandingActivity.y.debug("Handle UMP complete");
        BaseAppOpenLandingActivity baseAppOpenLandingActivity = this.activity;
        if (!baseAppOpenLandingActivity.h) {
            baseAppOpenLandingActivity.I4();
            return;
        }
        BaseAppOpenLandingActivity.z = BaseAppOpenLandingActivity.c_2.UmpHandledButViewPaused;
    }
}
