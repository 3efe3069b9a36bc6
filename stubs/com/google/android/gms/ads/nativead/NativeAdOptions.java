// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    public static final int NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN = 0;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_ANY = 1;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT = 3;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_SQUARE = 4;

    private final int adChoicesPlacement;
    private final int mediaAspectRatio;
    @Nullable private final VideoOptions videoOptions;

    private NativeAdOptions(Builder builder) {
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.videoOptions = builder.videoOptions;
    }

    public int getAdChoicesPlacement() { return adChoicesPlacement; }
    public int getMediaAspectRatio() { return mediaAspectRatio; }
    @Nullable public VideoOptions getVideoOptions() { return videoOptions; }

    public static final class Builder {
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;
        private int mediaAspectRatio = NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN;
        @Nullable private VideoOptions videoOptions;

        @NonNull
        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        @NonNull
        public Builder setAdChoicesPlacement(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        @NonNull
        public Builder setVideoOptions(@NonNull VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        @NonNull
        public NativeAdOptions build() { return new NativeAdOptions(this); }
    }
}
