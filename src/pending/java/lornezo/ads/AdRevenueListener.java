/*
 * One class with two unrelated jobs, chosen by constructor: the three Object fields hold either a
 * task source, a flag and a cancellation source for then(), or a provider, a context and a token
 * for onAdRevenuePaid. Each method casts the fields to the types its constructor stored, so an
 * instance must only be used through the method that matches how it was built. The revenue path
 * turns a paid MAX impression into an AdImpressionEvent and hands it to every listener in
 * AdsListenerRegistry.
 */
package lornezo.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

import bench.ad.RetryAdProvider.DisplayCallback;

import adformat.AdFormat;

import ads.revenue.AdImpressionEvent;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdRevenueListener implements MaxAdRevenueListener, Continuation {
    public final Object first;
    public final Object second;
    public final Object third;

    public AdRevenueListener(TaskCompletionSource taskCompletionSource, AtomicBoolean atomicBoolean,
            CancellationTokenSource cancellationTokenSource) {
        this.first = taskCompletionSource;
        this.second = atomicBoolean;
        this.third = cancellationTokenSource;
    }

    public AdRevenueListener(InterstitialBenchAdProvider interstitialBenchAdProvider,
            Context context, String str, DisplayCallback displayCallback) {
        this.first = interstitialBenchAdProvider;
        this.second = context;
        this.third = str;
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        InterstitialBenchAdProvider interstitialBenchAdProvider = (InterstitialBenchAdProvider) this.first;
        Context context = (Context) this.second;
        String token = (String) this.third;
        // Double-checked creation guarded by the class lock; the field is volatile, so other
        // threads see the finished object.
        if (ReporterHolder.instance == null) {
            synchronized (ReporterHolder.class) {
                if (ReporterHolder.instance == null) {
                    ReporterHolder.instance = new ReporterHolder();
                }
            }
        }
        AdFormat adFormat = AdFormat.Interstitial;
        String requestId = interstitialBenchAdProvider.requestId;
        ReporterHolder.reporter.debug("==> getAdRevenue, adType: " + adFormat + ", adUnitId: " + maxAd.getAdUnitId()
                + ", networkName: " + maxAd.getNetworkName() + ", networkPlacement: " + maxAd.getNetworkPlacement());
        // Normalize the mediated network name for reporting
        String networkName = maxAd.getNetworkName();
        // The default "unity" survives only when the cleaned name contains "unity" and neither
        // "admob" nor "applovin"; for example "Unity Ads" stays "unity", while "Mintegral" becomes
        // "mintegral".
        String adNetwork = "unity";
        if (networkName == null) {
            adNetwork = null;
        } else {
            // Replacing the dotless i undoes the Turkish-locale lowercasing of "I", so names still
            // match below on such devices.
            String normalized = networkName.toLowerCase().replaceAll("\u0131", "i");
            // Example: "AdMob_Network" lowercases to "admob_network", loses its suffix to become
            // "admob", and so maps to "admob_native".
            if (normalized.endsWith("_network")) {
                normalized = normalized.replace("_network", "");
            }
            if (normalized.contains("admob")) {
                adNetwork = "admob_native";
            } else if (normalized.contains("applovin")) {
                adNetwork = "applovin_sdk";
            } else if (!normalized.contains("unity")) {
                adNetwork = normalized;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("max_network_name", maxAd.getNetworkName());
        bundle.putString("max_format", maxAd.getFormat().toString());
        bundle.putString("max_network_placement", maxAd.getNetworkPlacement());
        bundle.putBoolean("is_bench_ads", true);
        AdImpressionEvent adImpressionEvent = new AdImpressionEvent();
        Bundle extras = adImpressionEvent.extras = new Bundle();
        adImpressionEvent.mediationPlatform = "max";
        adImpressionEvent.eventName = "applovin_max_ilrd";
        adImpressionEvent.requestId = requestId;
        // The SDK's country code is preferred; if it is null or empty, the device locale's country
        // is used, and either one is uppercased.
        String countryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        adImpressionEvent.countryCode = !TextUtils.isEmpty(countryCode) ? countryCode.toUpperCase()
                : Locale.getDefault().getCountry().toUpperCase();
        adImpressionEvent.adNetwork = adNetwork;
        adImpressionEvent.adUnitId = maxAd.getAdUnitId();
        adImpressionEvent.placement = maxAd.getNetworkPlacement();
        adImpressionEvent.adFormat = adFormat.formatName();
        adImpressionEvent.currency = "USD";
        adImpressionEvent.revenue = maxAd.getRevenue();
        adImpressionEvent.revenuePrecision = maxAd.getRevenuePrecision();
        adImpressionEvent.token = token;
        // The raw MAX fields are copied into the event's own extras bundle and travel with the
        // cleaned-up fields.
        extras.putAll(bundle);
        InterstitialBenchAdProvider.LOG.debug("onRevenue, adRevenue: " + adImpressionEvent.revenue);
        Iterator<AdsEventListener> it = AdsListenerRegistry.INSTANCE.listeners.iterator();
        while (it.hasNext()) {
            it.next().onAdPaid(adImpressionEvent);
        }
    }

    @Override
    public Object then(Task task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.first;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.second;
        CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) this.third;
        // A result or an exception is forwarded to the outer source, and try* calls leave it
        // unchanged if it was already completed.
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            taskCompletionSource.trySetException(task.getException());
        } else if (atomicBoolean.getAndSet(true)) {
            cancellationTokenSource.cancel();
        }
        // The returned task is always already complete with null, whatever the outcome.
        return Tasks.forResult(null);
    }
}
