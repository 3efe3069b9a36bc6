/*
 * Long-press handler that reveals the download bottom sheet. It makes the sheet opaque and
 * touchable, and if the sheet is not already marked as showing, it fades in the dim overlay and
 * the sheet through posted runnables and sets the showing flag.
 */
package app.ui2;

import android.view.View;

import com.selsarel.main.ui.view.DownloadBottomSheetView;

import app.ui.BottomSheetCloseListener;
import app.ui.DelayedActionRunnable;
import app.ui.DeferredUiRunnable;

public final class DownloadSheetLongClickListener implements View.OnLongClickListener {
    public final DownloadSheetFragment fragment;

    public DownloadSheetLongClickListener(DownloadSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        DownloadSheetFragment parent = fragment;
        DownloadBottomSheetView sheetView = parent.webBrowserArea;
        // With no sheet view the press is still consumed but nothing changes.
        if (sheetView != null) {
            sheetView.setAlpha(1.0F);
            parent.webBrowserArea.setCanTouch(true);
            DownloadBottomSheetView sheet = parent.webBrowserArea;
            View overlay = parent.maskView;
            boolean shown = sheet.isShowing;
            // The isShowing check keeps repeated long presses from restarting the fade-in and
            // re-setting the overlay listener.
            if (!shown) {
                if (overlay != null) {
                    // Alpha starts at 0 and the posted runnable animates it in.
                    overlay.setVisibility(View.VISIBLE);
                    overlay.setAlpha(0.0F);
                    sheet.post(new DelayedActionRunnable(overlay, 0));
                    // Tapping the overlay closes the sheet through BottomSheetCloseListener.
                    overlay.setOnClickListener(new BottomSheetCloseListener(sheet, overlay));
                }
                sheet.setVisibility(View.VISIBLE);
                // The sheet gets the same zero-alpha start as the overlay. isShowing is set
                // straight away, before the posted runnable has run.
                sheet.setAlpha(0.0F);
                sheet.post(new DeferredUiRunnable(sheet, 0));
                sheet.isShowing = true;
            }
        }
        return true;
    }
}
