package app.ads5;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.logging.Logger2;

/**
 * Logs the code and message of a failed native load; there is no retry.
 */
public final class AdLoadErrorLogger extends AdListener {
    private static final Logger2 LOG = Logger2.forClass(AdLoadErrorLogger.class);

    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        LOG.error("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);
    }
}
