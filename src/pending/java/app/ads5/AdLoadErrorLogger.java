package app.ads5;

import androidx.annotation.NonNull;

import com.velvotra.director.activity.AdsDebugActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Logs the code and message of a failed native load; there is no retry.
 */
public final class AdLoadErrorLogger extends AdListener {
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        AdsDebugActivity.z.error("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);
    }
}
