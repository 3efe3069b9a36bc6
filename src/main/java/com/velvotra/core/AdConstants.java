/*
 * String constants grouped under @StringDef annotations with SOURCE retention. Lint can then check
 * that a String annotated with a group receives only that group's values, while the annotations
 * themselves are dropped from the compiled classes. The values are what gets stored or sent, so
 * changing one changes the data produced, not just the code.
 */
package com.velvotra.core;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AdConstants {
    /**
     * Precision labels for a reported revenue value. Undefined is the value for when none of the
     * other three applies.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RevenuePrecision.Estimated, RevenuePrecision.PublisherDefined, RevenuePrecision.Exact, RevenuePrecision.Undefined})
    @interface RevenuePrecision {
        String Estimated = "estimated";
        String PublisherDefined = "publisher_defined";
        String Exact = "exact";
        String Undefined = "undefined";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Network.Applovin, Network.Admob, Network.Unity, Network.IronSource, Network.Facebook,
            Network.Vungle, Network.Inmobi, Network.Tapjoy, Network.Fyber, Network.Pangle, Network.Smaato,
            Network.GoogleAdManager, Network.Unknown})
    @interface Network {
        String Applovin = "applovin_sdk";
        // The value is "admob_native", not "admob", so it differs from Mediation.Admob, and
        // matching across the two groups by value fails.
        String Admob = "admob_native";
        String Unity = "unity";
        String IronSource = "ironsource";
        String Facebook = "facebook";
        String Vungle = "vungle";
        String Inmobi = "inmobi";
        String Tapjoy = "tapjoy";
        String Fyber = "fyber";
        String Pangle = "pangle";
        String Smaato = "smaato";
        String GoogleAdManager = "google_ad_manager";
        // "Unknown" is the only capitalized value in this group, so a case-sensitive comparison
        // must use the constant itself.
        String Unknown = "Unknown";
    }

    /**
     * Names the mediation layer that served an ad, as distinct from the network in Network.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Mediation.Admob, Mediation.Max, Mediation.Self})
    @interface Mediation {
        String Admob = "admob";
        String Max = "max";
        String Self = "self";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RevenueFrom.Max, RevenueFrom.AdmobPingback, RevenueFrom.Self})
    @interface RevenueFrom {
        String Max = "applovin_max_ilrd";
        String AdmobPingback = "admob_pingback";
        // Shares the value "self" with Mediation.Self, so a bare string alone does not tell which
        // group it came from.
        String Self = "self";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AdNotShowReason.IS_PRO, AdNotShowReason.NOT_ENABLED, AdNotShowReason.NOT_INIT,
            AdNotShowReason.WITHIN_INTERVAL, AdNotShowReason.WITHIN_EACH_SCENE_INTERVAL,
            AdNotShowReason.NOT_READY, AdNotShowReason.SCENE_DISABLED, AdNotShowReason.SHOW_FAILED,
            AdNotShowReason.SHOULD_NOT_SHOW, AdNotShowReason.OTHER
    })
    @interface AdNotShowReason {
        String IS_PRO = "is_pro";
        String NOT_ENABLED = "not_enabled";
        String NOT_INIT = "not_init";
        String WITHIN_INTERVAL = "within_interval";
        String WITHIN_EACH_SCENE_INTERVAL = "within_each_scene_interval";
        String NOT_READY = "not_ready";
        String SCENE_DISABLED = "scene_disabled";
        // The value is "failed_to_show", which does not match the constant's name; code that
        // compares stored strings must use this value.
        String SHOW_FAILED = "failed_to_show";
        String SHOULD_NOT_SHOW = "should_not_show";
        String OTHER = "other";
    }
}
