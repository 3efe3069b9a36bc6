/*
 * Opens the sort dialog for a folder's video list from a title-bar button, with the activity's
 * current sort type preselected.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.LocalVideoListInFolderActivity;
import com.welvelix.common.ui.view.TitleBar;
import app.dialog.SortDialogFragment;

public final class SortFolderTitleListener implements TitleBar.TitleButtonClickListener {

    /**
     * Declared as KeyEvent.Callback but cast to LocalVideoListInFolderActivity on every click, so
     * it must be given that activity.
     */
    public final KeyEvent.Callback activity;

    public SortFolderTitleListener(KeyEvent.Callback callback) {
        this.activity = callback;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonIndex) {
        ((LocalVideoListInFolderActivity) this.activity).showDialogFragment(SortDialogFragment.newInstance(((LocalVideoListInFolderActivity) this.activity).sortType), "SortFragment");
    }
}
