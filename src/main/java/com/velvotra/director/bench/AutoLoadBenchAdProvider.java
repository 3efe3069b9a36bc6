/*
 * Extends the bench provider base with start and stop hooks that subclasses implement to drive
 * their own ad loading.
 */
package com.velvotra.director.bench;

import androidx.annotation.NonNull;

public abstract class AutoLoadBenchAdProvider extends BaseBenchAdProvider {

    public AutoLoadBenchAdProvider(@NonNull String signature) {
        super(signature);
    }

    public abstract void startLoadingAds();

    public abstract void stopLoadingAds();
}
