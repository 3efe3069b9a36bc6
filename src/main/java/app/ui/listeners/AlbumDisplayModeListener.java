/*
 * Holds one target and casts it to whichever type the invoked callback needs, so using the wrong
 * role throws ClassCastException. A title-button click opens the display-mode dialog on the album
 * screen's downloaded list. A task continuation calls the target and returns whatever it produces.
 */
package app.ui.listeners;

import android.view.View;


import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.dialog.DisplayModeDialogFragment;
import app.ui2.DownloadedListFragment;
import java.util.concurrent.Callable;

/**
 * Two roles by target type: an AlbumActivity for title button clicks, a Callable for the Task
 * continuation.
 */
public final class AlbumDisplayModeListener implements TitleBar.TitleButtonClickListener, Continuation {
    public final Object target;

    public AlbumDisplayModeListener(Object target) {
        this.target = target;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        AlbumActivity that = (AlbumActivity) this.target;
        Logger2 logger2 = AlbumActivity.LOG3;
        DownloadedListFragment fragment = that.getDownloadedListFragment();
        if (fragment != null) {
            // The dialog gets displayModeIcon minus one, so an icon value of 2 becomes 1. When the
            // activity has no downloaded-list fragment, the click does nothing.
            DisplayModeDialogFragment displayModeDialogFragment = DisplayModeDialogFragment.newInstance((that.displayModeIcon - 1));
            fragment.showDialogFragmentSafely(displayModeDialogFragment, "DisplayModeDialogFragment");
        }
    }

    @Override
    public Object then(Task task) throws Exception {
        return ((Callable) this.target).call();
    }
}
