/*
 * Runnable whose kind selects the action. Kind 0 builds an app-start record named "_as" with
 * subtraces from an AppStartTrace's timers and submits it. Any other value passes the target to
 * MaxSdkManager.flushPending.
 */
package tasks2;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Timer;

import java.util.ArrayList;

import perfmetrics.ProcessState;
import perfmetrics.TraceRecord;

import lornezo.ads.MaxSdkManager;

public final class InitSuccessRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public InitSuccessRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppStartTrace trace = (AppStartTrace) this.target;
                Timer timer = AppStartTrace.x;
                TraceRecord.Builder sb = TraceRecord.newBuilder();
                sb.setName("_as");
                sb.setClientStartTimeUs(trace.a().b);
                sb.setDurationUs(trace.a().b(trace.m));
                // Capacity 3 matches the most subtraces added: "_astui" always, and "_astfd" and
                // "_asti" only when l is set.
                ArrayList arrayList = new ArrayList(3);
                TraceRecord.Builder sb2 = TraceRecord.newBuilder();
                sb2.setName("_astui");
                sb2.setClientStartTimeUs(trace.a().b);
                sb2.setDurationUs(trace.a().b(trace.j));
                arrayList.add((TraceRecord) sb2.build());
                // When l is present, the span from j to m is split at l into two back-to-back
                // subtraces, each starting where the previous one ends.
                if (trace.l != null) {
                    TraceRecord.Builder sb3 = TraceRecord.newBuilder();
                    sb3.setName("_astfd");
                    sb3.setClientStartTimeUs(trace.j.b);
                    sb3.setDurationUs(trace.j.b(trace.l));
                    arrayList.add((TraceRecord) sb3.build());
                    TraceRecord.Builder sb4 = TraceRecord.newBuilder();
                    sb4.setName("_asti");
                    sb4.setClientStartTimeUs(trace.l.b);
                    sb4.setDurationUs(trace.l.b(trace.m));
                    arrayList.add((TraceRecord) sb4.build());
                }
                // The parent "_as" record spans from the start point through m, covering every
                // subtrace collected above.
                sb.addAllSubtraces(arrayList);
                sb.addPerfSession(trace.s.a());
                // The finished record goes to the trace's c together with
                // ProcessState.FOREGROUND_BACKGROUND.
                trace.c.c((TraceRecord) sb.build(), ProcessState.FOREGROUND_BACKGROUND);
                return;
            default:
                MaxSdkManager.flushPending((MaxSdkManager) this.target);
                return;
        }
    }
}
