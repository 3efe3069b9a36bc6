/*
 * Handles a click by asking the DownloadSheetFragment to show its enter-download tips, always
 * passing 1.
 */
package app.ui2;

import android.view.View;

public final class ModeSwitchClickListener implements View.OnClickListener {
    public final DownloadSheetFragment fragment;

    public ModeSwitchClickListener(DownloadSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showEnterDownloadTips(1);
    }
}
