/*
 * Gives the push API calls one lazily built, shared OkHttp client with 10-second connect, read and
 * write timeouts. The client is built on first use through double-checked locking, so concurrent
 * first callers still get the same instance.
 */
package com.welvelix.common.push.data.remote;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

final class PushOkHttpClientSingleton {
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    private static final int DEFAULT_READ_TIMEOUT = 10;
    private static final int DEFAULT_WRITE_TIMEOUT = 10;

    /**
     * Volatile so a thread that sees a non-null value also sees the fully built client it refers
     * to.
     */
    private volatile static OkHttpClient gOkHttpClient;

    public PushOkHttpClientSingleton() {
    }

    @NonNull
    public static OkHttpClient getOkHttpClient() {
        // The unlocked check keeps later calls off the lock once the client exists.
        if (gOkHttpClient == null) {
            synchronized (PushOkHttpClientSingleton.class) {
                // Rechecked under the lock because another thread may have built the client
                // between the first check and taking the lock.
                if (gOkHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
                    gOkHttpClient = builder.build();
                }
            }
        }

        return gOkHttpClient;
    }
}
