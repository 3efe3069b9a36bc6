/*
 * Delivers a finished rename to the player view. It reads the presenter's current view when run
 * and does nothing if none is attached; otherwise it logs the new name under
 * LocalVideoPlayerPresenter.LOG and calls onRenameSuccess with the URI and name.
 */
package app.presenter.tasks;

import android.net.Uri;

import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;

import app.view.callback.LocalVideoPlayerView;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

public final class LocalVideoRenamedRunnable implements Runnable {
    public final LocalVideoPlayerPresenter presenter;
    public final String name;
    public final Uri uri;

    public LocalVideoRenamedRunnable(LocalVideoPlayerPresenter presenter, String name, Uri uri) {
        this.presenter = presenter;
        this.name = name;
        this.uri = uri;
    }

    @Override
    public final void run() {
        LocalVideoPlayerPresenter presenter = this.presenter;
        String newName = name;
        Uri uri = this.uri;

        // Read at run time rather than at construction, so a view detached before this runs gets
        // no call.
        LocalVideoPlayerView localVideoPlayerView = presenter.view;
        if (localVideoPlayerView == null) {
            return;
        }
        MultiCallbackAdapter.appendAndLog("onRenameSuccess new name :", newName, LocalVideoPlayerPresenter.LOG);
        localVideoPlayerView.onRenameSuccess(uri, newName);
    }
}
