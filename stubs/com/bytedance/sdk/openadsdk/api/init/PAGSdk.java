// Stand-in for the Pangle ads SDK (com.pangle.global:pag-sdk), which is not served here: only the members the
// app calls. It never initializes and loads no ad; every load ends in onError.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {
    /** Error code the stand-in reports: the SDK is absent, so it cannot start. */
    public static final int INIT_ERROR_SDK_UNAVAILABLE = 4000;

    private PAGSdk() {}

    public static boolean isInitSuccess() {
        return false;
    }

    /** No SDK: the callback is told on the main thread that initialization failed. */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.fail(INIT_ERROR_SDK_UNAVAILABLE, "Pangle SDK is not available"));
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
