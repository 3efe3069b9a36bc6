/*
 * Decides whether ads may load by running checks in a fixed order and returning false at the first
 * one that fails. The order is: a local preference switch, the remote global switch, a VPN rule, a
 * country-code check, then the license state. Each refusal is logged through AdDirector's logger.
 */
package app.ads2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.license.LicenseManager;
import app.util2.AppUtils;

/**
 * 广告监控器
 * 职责：检查是否应该加载广告，包括VPN状态、国家地区、许可证等条件
 */
public final class AdsNetworkMonitor {
    public final Application application;

    public AdsNetworkMonitor(Application application) {
        super();
        this.application = application;
    }

    /**
     * 检查是否应该为当前环境加载广告
     * 检查项：VPN状态、国家地区受限、许可证状态等条件
     * @return true表示可以加载广告，false表示不应加载
     */
    public final boolean shouldLoadAd() {
        boolean enabled;
        Context context = this.application;
        SharedPreferences adConfig = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        // A missing preferences object or a missing key both count as enabled.
        enabled = adConfig == null || adConfig.getBoolean("is_ads_enabled", true);
        if (!enabled) {
            AdDirector.logger.debug("Ad is not enabled by config host, should not load");
            return false;
        }
        if (!AppRemoteConfigController.getInstance().getBoolean("ads", "IsAdEnabled", true)) {
            AdDirector.logger.debug("Ad is not enabled by remote config globally, should not load");
            return false;
        }
        // The VPN state is queried only when the remote flag "VpnDisableAds" is set. That flag
        // defaults to false, so a VPN alone does not stop ads unless the flag is on.
        if (AppRemoteConfigController.getInstance().getBoolean("ads", "VpnDisableAds", false)) {
            if (AppUtils.isVpnConnected(context)) {
                AdDirector.logger.debug("Is vpn, should not load ad");
                return false;
            }
        }
        // Any country code for which this check returns true stops loading.
        if (com.moloco.sdk.acm.db.a_2.c(AppUtils.getCountryCode(context))) {
            AdDirector.logger.debug("Is vpn, should not load ad");
            return false;
        }
        AdDirector.environment.getClass();
        // Returns true only when the default license check fails and the local switch, read again,
        // is still on. A default-licensed install always gets false.
        if (!LicenseManager.getInstance().isDefaultLicensed()) {
            SharedPreferences config = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
            enabled = config == null || config.getBoolean("is_ads_enabled", true);
            if (enabled) {
                return true;
            }
        }
        return false;
    }
}
