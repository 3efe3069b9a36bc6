/*
 * Forwards each ad revenue record unchanged to EasyTracker's revenue tracking.
 */
package com.velvotra.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;

/**
 * 上报广告收益的 AdRevenueReporter.Delegate 实现
 */
class TrackAdRevenueDelegate implements AdRevenueReporter.Delegate {
        public TrackAdRevenueDelegate() {}

        @Override
        public synchronized void reportAdRevenue(@NonNull Context context, @NonNull AdRevenue adRevenue) {
            // 上报广告收益
            if (adRevenue.revenue <= 0) {
                // Records with zero or negative revenue are dropped and never reach the tracker.
                return;
            }
            EasyTracker.getInstance().trackAdRevenue(adRevenue);
        }
}
