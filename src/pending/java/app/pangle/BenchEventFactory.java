/*
 * Builds the revenue impression event reported after a PAG ad is shown, and provides a lazily
 * created singleton. buildAdEvent is static, so it works without an instance.
 */
package app.pangle;

import ads.revenue.AdImpressionEvent;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.util2.AppUtils;

import bench.ad.AdParam;

import format.AdFormat;

import java.util.UUID;

import app.logging.Logger2;

// --- Bench event factory ---

public final class BenchEventFactory {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built object
     * to other threads.
     */
    public static volatile BenchEventFactory instance;

    static {
        // Only touches Logger2 so that it is initialized first.
        String tag = Logger2.defaultTag;
    }

    public static AdImpressionEvent buildAdEvent(@NonNull Context context, @NonNull AdFormat type, @NonNull AdParam loadedParam, @NonNull String placement) {
        AdImpressionEvent event = new AdImpressionEvent();
        event.extras = new Bundle();
        event.platform = "self";
        event.mediation = "self";
        // Each event gets a fresh random UUID as its impression id.
        event.impressionId = UUID.randomUUID().toString();
        event.country = AppUtils.getCountryCode(context);
        event.network = "pangle";
        String unitId = loadedParam.unitId;
        event.adUnitId = unitId;
        // The unit id also serves as the unit name.
        event.adUnitName = unitId;
        event.adFormat = type.label();
        event.currency = "USD";
        // Dividing ecpm by 1000 gives the value of a single impression. For example, an ecpm of
        // 2500 gives a revenue of 2.5, reported in USD and marked estimated.
        event.revenue = ((double)loadedParam.ecpm) / 1000.0d;
        event.precision = "estimated";
        event.placement = placement;
        return event;
    }

    public static BenchEventFactory getInstance() {
        if (instance == null) {
            synchronized (BenchEventFactory.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new BenchEventFactory();
                }
            }
        }
        return instance;
    }
}
