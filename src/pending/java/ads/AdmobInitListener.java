/*
 * Runs when the Mobile Ads SDK reports that initialization is complete. It stops the init trace
 * and measures the total time since the start time passed in. It collects that total together with
 * each adapter's latency, logging adapters from highest to lowest latency. It then marks the
 * owning adapter as initialized and ready, applies its mute setting, and sends the collected
 * numbers as one analytics event.
 */
package ads;

import android.os.SystemClock;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.perf.metrics.Trace;

import analytics.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AdmobInitListener implements OnInitializationCompleteListener {
    public final AdmobAdapter owner;
    public final Trace initTrace;
    public final long startTime;

    /**
     * startMediationMs must come from SystemClock.elapsedRealtime, because completion subtracts it
     * from that same clock.
     */
    public AdmobInitListener(AdmobAdapter adapter, Trace initMediationTrace, long startMediationMs) {
        this.owner = adapter;
        this.initTrace = initMediationTrace;
        this.startTime = startMediationMs;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AdmobAdapter adapter = this.owner;
        Trace trace = this.initTrace;
        long j = this.startTime;
        adapter.getClass();
        trace.stop();
        // Total wait from start to completion; a start of 1000 and a completion at 3500 give 2500
        // ms, reported under the key mediation.
        long usedDurationMs = SystemClock.elapsedRealtime() - j;
        AdmobAdapter.logger.debug("Admob initialize complete, used: " + usedDurationMs + "ms");
        HashMap adapterStatusMap = new HashMap();
        adapterStatusMap.put("mediation", Long.valueOf(usedDurationMs));
        ArrayList arrayList = new ArrayList(initializationStatus.getAdapterStatusMap().entrySet());
        Collections.sort(arrayList, new AdapterLatencyComparator());
        for (int i = 0; i < arrayList.size(); i++) {
            Map.Entry entry = (Map.Entry) arrayList.get(i);
            String str = (String) entry.getKey();
            // Adapter keys are shortened to the text after the last dot, so a.b.Foo becomes Foo. A
            // key ending in a dot is kept whole, and a null key becomes unknown.
            if (str == null) {
                str = "unknown";
            } else {
                int lastIndexOf = str.lastIndexOf(".");
                if (lastIndexOf != -1 && lastIndexOf < str.length() - 1) {
                    str = str.substring(lastIndexOf + 1);
                }
            }
            AdapterStatus adapterStatus = (AdapterStatus) entry.getValue();
            AdmobAdapter.logger.debug(com.google.android.gms.measurement.internal.a_2.b("adapter: ", str, ", state: ")
                    .append(adapterStatus.getInitializationState()).append(", latency: ").append(adapterStatus.getLatency())
                    .append(", desc: ").append(adapterStatus.getDescription()).toString());
            // Shortened names can collide; the later entry, which has the lower latency after
            // sorting, then overwrites the earlier one in the event map.
            adapterStatusMap.put(str, Long.valueOf(adapterStatus.getLatency()));
        }
        // InitWaitTimer polls this initialized flag on every tick to decide whether it can stop
        // waiting.
        adapter.initialized = true;
        adapter.sdkReady = true;
        // A mute requested on the adapter is applied only here, after the SDK has reported
        // completion.
        if (adapter.muted) {
            MobileAds.setAppMuted(true);
        }
        EventTracker.getInstance().trackEvent("th_admob_mediation_init", adapterStatusMap);
    }
}
