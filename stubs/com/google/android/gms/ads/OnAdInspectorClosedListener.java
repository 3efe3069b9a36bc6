// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import androidx.annotation.Nullable;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(@Nullable AdInspectorError error);
}
