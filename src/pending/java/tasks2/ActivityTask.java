package tasks2;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Timer;
import com.inmobi.media.sa_2;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import perfmetrics.TraceRecord;

import app.logging.Logger2;

/**
 * kind selects the action: 0 records into an AppStartTrace, 1 calls sa_2.a, and any other value
 * replays on a CastWebVideoActivity.
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppStartTrace trace = (AppStartTrace) this.target;
                TraceRecord.Builder cb = trace.e;
                // p is assigned once. Only the first run sets cb's start and duration and passes
                // it to d.
                if (trace.p == null) {
                    trace.p = new Timer();
                    cb.setClientStartTimeUs(trace.b().b);
                    cb.setDurationUs(trace.b().b(trace.p));
                    trace.d(cb);
                    break;
                } else {
                    return;
                }
            case 1:
                sa_2.a((sa_2) this.target);
                break;
            default:
                CastWebVideoActivity activity = (CastWebVideoActivity) this.target;
                Logger2 logger = CastWebVideoActivity.LOG;
                activity.replayCurrent();
                break;
        }
    }
}
