// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.Nullable;

public interface NativeAd {
    abstract class Image {
        @Nullable public abstract Drawable getDrawable();
        @Nullable public abstract Uri getUri();
        public abstract double getScale();
    }
}
