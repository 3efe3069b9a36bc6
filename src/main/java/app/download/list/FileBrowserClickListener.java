package app.download.list;

import android.view.View;

import app.ui.listeners.FileBrowserSelectionListener;

import com.selsarel.main.ui.activity.FileBrowserActivity;

import java.io.File;


/**
 * Opens a folder in FileBrowserActivity and leaves selection mode. It does nothing when the
 * adapter has no listener.
 */
public final class FileBrowserClickListener implements View.OnClickListener {
    public final FileBrowserAdapter browser;
    public final File file;

    public FileBrowserClickListener(FileBrowserAdapter browser, File file) {
        this.browser = browser;
        this.file = file;
    }

    @Override
    public final void onClick(View v) {
        FileBrowserSelectionListener selectionListener = browser.listener;
        if (selectionListener != null) {
            FileBrowserActivity browserActivity = selectionListener.activity;
            File directory = file;
            browserActivity.currentName = directory.getName();
            browserActivity.currentPath = directory.getAbsolutePath();
            // Browsing a device folder always clears select-all and selection mode before the
            // bottom bar resets (as goToParentDirectory does).
            browserActivity.selectAllOn = false;
            browserActivity.adapter.selectionMode = false;
            browserActivity.updateBottomBar();
            // The bar is reset before the folder opens, so the button text and mode are already
            // reset when the new listing loads.
            browserActivity.presenterHolder.getPresenter().onFileSelected(directory);
        }
    }
}
