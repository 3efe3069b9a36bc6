// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_APP_ID_MISSING = 8;
    public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;
    public static final int ERROR_CODE_REQUEST_ID_MISMATCH = 10;
    public static final int ERROR_CODE_INVALID_AD_STRING = 11;
    public static final int MAX_CONTENT_URL_LENGTH = 512;

    @Nullable private final String contentUrl;
    @NonNull private final List<String> neighboringContentUrls;
    @NonNull private final Map<String, Bundle> networkExtras;

    protected AdRequest(@NonNull Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.neighboringContentUrls = new ArrayList<>(builder.neighboringContentUrls);
        this.networkExtras = new HashMap<>(builder.networkExtras);
    }

    @Nullable public String getContentUrl() { return contentUrl; }
    @NonNull public List<String> getNeighboringContentUrls() { return neighboringContentUrls; }

    @Nullable
    public Bundle getNetworkExtrasBundle(@NonNull Class<?> adapterClass) {
        return networkExtras.get(adapterClass.getName());
    }

    public static class Builder {
        @Nullable private String contentUrl;
        private final List<String> neighboringContentUrls = new ArrayList<>();
        private final Map<String, Bundle> networkExtras = new HashMap<>();

        /**
         * This stub stores any URL as given, unlike the SDK, which throws on a null or empty URL
         * or one longer than MAX_CONTENT_URL_LENGTH.
         */
        @NonNull
        public Builder setContentUrl(@NonNull String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        @NonNull
        public Builder setNeighboringContentUrls(@Nullable List<String> urls) {
            neighboringContentUrls.clear();
            if (urls != null) neighboringContentUrls.addAll(urls);
            return this;
        }

        @NonNull
        public Builder addNetworkExtrasBundle(@NonNull Class<?> adapterClass, @NonNull Bundle extras) {
            networkExtras.put(adapterClass.getName(), extras);
            return this;
        }

        @NonNull
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
