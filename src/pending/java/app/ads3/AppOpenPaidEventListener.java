/*
 * Turns an AdMob paid event for an app-open ad into a revenue report. It uses the scene, unit name
 * and request extras stored in the loader's showCallback, and the ad's unit ID and response info.
 */
package app.ads3;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.velvotra.core.model.AdType;

/**
 * 为 App Open 广告创建的收益事件回调
 */
public final class AppOpenPaidEventListener implements OnPaidEventListener {

    public final AppOpenAdManager.AdmobAppOpenAdLoader holder;
    public final AppOpenAd appOpenAd;

    public AppOpenPaidEventListener(AppOpenAdManager.AdmobAppOpenAdLoader holder, AppOpenAd appOpenAd) {
        this.holder = holder;
        this.appOpenAd = appOpenAd;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        PendingRevenue pending = holder.showCallback;
        // Without pending show data the paid event is dropped and nothing is reported.
        if (pending == null) {
            return;
        }

        AppOpenAdManager manager = pending.manager;
        String scene = pending.scene;
        String unitName = pending.unitName;
        Bundle extras = pending.extras;

        // The src "admob" makes reportAdmobAdRevenue skip the admobPlacements check and collect
        // AdMob source and mediation fields. "app_open_unit" becomes the event's waterfall name.
        AdRevenueReporter.getInstance()
                .reportAdmobAdRevenue(manager.appContext, "admob", AdType.AppOpen, "app_open_unit",
                        appOpenAd.getAdUnitId(), adValue, getAccuracyTypeString(adValue.getPrecisionType()),
                        scene, unitName, appOpenAd.getResponseInfo(), extras);
    }

	/**
	 * Maps an AdValue precision constant to the reported accuracy string. Any value outside the
	 * three known constants becomes "undefined".
	 */
	private static String getAccuracyTypeString(int precisionType) {
        switch (precisionType) {
            case AdValue.PrecisionType.ESTIMATED: {
                return "estimated";
            }
            case AdValue.PrecisionType.PRECISE: {
                return "exact";
            }
            case AdValue.PrecisionType.PUBLISHER_PROVIDED: {
                return "publisher_defined";
            }
            default: {
                return "undefined";
            }
        }
    }

    
}
