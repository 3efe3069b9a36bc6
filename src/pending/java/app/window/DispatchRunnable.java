/*
 * Runnable whose work depends on the kind fixed at construction: kind 0 hands the target to
 * MediaScanUtils.execute; any other kind treats it as a FlowState, marks it scheduled, then runs
 * its callback.
 */
package app.window;

import xv.FlowState;

public final class DispatchRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    
    public DispatchRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void run() {switch (this.kind) {
        case 0: {
            MediaScanUtils.execute((MediaScanUtils)this.target);
            break;
        }
        default: {
            // The target must match the kind; a mismatched type throws ClassCastException.
            final FlowState flowState = (FlowState)this.target;
            flowState.scheduled = true;
            flowState.callback.run();
        }
    }}
}
