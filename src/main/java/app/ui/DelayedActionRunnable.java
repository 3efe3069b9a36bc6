package app.ui;

import android.view.View;

import consent.ConsentCompleteCallback;

/**
 * Posted task whose action is chosen by kind, and secondaryData must match it: 0 expects a View and 1
 * expects a ConsentCompleteCallback.
 */
public final class DelayedActionRunnable implements Runnable {

    public final int kind;
    public final Object secondaryData;

    public DelayedActionRunnable(Object secondaryData, int kind) {
        this.kind = kind;
        this.secondaryData = secondaryData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View view = (View) this.secondaryData;
                int i = BaseBottomSheetView.DEFAULT_STATE;
                // Fades the view in over 200 ms.
                view.animate().alpha(1.0f).setDuration(200).start();
                return;
            case 1:
                ((ConsentCompleteCallback) this.secondaryData).onNetworkRequestComplete();
                return;
            default:
                // Kind 2 was the app open ad watchdog of the old BaseAppOpenLandingActivity; the
                // compiled one runs its own (a posted lambda), so that half is dropped.
                return;
        }
    }
}
