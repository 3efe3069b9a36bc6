/*
 * Dispatches one recorded event by type: RememberEvent goes to the applier's listener, ForgetEvent
 * and f_2 values are logged with their index and then handled, and AbandonEvent or any other value
 * is ignored.
 */
package app.compose.state;

import androidx.compose.runtime.f_2;

import app.compose2.ApplyHost;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import slots.LogSink;

public final class RecordApplier implements Function2 {
    public final ApplyHost applier;
    public final LogSink slotWriter;

    public RecordApplier(ApplyHost applyHost, LogSink logSink) {
        this.applier = applyHost;
        this.slotWriter = logSink;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = ((Integer) obj).intValue();
        Object obj3 = obj2;
        boolean z = obj3 instanceof RememberEvent;
        ApplyHost applyHost = this.applier;
        if (z) {
            applyHost.listener.handle((RememberEvent) obj3);
        } else if (!(obj3 instanceof AbandonEvent)) {
            boolean z2 = obj3 instanceof ForgetEvent;
            LogSink logSink = this.slotWriter;
            if (z2) {
                // The index i is read only for these log calls.
                ComposeLogs.log(logSink, i, obj3);
                applyHost.forget((ForgetEvent) obj3);
            } else if (obj3 instanceof f_2) {
                ComposeLogs.log(logSink, i, obj3);
                ((f_2) obj3).d();
            }
        }
        return Unit.INSTANCE;
    }
}
