/*
 * Forwards a paid event for one rewarded ad showing to CastPlayer.logPaidEvent. It passes the
 * provider's application context, the ad's unit id and response info, and the placement and
 * request id captured when the showing began. AdmobRewardedProvider creates one listener per
 * showAd call, so revenue events carry the same id as that showing's started and closed events.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.velvotra.core.model.AdType;

public final class RewardedPaidEventListener implements OnPaidEventListener {
    public final AdmobRewardedProvider provider;
    public final RewardedAd rewardedAd;
    public final String placement;
    public final String requestId;

    public RewardedPaidEventListener(AdmobRewardedProvider adapter, RewardedAd ad, String placement, String requestId) {
        this.provider = adapter;
        this.rewardedAd = ad;
        this.placement = placement;
        this.requestId = requestId;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        Context applicationContext = this.provider.context;
        RewardedAd rewardedAd = this.rewardedAd;
        String adUnitId = rewardedAd.getAdUnitId();
        ResponseInfo responseInfo = rewardedAd.getResponseInfo();
        CastPlayer.logPaidEvent(applicationContext, AdType.Rewarded, adUnitId, responseInfo, adValue, this.placement, this.requestId, null);
    }
}
