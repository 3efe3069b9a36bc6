/*
 * Dispatches a click by the type code given at construction. Type 0 steps back in the file
 * browser, type 1 dismisses the move progress dialog, and any other value finishes the app-update
 * dialog activity. The target must be an instance of the class its type expects, since each branch
 * casts it without checking.
 */
package app.ui.listeners;

import android.view.View;

import app.dialog.MoveProgressDialog;
import com.selsarel.main.ui.activity.FileBrowserActivity;
import com.welvelix.common.appupdate.FlexibleUpdateByGpDialogActivity;

public final class MultiClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MultiClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // FileBrowserActivity
                FileBrowserActivity activity = (FileBrowserActivity) target;
                activity.navigateBack();
                break;
            case 1:
                // MoveProgressDialog
                MoveProgressDialog dialog = (MoveProgressDialog) target;
                dialog.dismiss();
                break;
            default:
                // FlexibleUpdateByGpDialogActivity
                FlexibleUpdateByGpDialogActivity dialogActivity = (FlexibleUpdateByGpDialogActivity) target;
                dialogActivity.finish();
                break;
        }
    }
}
