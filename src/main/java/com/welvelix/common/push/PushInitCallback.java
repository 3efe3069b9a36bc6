/*
 * Supplies the host app's data to push setup: install time, license state, a way to fetch the
 * Google advertising id, optional app properties, and the languages and regions push supports.
 */
package com.welvelix.common.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public interface PushInitCallback {

    long getAppInstallTime();

    @NonNull
    default List<String> getPushLanguages() {
        // Lowercase language codes, which an implementer can override to narrow or widen the
        // supported set.
        return Arrays.asList("en", "ar", "de", "es", "fr", "hi", "in", "it", "ja", "ko", "pt", "nl", "pl",
                "sv", "no", "da", "fi", "cs", "hu", "el", "th", "tr", "vi", "ru", "ro", "sr", "sk",  "bg", "ms", "my", "kk", "zh");
    }

    @NonNull
    default List<String> getPushRegions() {
        // Lowercase two-letter country codes, which an implementer can override.
        return Arrays.asList("ar", "au", "at", "by", "be", "br", "bg", "mm", "ca", "cl", "co", "cz", "dk", "eg",
                "fi", "fr", "de", "gr", "hk", "hu", "in", "id", "iq", "ie", "it", "jp", "kz", "kr", "lu", "my", "mx", "nl", "nz",
                "no", "pe", "ph", "pl", "pt", "ro", "ru", "sa", "sg", "sk", "za", "es", "se", "ch", "tw", "th", "tr", "ae", "gb", "us",
                "vn");
    }

    boolean isProLicense();

    @NonNull
    FetchGoogleAdIdCallback getFetchGoogleAdIdCallback();

    interface FetchGoogleAdIdCallback {
        @NonNull
        @WorkerThread
        String getGoogleAdId();
    }

    /**
     * Returns null by default, so callers must allow for having no properties.
     */
    default @Nullable Map<String, String> getAppProperties() {
        return null;
    }

}
