/*
 * Holds the load-policy section of the bench ad config and answers whether each of four events
 * should start ad loading: a failed load, a closed ad, the app coming to the foreground, or a
 * reported show opportunity. BenchAds.refreshAdsConfig sets the section and BenchAds.reset clears
 * it to null. While it is null, every query returns false. Otherwise each query reads one boolean
 * under a fixed key of the section.
 */
package com.velvotra.director.bench;

import androidx.annotation.Nullable;

import com.welvelix.common.remoteconfig.ThJSONObject;

/**
 * 基准广告加载策略。负责加载策略的配置解析。
 */
public class BenchAdLoadPolicyHelper {
    /**
     * Created lazily with double-checked locking. It is volatile so that a thread passing the
     * unlocked null check sees a fully constructed instance.
     */
    private static volatile BenchAdLoadPolicyHelper gInstance;
    private ThJSONObject mAutoLoadConfigJson = null;

    public static BenchAdLoadPolicyHelper getInstance() {
        if (gInstance == null) {
            synchronized (BenchAdLoadPolicyHelper.class) {
                if (gInstance == null) {
                    gInstance = new BenchAdLoadPolicyHelper();
                }
            }
        }
        return gInstance;
    }

    /**
     * Null is accepted and makes every shouldAutoLoad query return false until a new section is
     * set.
     */
    public void set(@Nullable ThJSONObject autoLoadConfigJson) {
        mAutoLoadConfigJson = autoLoadConfigJson;
    }

    public boolean shouldAutoLoadAfterAdFailedToLoad() {
        if (mAutoLoadConfigJson == null) {
            return false;
        }
        return mAutoLoadConfigJson.getBoolean("ad_failed_to_load");
    }

    public boolean shouldAutoLoadAfterAdClosed() {
        if (mAutoLoadConfigJson == null) {
            return false;
        }
        return mAutoLoadConfigJson.getBoolean("ad_closed");
    }

    public boolean shouldAutoLoadAfterAppGoForeground() {
        if (mAutoLoadConfigJson == null) {
            return false;
        }
        return mAutoLoadConfigJson.getBoolean("app_go_foreground");
    }

    public boolean shouldAutoLoadWhenReportShowOpportunity() {
        if (mAutoLoadConfigJson == null) {
            return false;
        }
        return mAutoLoadConfigJson.getBoolean("going_to_show_but_ad_tiny_no_ads");
    }
}
