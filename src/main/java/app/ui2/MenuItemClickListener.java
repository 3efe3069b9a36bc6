/*
 * Routes a click in a bottom menu dialog to the host that can take the dialog's data model, then
 * closes the dialog. A parent fragment implementing the menu listener wins over a SearchActivity
 * host.
 */
package app.ui2;

import android.view.View;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;

public final class MenuItemClickListener implements View.OnClickListener {
    public final BottomMenuDialogFragment dialog;

    public MenuItemClickListener(BottomMenuDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        BottomMenuDialogFragment dlg = this.dialog;
        BottomMenuDataModel dataModel = dlg.dataModel;
        if (dlg.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            BottomMenuDialogFragment.BottomMenuListener listener = (BottomMenuDialogFragment.BottomMenuListener) dlg.getParentFragment();
            listener.onMoveIn(dataModel);
        } else if (dlg.getActivity() instanceof SearchActivity) {
            SearchActivity activity = (SearchActivity) dlg.getActivity();
            activity.onMoveIn(dataModel);
        }
        // Dismissal runs even when neither host matched, so the model is dropped but the dialog
        // still closes.
        dlg.dismiss();
    }
}
