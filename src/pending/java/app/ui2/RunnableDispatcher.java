package app.ui2;

import android.os.Trace;

import app.dialog.MoveProgressDialog;
import app.network.Wifi;
import s2.m_2;

/**
 * Runs one of three actions on target, chosen by kind; target must match the type that kind
 * expects or the cast fails.
 */
public final class RunnableDispatcher implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                CastTabFragment castTab = (CastTabFragment) target;
                // Refreshes Wi-Fi state before disconnecting so the status views updated
                // afterwards show current values.
                Wifi.refreshState(castTab.requireContext());
                castTab.castManager.disconnect(castTab.requireContext());
                castTab.castDeviceName = null;
                castTab.updateConnectionStatus();
                castTab.updateWifiStatus();
                break;
            case 1:
                MoveProgressDialog movedItems = (MoveProgressDialog) target;
                // The completed view is swapped in only when not already ready, but the flag is
                // set either way.
                if (!movedItems.isReady) {
                    movedItems.movingRoot.setVisibility(8);
                    movedItems.completedRoot.setVisibility(0);
                }
                movedItems.isMovingIntoVault = true;
                break;
            default:
                m_2 owner = (m_2) target;
                Trace.beginSection("AndroidOwner:outOfFrameExecutor");

                try {
                    // Pending actions run newest first; ones added while draining also run before
                    // the loop ends.
                    while (!owner.j_4.isEmpty()) {
                        owner.j_4.removeLast().invoke();
                    }
                    break;
                } finally {
                    Trace.endSection();
                }
        }
    }
}
