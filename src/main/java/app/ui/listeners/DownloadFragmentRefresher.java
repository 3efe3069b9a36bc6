/*
 * Runnable that looks up the fragment tagged "DownloadFromWebBrowser" through MainActivity's tab
 * delegate and passes the stored long id to its navigate method.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.MainActivity;

import app.logging.Logger2;
import com.selsarel.main.ui.fragment.DownloadFromWebBrowserFragment;

/**
 * Posted as a Runnable to switch the browser tab of MainActivity to the tab with this id.
 */
public final class DownloadFragmentRefresher implements Runnable {
    public final MainActivity activity;
    public final long taskId;

    public DownloadFragmentRefresher(MainActivity mainActivity, long taskId) {
        this.activity = mainActivity;
        this.taskId = taskId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        Logger2 logger = MainActivity.logger;
        // The cast assumes that whatever is registered under that tag is a
        // DownloadFromWebBrowserFragment.
        DownloadFromWebBrowserFragment webBrowserTabsFragment = (DownloadFromWebBrowserFragment) mainActivity.getTabActivityDelegate().getFragmentByTag("DownloadFromWebBrowser");
        // If no fragment is registered under the tag yet, the run does nothing and the id is
        // dropped.
        if (webBrowserTabsFragment != null) {
            webBrowserTabsFragment.navigate(this.taskId);
        }
    }
}
