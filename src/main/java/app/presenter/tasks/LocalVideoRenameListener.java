/*
 * Receives the callback from VideoUriUtils.renameVideo and posts LocalVideoRenamedRunnable with
 * the renamed file's URI and new name. The result argument is not read.
 */
package app.presenter.tasks;

import android.net.Uri;

import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;

import com.welvelix.common.AppContext;
import app.util2.VideoUriUtils;

import java.io.File;

public final class LocalVideoRenameListener implements VideoUriUtils.RenameListener {
    public final LocalVideoPlayerPresenter presenter;
    public final File file;
    public final String newName;

    public LocalVideoRenameListener(LocalVideoPlayerPresenter presenter, File file, String newName) {
        this.presenter = presenter;
        this.file = file;
        this.newName = newName;
    }

    @Override
    public final void onItemDeleted(VideoUriUtils.RenameResult result) {
        // The URI comes from the new File captured at construction, not from the result.
        Uri uri = Uri.fromFile(file);

        AppContext.post(new LocalVideoRenamedRunnable(presenter, newName, uri));
    }
}
