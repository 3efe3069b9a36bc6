/*
 * Runnable whose kind selects the action. Kind 0 records first-draw subtraces once on an
 * AppStartTrace, kind 1 reports 0.0 to a FloatValueCallback, and any other value dismisses a
 * ConfirmDialogFragment.
 */
package tasks2;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Timer;

import app.tasks.FloatValueCallback;

import perfmetrics.TraceRecord;

import app.ui2.ConfirmDialogFragment;

public final class DismissTask implements Runnable {
    public final int kind;
    public final Object target;

    public DismissTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppStartTrace trace = (AppStartTrace) this.target;
                TraceRecord.Builder cb = trace.e;
                // r also serves as a run-once guard: the first run stores a new Timer in it, and
                // any later run returns without recording.
                if (trace.r == null) {
                    trace.r = new Timer();
                    TraceRecord.Builder sb2 = TraceRecord.newBuilder();
                    sb2.setName("_experiment_onDrawFoQ");
                    sb2.setClientStartTimeUs(trace.b().b);
                    sb2.setDurationUs(trace.b().b(trace.r));
                    cb.addSubtrace((TraceRecord) sb2.build());
                    // The process-start-to-class-load subtrace is added only when h is non-null.
                    if (trace.h != null) {
                        TraceRecord.Builder sb3 = TraceRecord.newBuilder();
                        sb3.setName("_experiment_procStart_to_classLoad");
                        sb3.setClientStartTimeUs(trace.b().b);
                        sb3.setDurationUs(trace.b().b(trace.a()));
                        cb.addSubtrace((TraceRecord) sb3.build());
                    }
                    // The attribute is the text form of w, and the counter records u under the
                    // name "onDrawCount".
                    cb.putAttribute(trace.w ? "true" : "false");
                    cb.putCounter(trace.u, "onDrawCount");
                    cb.addPerfSession(trace.s.a());
                    // The builder, now filled with subtraces, attribute, counter and session, is
                    // handed back to the trace.
                    trace.d(cb);
                    break;
                } else {
                    return;
                }
            case 1:
                ((FloatValueCallback) this.target).onValueChanged(0.0f);
                break;
            default:
                ((ConfirmDialogFragment) this.target).dismiss();
                break;
        }
    }
}
