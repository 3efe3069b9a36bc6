/*
 * Helpers shared by the AdMob providers. One copies the content URLs reported to
 * AdsContentUrlReporter into an ad request; the other reads the source name of the adapter that
 * filled a loaded ad.
 */
package com.velvotra.admob;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdsContentUrlReporter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.welvelix.common.ThLog;

import java.util.Arrays;
import java.util.List;

class AdmobUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdmobUtils");

    public static void setContentUrl(@NonNull AdRequest.Builder adRequestBuilder) {
        List<String> contentUrls = AdsContentUrlReporter.getInstance().getContentUrls();

        // An empty list leaves the request unchanged. One URL goes to setContentUrl, and two or
        // more go together to setNeighboringContentUrls; for example, three URLs become one
        // neighboring list.
        switch (contentUrls.size()) {
            case 0:
                break;
            case 1:
                adRequestBuilder.setContentUrl(contentUrls.get(0));
                gDebug.d("Request ad and add content url: " + contentUrls.get(0));
                break;
            default:
                adRequestBuilder.setNeighboringContentUrls(contentUrls);
                gDebug.d("Request ad and add content url: " + Arrays.toString(contentUrls.toArray(new String[0])));
                break;
        }
    }

    @Nullable
    public static String getAdSourceName(@Nullable ResponseInfo responseInfo) {
        // Returns null when either the response info or the loaded adapter info is missing, so
        // callers that log the name print null instead of failing.
        if (responseInfo == null) {
            return null;
        }

        AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        if (loadedAdapterResponseInfo != null) {
            return loadedAdapterResponseInfo.getAdSourceName();
        } else {
            return null;
        }
    }

}
