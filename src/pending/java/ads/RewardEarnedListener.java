/*
 * The SDK calls this when the user earns the reward during a showing; it sets the shared flag that
 * AdmobRewardedProvider reads once the ad is dismissed.
 */
package ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final AtomicBoolean rewardFlag;

    public RewardEarnedListener(AtomicBoolean rewarded) {
        this.rewardFlag = rewarded;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        AdmobRewardedProvider.logger.debug("The user earned the reward.");
        this.rewardFlag.set(true);
    }
}
