package tasks2;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Timer;
import com.inmobi.media.sa_2;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import perfmetrics.TraceRecord;

import app.logging.Logger2;

/**
 * kind selects the action: 0 records a pre-draw sub-trace, 1 calls sa_2.b, and any other value
 * plays the next item on a CastWebVideoActivity.
 */
public final class PreDrawTask implements Runnable {
    public final int kind;
    public final Object target;

    public PreDrawTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppStartTrace trace = (AppStartTrace) this.target;
                TraceRecord.Builder cb = trace.e;
                // q is assigned once. A repeated run returns without adding another
                // "_experiment_preDrawFoQ" sub-trace.
                if (trace.q == null) {
                    trace.q = new Timer();
                    TraceRecord.Builder sb2 = TraceRecord.newBuilder();
                    sb2.setName("_experiment_preDrawFoQ");
                    sb2.setClientStartTimeUs(trace.b().b);
                    sb2.setDurationUs(trace.b().b(trace.q));
                    cb.addSubtrace((TraceRecord) sb2.build());
                    trace.d(cb);
                    break;
                } else {
                    return;
                }
            case 1:
                sa_2.b((sa_2) this.target);
                break;
            default:
                CastWebVideoActivity activity = (CastWebVideoActivity) this.target;
                Logger2 logger = CastWebVideoActivity.LOG;
                activity.playNext();
                break;
        }
    }
}
