/*
 * Fans each ad revenue report out to a fixed list of delegates, each of which turns the amount
 * into its own event or running total.
 */
package com.velvotra.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;

import java.util.ArrayList;
import java.util.List;

public class AdRevenueReporter {
    private static final ThLog gDebug = ThLog.createCommonLogger("AdRevenueReporter");

    public interface Delegate {
        void reportAdRevenue(@NonNull Context context, @NonNull AdRevenue adRevenue);
    }

    /**
     * Filled once in the constructor and not changed afterwards, so delegates always run in this
     * order.
     */
    private final List<Delegate> mDelegates = new ArrayList<>();

    public AdRevenueReporter() {
        mDelegates.add(new ThAdImpressionDelegate());
        mDelegates.add(new TotalAdRevenue001Delegate());
        mDelegates.add(new AdRevenueThresholdDelegate());
        mDelegates.add(new ThAdRevenueEstimateDelegate());
        mDelegates.add(new ThRevenueDelegate());
        mDelegates.add(new TrackAdRevenueDelegate());
    }

    public void report(@NonNull Context context, @NonNull AdRevenue adRevenue) {
        gDebug.d("report, adRevenue: " + adRevenue);
        // An exception thrown by one delegate keeps the delegates after it from seeing this
        // report.
        for (Delegate delegate : mDelegates) {
            delegate.reportAdRevenue(context, adRevenue);
        }
    }
}
