package app.download.list;

import android.view.View;

import app.ui.listeners.FileBrowserSelectionListener;

import com.selsarel.main.ui.activity.FileBrowserActivity;

import java.io.File;

import oneplayer.local.web.video.player.downloader.vault.R;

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
            // Browsing a device folder always clears the vault flag and selection mode before the
            // view refreshes.
            browserActivity.inVault = false;
            browserActivity.titleText.setText(browserActivity.getString(R.string.show_in_one_player, new Object[]{"One Player", 0}));
            browserActivity.adapter.selectionMode = false;
            browserActivity.refreshView();
            // The view is refreshed before navigation starts, so the title and mode are already
            // reset when the new listing loads.
            browserActivity.presenter.getNavigator().navigateTo(directory);
        }
    }
}
