package com.velvotra.director.bench;

import androidx.annotation.NonNull;

/**
 * When a loaded bench ad may be shown instead of a VelvoTra one. The declaration order is the
 * priority order; each policy is switched on under its key in the "show_policy" config.
 */
public enum BenchAdShowPolicy {
    POLICY_VELVOTRA_NO_ADS("velvotra_no_ads"),
    POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW("loaded_ad_revenue_more_than_velvotra_last_show"),
    POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA("show_alternately_with_velvotra");

    private final String mPolicyKey;

    BenchAdShowPolicy(String policyKey) {
        mPolicyKey = policyKey;
    }

    @NonNull
    public String getPolicyKey() {
        return mPolicyKey;
    }
}
