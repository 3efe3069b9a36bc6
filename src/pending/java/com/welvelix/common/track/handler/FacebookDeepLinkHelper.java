/*
 * Fetches a deferred app link through the Facebook SDK, keeps its target URI in a static field and
 * tells every registered listener. getTargetUri reads the URI without clearing it, while
 * consumeTargetUri returns it and clears it so it is handled once. setDebugTargetUri injects a URI
 * and notifies listeners the same way. A listener registered after delivery is not called back and
 * has to read the stored URI.
 */
package com.welvelix.common.track.handler;

import android.content.Context;
import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookDeepLinkHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("FacebookDeepLinkHelper");

    private static final List<Listener> sListeners = new ArrayList<>();

    private static Uri sTargetUri;

    public static void init(Context context) {
        AppLinkData.fetchDeferredAppLinkData(context, appLinkData -> {
            gDebug.d("Facebook deeplink received, appLinkData: " + appLinkData);

            // The assignment inside the condition means a null target also clears any URI stored
            // earlier, such as a debug one.
            if (appLinkData == null ||
                    (sTargetUri = appLinkData.getTargetUri()) == null) {
                return;
            }

            sTargetUri = appLinkData.getTargetUri();

            for (Listener listener : sListeners) {
                listener.onDeferredAppLinkDataFetched(sTargetUri);
            }
        });
    }

    public static void registerListener(Listener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    public static Uri getTargetUri() {
        return sTargetUri;
    }

    public static Uri consumeTargetUri() {
        Uri uri = sTargetUri;
        sTargetUri = null;
        return uri;
    }

    /**
     * 模拟 appLinkData 返回 targetUri
     */
    public static void setDebugTargetUri(Uri fakeTargetUri) {
        sTargetUri = fakeTargetUri;

        gDebug.d("setDebugTargetUri is set, use fake url:" + sTargetUri);

        for (Listener listener : sListeners) {
            listener.onDeferredAppLinkDataFetched(sTargetUri);
        }
    }


    public interface Listener {
        void onDeferredAppLinkDataFetched(Uri targetUri);
    }
}
