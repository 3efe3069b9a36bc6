package com.velvotra.director.bench;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The ad SDK a bench ad provider loads from; it is initialized on first use, before the first
 * load.
 */
public interface AdSdk {
    boolean isInit();

    /** Starts initializing unless done; initCallback hears the outcome once. */
    void init(@NonNull Context context, @Nullable InitCallback initCallback);

    interface InitCallback {
        void onInitComplete(boolean success);
    }
}
