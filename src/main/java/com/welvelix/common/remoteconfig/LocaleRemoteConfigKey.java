package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A key whose postfixes are language_region, then language, then region, so the most specific
 * localised key wins over the plain one.
 */
public class LocaleRemoteConfigKey extends RemoteConfigKey {

    public LocaleRemoteConfigKey(String prefix, String[] segments, String language, String region) {
        super(prefix, segments);

        List<String> postfixes = new ArrayList<>();
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(region)) {
            postfixes.add(language + "_" + region);
        }
        if (!TextUtils.isEmpty(language)) {
            postfixes.add(language);
        }
        if (!TextUtils.isEmpty(region)) {
            postfixes.add(region);
        }
        if (postfixes.size() > 0) {
            mPostfixes = postfixes.toArray(new String[0]);
        }
    }
}
