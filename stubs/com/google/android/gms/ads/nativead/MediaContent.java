// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.VideoController;

public interface MediaContent {
    float getAspectRatio();

    boolean hasVideoContent();

    @Nullable
    Drawable getMainImage();

    @NonNull
    VideoController getVideoController();
}
