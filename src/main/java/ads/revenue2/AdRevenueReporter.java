/*
 * Builds the ordered list of revenue listeners that each paid-ad impression is fanned out to.
 * AdsPreloadManager walks this list in insertion order and passes every listener the same context
 * and impression event.
 */
package ads.revenue2;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import app.logging.Logger2;

import java.util.ArrayList;

/**
 * 触发广告的的时候，执行这里的回调。
 */
public final class AdRevenueReporter {

    public static final Logger2 logger = new Logger2("AdRevenueReporter");
    /**
     * Public and mutable, so any listener added after construction runs after the six built-in
     * ones.
     */
    public final ArrayList<RevenueListener> listeners = new ArrayList<>();

    public AdRevenueReporter() {
        //上报广告触达
        listeners.add(new ImpressionListener());

        //上报广告总收益
        listeners.add(new TotalAdsRevenueListener());

        //上报广告总收益，带custom事件的
        listeners.add(new AdRevenueThresholdListener());

        listeners.add(new RevenueEstimateListener());
        listeners.add(new RevenueThresholdListener());

        //广播收益给其他监听器
        listeners.add(new RevenueBroadcastListener());
    }

    /**
     * 这是回调。
     */
    public interface RevenueListener {
        void onAdRevenue(@NonNull Context context, @NonNull AdImpressionEvent impression);
    }
}
