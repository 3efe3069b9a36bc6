package app.ui2;

import android.view.View;


import app.dialog.MoveProgressDialog;
import app.httpserver.WifiNetworkMonitor;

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
                // The Wi-Fi monitor's "SSID changed" mark is cleared before disconnecting, as the
                // cast guide does, so a change seen before this disconnect is not acted on later.
                WifiNetworkMonitor.getInstance(castTab.requireContext()).ssidChanged = false;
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
                    movedItems.movingRoot.setVisibility(View.GONE);
                    movedItems.completedRoot.setVisibility(View.VISIBLE);
                }
                movedItems.isMovingIntoVault = true;
                break;
            default:
                // Kind 2 is created by DownloadListUpdater as the list diff's commit callback: it
                // runs the visibility update once the new list is shown. (A Compose owner's
                // frame-executor case merged in here is created nowhere: dropped.)
                ((Runnable) target).run();
                break;
        }
    }
}
