/*
 * Dispatches a click by kind. Kind 0 closes an AudioListActivity. Any other kind handles a folder
 * action from a bottom menu sheet: it opens a folder picker for the menu item's folder path, then
 * dismisses the sheet. The picker is hosted by the parent fragment when there is one; otherwise it
 * is hosted by the activity, but only if that activity is a SearchActivity.
 */
package app.listeners;

import android.view.View;

import com.music.components.activities.AudioListActivity;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;

import java.util.Collections;

import app.ui2.BottomMenuDialogFragment;
import app.dialog.SelectFoldersDialogFragment;

public final class CloseOrFolderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CloseOrFolderClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((AudioListActivity) this.target).finish();
                return;
            default:
                BottomMenuDialogFragment bottomMenuDialogFragment = (BottomMenuDialogFragment) this.target;
                BottomMenuDataModel bottomMenuDataModel = bottomMenuDialogFragment.dataModel;
                // The parent fragment takes precedence. When neither host fits, no picker opens,
                // but the sheet is still dismissed below.
                if (bottomMenuDialogFragment.getParentFragment() != null) {
                    new SelectFoldersDialogFragment(Collections.singletonList(bottomMenuDataModel.folderPath)).showSafely(bottomMenuDialogFragment.getParentFragment(), "SelectFoldersBottomSheetFragment");
                } else if (bottomMenuDialogFragment.getActivity() instanceof SearchActivity) {
                    new SelectFoldersDialogFragment(Collections.singletonList(bottomMenuDataModel.folderPath)).showSafely(bottomMenuDialogFragment.getActivity(), "SelectFoldersBottomSheetFragment");
                }
                bottomMenuDialogFragment.dismiss();
                return;
        }
    }
}
