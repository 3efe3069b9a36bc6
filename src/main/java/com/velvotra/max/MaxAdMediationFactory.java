/*
 * Creates a new MaxAdMediation for the given context on each call.
 */
package com.velvotra.max;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velvotra.core.AdMediation;
import com.velvotra.core.AdMediationFactory;

public class MaxAdMediationFactory implements AdMediationFactory {
    @NonNull
    @Override
    public AdMediation createAdMediation(@NonNull Context context) {
        return new MaxAdMediation(context);
    }
}
