// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MediaView extends FrameLayout {
    @Nullable private MediaContent mediaContent;
    @Nullable private ImageView.ScaleType imageScaleType;

    public MediaView(@NonNull Context context) {
        super(context);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(@Nullable MediaContent mediaContent) { this.mediaContent = mediaContent; }
    @Nullable public MediaContent getMediaContent() { return mediaContent; }
    public void setImageScaleType(@Nullable ImageView.ScaleType scaleType) { this.imageScaleType = scaleType; }
}
