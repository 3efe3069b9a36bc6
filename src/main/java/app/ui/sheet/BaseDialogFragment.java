/*
 * Base for presenter-backed bottom sheets that applies the screenshot setting to the sheet's
 * window each time the sheet starts, so a change to the setting takes effect on the next start.
 */
package app.ui.sheet;

import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.media.helper.AnalyticsTracker;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public abstract class BaseDialogFragment<T extends Presenter> extends PresentableBottomSheetDialogFragment<T> {

    @Override
    public void onStart() {
        super.onStart();
        // Assumes the dialog already exists by onStart and is a BottomSheetDialog; any other
        // dialog type fails the cast.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        Window window = dialog.getWindow();
        // Block screenshots of the sheet unless they are allowed
        if (!AnalyticsTracker.isScreenshotAllowed(getContext())) {
            // With FLAG_SECURE passed as both the value and the mask, only that flag changes and
            // every other window flag is left as it was.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
