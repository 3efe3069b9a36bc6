package com.welvelix.common.remoteconfig;

import android.content.Context;

/**
 * A source of remote config (Firebase or Think remote config) that reports when its values are
 * ready and when they were refreshed.
 */
public interface AppRemoteConfigProvider {

    void init(Context context, RemoteConfigProviderInitCallback callback);

    void setCommonParams(RemoteConfigParams params);

    interface RemoteConfigProviderInitCallback {
        void onReady(RemoteConfigFetcher fetcher);

        void onRefresh();
    }
}
