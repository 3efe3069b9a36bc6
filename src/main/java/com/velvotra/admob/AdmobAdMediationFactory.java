/*
 * Hands out a new AdmobAdMediation built from the given context on every call, each with its own
 * providers.
 */
package com.velvotra.admob;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velvotra.core.AdMediation;
import com.velvotra.core.AdMediationFactory;

public class AdmobAdMediationFactory implements AdMediationFactory {
    @NonNull
    @Override
    public AdMediation createAdMediation(@NonNull Context context) {
        return new AdmobAdMediation(context);
    }
}
