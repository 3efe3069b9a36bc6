/*
 * Declares application lifecycle hooks as empty default methods, so an implementer overrides only
 * the ones it needs.
 */
package com.selsarel.application;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Interface for Application delegate.
 */
public interface ApplicationDelegate {

    default void onCreate(@NonNull Application application) {

    }

    default void onFreshInstall(@NonNull Application application, int versionCode) {

    }

    default void onPostCreate(@NonNull Application application) {

    }

    default void onRemoteConfigUpdate(@NonNull Application application, RemoteConfigUpdateType remoteConfigUpdateType) {

    }

    default void onUpgrade(@NonNull Application application, int oldVersionCode, int newVersionCode) {

    }

    /**
     * Passed to onRemoteConfigUpdate so an implementer can tell Ready from Refresh.
     */
    enum RemoteConfigUpdateType {
        Ready,

        Refresh
    }
}
