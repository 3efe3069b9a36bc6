/*
 * Registers an attribution source with the Android MeasurementManager for the given uri, with the
 * outcome delivered to the receiver on the executor.
 */
package com.unity3d.ads.core.domain.attribution;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public final class b_2 {
    public static void a(MeasurementManager measurementManager, Uri uri, Executor executor, OutcomeReceiver outcomeReceiver) {
        // The input event argument is null.
        measurementManager.registerSource(uri, null, executor, outcomeReceiver);
    }
}
