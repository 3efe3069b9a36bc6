package com.selsarel.common.util;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttpClient; callers needing other timeouts derive theirs with newBuilder(), which
 * shares its connection pool and dispatcher.
 */
public final class OkHttpUtils {
    private static volatile OkHttpClient sInstance;

    private OkHttpUtils() {
    }

    public static OkHttpClient getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClient();
                }
            }
        }
        return sInstance;
    }
}
