/*
 * Lazily builds one shared OkHttpClient on the first getInstance call, using double-checked
 * locking. The volatile field lets other threads see the fully built client.
 */
package com.welvelix.common;

import okhttp3.OkHttpClient;

public class OkHttpClientSingleton {

    private static volatile OkHttpClient gInstance;

    private OkHttpClientSingleton() {
    }

    public static OkHttpClient getInstance() {
        if (gInstance == null) {
            synchronized (OkHttpClientSingleton.class) {
                if (gInstance == null) {
                    gInstance = new OkHttpClient();
                }
            }
        }
        return gInstance;
    }
}
