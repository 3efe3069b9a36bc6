package ads.revenue2;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import analytics.EventTracker;
import app.analytics.AdClickListener;

/**
 * Forwards each positive-revenue impression to every lifecycle listener registered on
 * EventTracker, by passing the event to its setListener.
 */
public final class RevenueBroadcastListener implements AdRevenueReporter.RevenueListener {

    @Override
    public synchronized void onAdRevenue(@NonNull Context context, @NonNull AdImpressionEvent adRevenue) {
        // Zero and negative revenue are dropped here, so lifecycle listeners only ever see
        // positive amounts.
        if (adRevenue.revenue <= 0.0D) {
            return;
        }

        for (AdClickListener listener : EventTracker.getInstance().lifecycleListeners) {
            listener.setListener(adRevenue);
        }
    }

}
