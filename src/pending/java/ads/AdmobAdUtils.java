/*
 * Helpers shared by the AdMob providers. One reads the name of the ad source that filled a
 * response. The other copies the content URLs collected by the AdsContentUrlReporter singleton
 * onto an ad request builder before the request is built.
 */
package ads;

import logging.LogUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;

import app.logging.Logger2;
import com.velvotra.core.AdsContentUrlReporter;

import java.util.ArrayList;
import java.util.Arrays;

public final class AdmobAdUtils {
    public static final Logger2 logger = new Logger2("AdmobUtils");

    @Nullable
    public static String getAdSourceName(@Nullable ResponseInfo responseInfo) {
        // Returns null when either the response or its loaded adapter info is absent, so callers
        // can log the result without their own checks.
        if (responseInfo != null) {
            AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if (loadedAdapterResponseInfo != null) {
                return loadedAdapterResponseInfo.getAdSourceName();
            }
        }
        return null;
    }

    public static void applyContentUrls(@NonNull AdRequest.Builder builder) {
        ArrayList copyReportedUrls = AdsContentUrlReporter.getInstance().copyReportedUrls();
        // With no reported URLs the builder is left untouched.
        if (copyReportedUrls.isEmpty()) {
            return;
        }
        int size = copyReportedUrls.size();
        // A single URL is set as the content URL, and two or more are set as neighboring content
        // URLs, so one call never sets both.
        if (size == 1) {
            builder.setContentUrl((String) copyReportedUrls.get(0));
            StringBuilder sb = new StringBuilder("Request ad and add content url: ");
            LogUtils.appendAndLog(sb, (String) copyReportedUrls.get(0), logger);
            return;
        }
        builder.setNeighboringContentUrls(copyReportedUrls);
        StringBuilder sb2 = new StringBuilder("Request ad and add content url: ");
        sb2.append(Arrays.toString(copyReportedUrls.toArray(new String[0])));
        logger.debug(sb2.toString());
    }
}
