/*
 * Long-press handler on the download sheet that opens the battery-optimization permission dialog,
 * but only when the app is not already exempt from battery optimizations; the press is consumed
 * either way.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.dialog.BatteryPermissionDialogFragment;

import app.power.PowerUtils;

import app.logging.Logger2;

public final class BatteryPermissionLongClickListener implements View.OnLongClickListener {
    public final DownloadSheetFragment fragment;

    public BatteryPermissionLongClickListener(DownloadSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Logger2 logger = DownloadSheetFragment.LOG;
        DownloadSheetFragment frag = fragment;
        Context ctx = frag.requireContext();
        boolean optIgnored = PowerUtils.isIgnoringBatteryOptimizations2(ctx);
        if (!optIgnored) {
            BatteryPermissionDialogFragment dlg = new BatteryPermissionDialogFragment();
            // The dialog gets an empty argument bundle and is shown through
            // showDialogFragmentSafely with its class name as the tag.
            Bundle args = new Bundle();
            dlg.setArguments(args);
            frag.showDialogFragmentSafely(dlg, "BatteryPermissionDialogFragment");
        }
        // Returning true marks the long press as handled even when no dialog opens, so no ordinary
        // click follows.
        return true;
    }
}
