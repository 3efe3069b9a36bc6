/*
 * Names display policies, each paired with the string key that ShowPolicyManager looks up in its
 * config object.
 */
package bench.ad;

public enum ShowPolicy {
    POLICY_VELVOTRA_NO_ADS("velvotra_no_ads"),
    POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW("loaded_ad_revenue_more_than_velvotra_last_show"),
    POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA("show_alternately_with_velvotra");

    public final String key;

    ShowPolicy(String key) {
        this.key = key;
    }
}
