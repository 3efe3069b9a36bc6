package com.velvotra.core;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AdMediationFactory {
    /**
     * Create a new AdMediation instance.
     */
    @NonNull
    AdMediation createAdMediation(@NonNull Context context);
}
