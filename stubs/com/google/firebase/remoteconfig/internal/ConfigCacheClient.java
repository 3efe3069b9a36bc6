// Stand-in for com.google.firebase.remoteconfig.internal.ConfigCacheClient (firebase-config, not served):
// holds one config container in memory.
package com.google.firebase.remoteconfig.internal;

import androidx.annotation.Nullable;

public class ConfigCacheClient {
    @Nullable
    private volatile ConfigContainer container;

    public void put(@Nullable ConfigContainer container) {
        this.container = container;
    }

    @Nullable
    public ConfigContainer getBlocking() {
        return container;
    }
}
