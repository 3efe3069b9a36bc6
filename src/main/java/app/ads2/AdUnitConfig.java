/*
 * Holds the ad unit ids for each ad format, read by fromJson from a remote-config JSON object.
 * Several fields accept both a snake_case and a camelCase key, and the snake_case key wins when
 * both are present. toString renders the fields as one string, and equals and hashCode are both
 * defined through that string. As a result, two configs count as equal exactly when their rendered
 * strings match.
 */
package app.ads2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.remoteconfig.ThJSONObject;
import app.logging.Logger2;
import app.util2.FormatUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdUnitConfig {
    public String mediation;
    public String mediationAppId;
    public String interstitial;
    public String nativeAd;
    public String fullScreenNativeAd;
    public String banner;
    /**
     * Maps a scene name to a banner id. It stays null when "banner_of_scene" is missing, and it is
     * an empty map when that object has no keys.
     */
    public HashMap bannerOfScene;
    public String rewarded;
    public String rewardedInterstitial;
    public String appOpen;
    /**
     * Null when neither fallback key holds a JSON array.
     */
    public String[] appOpenAdmobFallback;
    public boolean appOpenAdmobAlwaysFallback;

    public static AdUnitConfig fromJson(ThJSONObject object) {
        AdUnitConfig config;

        config = new AdUnitConfig();
        config.mediation = object.getString("mediation");

        config.mediationAppId = object.getString("mediation_app_id");
        config.interstitial = object.getString("interstitial");
        config.nativeAd = object.getString("native");
        config.fullScreenNativeAd = object.getString("full_screen_native");
        config.banner = object.getString("banner");

        Logger2 logger2 = new Logger2("ThJSONObject");
        ThJSONObject bannerOfSceneObj = object.getJSONObject("banner_of_scene");
        HashMap bannerOfScene = null;

        if (bannerOfSceneObj != null) {
            bannerOfScene = new HashMap();

            Iterator<String> keys = bannerOfSceneObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    String value = bannerOfSceneObj.getString(key, null);
                    bannerOfScene.put(key, value);
                } catch (ClassCastException e) {
                    // A value that fails with ClassCastException is logged and left out of the
                    // map, and parsing continues with the next key.
                    logger2.error((String) null, e);
                }
            }
        }

        config.bannerOfScene = bannerOfScene;
        config.rewarded = object.getString("rewarded");
        // The camelCase value is read first and passed as the default, so "rewarded_interstitial"
        // wins whenever it is present. The app-open id on the next line uses the same order.
        config.rewardedInterstitial = object.getString("rewarded_interstitial", object.getString("rewardedInterstitial"));
        config.appOpen = object.getString("app_open", object.getString("appOpen"));

        // Only a JSONArray value counts. Any other type is treated as absent. The camelCase list
        // is the default when the snake_case array is missing or not an array. With neither
        // present, the result is null.
        String[] fallbackList1 = object.getStringArray("appOpenAdmobFallback", null);
        String[] fallbackList2 = object.getStringArray("app_open_admob_fallback", fallbackList1);

        config.appOpenAdmobFallback = fallbackList2;
        // Uses the same priority as the fallback list. For example, {"appOpenAdmobAlwaysFallback":
        // true} alone gives true, while also adding "app_open_admob_always_fallback": false gives
        // false.
        boolean fallbackDefault = object.getBoolean("appOpenAdmobAlwaysFallback", false);

        config.appOpenAdmobAlwaysFallback = object.getBoolean("app_open_admob_always_fallback",
                fallbackDefault);

        return config;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AdUnitConfig)) {
            return false;
        }
        // Comparison goes through the rendered strings. mediationAppId is not part of that string,
        // so a difference in mediationAppId alone leaves two configs equal.
        return this.toString().equals(obj.toString());
    }

    @Override
    public final int hashCode() {
        // Hashes the same string that equals compares, so equal configs always get equal hash
        // codes.
        return this.toString().hashCode();
    }

    @Override
    @NonNull
    public final String toString() {
        String bannerOfSceneStr = null;
        Map bannerOfScene = this.bannerOfScene;

        // The map is turned into JSON text. If put throws a JSONException, the exception is logged
        // and the map then prints as null, the same as a missing map.
        if (bannerOfScene != null) {
            try {
                JSONObject jsonObj = new JSONObject();

                for (Object key : bannerOfScene.keySet()) {
                    jsonObj.put((String) key, bannerOfScene.get(key));
                }

                bannerOfSceneStr = jsonObj.toString();
            } catch (JSONException e) {
                FormatUtils.logger.error((String) null, e);
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("AdsUnitIdsConfig{mediation='");
        builder.append(this.mediation);
        builder.append("', interstitial='");
        builder.append(this.interstitial);
        builder.append("', nativeAd='");
        builder.append(this.nativeAd);
        builder.append("', fullScreenNativeAd='");
        builder.append(this.fullScreenNativeAd);
        builder.append("', banner='");
        builder.append(this.banner);
        builder.append("', bannerOfScene=");
        builder.append(bannerOfSceneStr);
        builder.append(", rewarded='");
        builder.append(this.rewarded);
        builder.append("', rewardedInterstitial='");
        builder.append(this.rewardedInterstitial);
        builder.append("', appOpen='");
        builder.append(this.appOpen);
        builder.append("', appOpenAdmobFallback=");
        // Arrays.toString prints "null" for a missing array, so a null fallback list and an absent
        // one render the same way.
        builder.append(Arrays.toString(this.appOpenAdmobFallback));
        builder.append(", appOpenAdmobAlwaysFallback=");
        builder.append(this.appOpenAdmobAlwaysFallback);
        builder.append('}');

        return builder.toString();
    }
}
