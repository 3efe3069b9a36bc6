/*
 * Holds the show-policy section of the bench ad config. It answers which BenchAdShowPolicy values
 * are enabled and what parameters they carry. A policy counts as enabled only while BenchAds is
 * enabled and a section is set. Its entry may be a bare boolean or an object with an "enabled"
 * flag plus extra parameters. The parameters are read by getParam, which falls back to a typed
 * default. BenchAds.refreshAdsConfig sets the section, and BenchAds.getReadyAd walks
 * getAllEnabledShowPolicies to match providers.
 */
package com.velvotra.director.bench;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 基准广告展示策略。负责展示策略的配置解析。
 */
public class BenchAdShowPolicyHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger("BenchAdShowPolicy");

    /**
     * Lazily created singleton using the same double-checked locking as the other bench helpers.
     */
    private static volatile BenchAdShowPolicyHelper gInstance;
    private ThJSONObject mConfigJson = null;

    public static BenchAdShowPolicyHelper getInstance() {
        if (gInstance == null) {
            synchronized (BenchAdShowPolicyHelper.class) {
                if (gInstance == null) {
                    gInstance = new BenchAdShowPolicyHelper();
                }
            }
        }
        return gInstance;
    }

    /**
     * With null, every policy reads as disabled and every parameter returns its default.
     */
    public void set(@Nullable ThJSONObject configJson) {
        mConfigJson = configJson;
    }

    public boolean shouldShowWhenVelvoTraNoAds() {
        return isEnabled(BenchAdShowPolicy.POLICY_VELVOTRA_NO_ADS);
    }

    public boolean shouldShowWhenAdRevenueMoreThanVelvoTraLastShow() {
        return isEnabled(BenchAdShowPolicy.POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW);
    }

    public boolean shouldShowAlternately() {
        return isEnabled(BenchAdShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA);
    }

    private static final String KEY_SHOW_COUNT_BEFORE_ALTERNATE = "show_count_before_alternate";

    /**
     * Returns 3 unless the alternate policy is configured as an object that holds this key; a bare
     * boolean entry always gives the default.
     */
    public int getShowCountBeforeAlternate() {
        return getParam(BenchAdShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA, KEY_SHOW_COUNT_BEFORE_ALTERNATE, 3);
    }

    private static final String KEY_SHOULD_FORCE_SHOW_VELVOTRA_ADS_AFTER_SHOW_BENCH_ADS = "should_force_show_velvotra_ads_after_show_bench_ads";

    /**
     * This flag belongs to the revenue-comparison policy, not the alternate one, and defaults to
     * true when absent.
     */
    public boolean shouldForceShowVelvoTraAdsAfterShowBenchAds() {
        return getParam(BenchAdShowPolicy.POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW, KEY_SHOULD_FORCE_SHOW_VELVOTRA_ADS_AFTER_SHOW_BENCH_ADS, true);
    }

    /**
     * Checks run in order: the global BenchAds switch, then a missing section, then the entry
     * shape. For {"key": {"enabled": true}} the object's flag decides. When no object is found
     * under the key, the value itself is read as a boolean, as in {"key": true}.
     */
    private boolean isEnabled(@NonNull BenchAdShowPolicy policy) {
        if (!BenchAds.getInstance().isEnabled()) {
            // 这个BenchAd被禁用了
            return false;
        }
        if (mConfigJson == null) {
            // 没有获取到策略配置，因此也认为这条策略也是没有配置的
            return false;
        }

        ThJSONObject policyConfig = getConfig(policy.getPolicyKey());
        if (policyConfig != null) {
            // 如果为{KEY: {"enabled": false}}，认为是禁用
            return policyConfig.getBoolean("enabled");
        } else {
            // 如果为{KEY: false}，认为是禁用
            return mConfigJson.getBoolean(policy.getPolicyKey());
        }
    }

    /**
     * Gives null when no section is set, so getParam falls back to defaults.
     */
    private ThJSONObject getConfig(String key) {
        return mConfigJson == null ? null : mConfigJson.getJSONObject(key);
    }

    /**
     * The runtime type of defaultValue picks the getter. For example, a default of 3 (Integer)
     * reads with getInt, and true (Boolean) reads with getBoolean. A default of any other type
     * skips every branch and is returned unchanged. A ClassCastException is logged and also yields
     * the default.
     */
    private <T> T getParam(@NonNull BenchAdShowPolicy policy, @NonNull String paramName, @NonNull T defaultValue) {
        ThJSONObject configJson = getConfig(policy.getPolicyKey());
        if (configJson != null && configJson.has(paramName)) {
            try {
                if (defaultValue instanceof Boolean) {
                    return (T) (Boolean) configJson.getBoolean(paramName);
                } else if (defaultValue instanceof Integer) {
                    return (T) (Integer) configJson.getInt(paramName);
                } else if (defaultValue instanceof String) {
                    return (T) configJson.getString(paramName);
                } else if (defaultValue instanceof Double) {
                    return (T) (Double) configJson.getDouble(paramName);
                } else if (defaultValue instanceof Long) {
                    return (T) (Long) configJson.getLong(paramName);
                }
            } catch (ClassCastException e) {
                // 类型不合法就不处理
                gDebug.e(String.format("getParam, key: %s, defaultValue: %s", paramName, defaultValue), e);
            }
        }
        return defaultValue;
    }

    /**
     * The list follows enum declaration order, and getReadyAd tries the policies in that order for
     * each provider.
     */
    public List<BenchAdShowPolicy> getAllEnabledShowPolicies() {
        List<BenchAdShowPolicy> list = new ArrayList<>();
        BenchAdShowPolicy[] values = BenchAdShowPolicy.values();
        for (BenchAdShowPolicy value : values) {
            if (isEnabled(value)) {
                list.add(value);
            }
        }

        return list;
    }
}
