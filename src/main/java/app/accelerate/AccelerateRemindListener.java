/*
 * Forwards rewarded-ad callbacks from AdsManager to one AccelerateRemindActivity. Showing and
 * failure to show are reported to the activity, and closing the ad finishes it. Earning the reward
 * starts the shared AccelerateTimer and shows a long toast saying acceleration is enabled.
 */
package app.accelerate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.selsarel.main.business.accelerate.AccelerateRemindActivity;

import ads2.AdsManager;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AccelerateRemindListener implements AdsManager.RewardAdListener {
    public final AccelerateRemindActivity activity;

    public AccelerateRemindListener(AccelerateRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdShowed() {
        AccelerateRemindActivity accelerateRemindActivity = this.activity;
        accelerateRemindActivity.onRewardedAdShown();
    }

    @Override
    public final void onAdFailedToShow() {
        // No ad could be shown: the screen says so instead of waiting for a reward.
        this.activity.onRewardedAdNotReady();
    }

    @Override
    public final void onAdClosed() {
        // Closing the ad ends the screen whether or not a reward was earned.
        this.activity.finish();
    }

    @Override // ads2.AdsManager.RewardAdListener
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onUserEarnedReward() {
        // getInstance builds the timer on first use, which also registers it with EventBus, so the
        // reward can be the point where the timer comes into being.
        AccelerateTimer.getInstance().start();
        AccelerateRemindActivity accelerateRemindActivity = this.activity;
        Toast.makeText((Context) accelerateRemindActivity, accelerateRemindActivity.getString(R.string.toast_acceleration_enabled), Toast.LENGTH_LONG).show();
    }
}
