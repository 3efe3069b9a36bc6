/*
 * Sends a URL to the web-browser tab of MainActivity. When no fragment is current, the URL and
 * both flags are parked on activity.menuOption. Otherwise the browser tab is selected if needed,
 * and the URL goes either to updateTabUrl (forcePlay) or to the tab presenter's openUrl. The
 * browser tab is selected again at the end on every path.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;

import app.logging.Logger2;
import app.media.MenuOption;
import app.ui2.WebBrowserTabsFragment;
import com.selsarel.main.ui.activity.MainActivity;

public final class DownloadFromBrowserRunnable implements Runnable
{
    public final MainActivity activity;
    public final boolean forcePlay;
    public final String url;
    public final boolean addToList;

    public DownloadFromBrowserRunnable(MainActivity activity, boolean forcePlay, String url, boolean addToList)
    {
        this.activity = activity;
        this.forcePlay = forcePlay;
        this.url = url;
        this.addToList = addToList;
    }

    @Override
    public final void run()
    {
        Logger2 log = MainActivity.logger;
        MainActivity activity = this.activity;

        Fragment currentFragment = activity.getCurrentFragment();
        boolean forcePlay = this.forcePlay;
        String url = this.url;
        boolean addToList = this.addToList;

        if(currentFragment == null)
        {
            // MenuOption's fields carry the three inputs: url as name, forcePlay as checked,
            // addToList as visible.
            MenuOption menuOption = new MenuOption();
            menuOption.name = url;
            menuOption.checked = forcePlay;
            menuOption.visible = addToList;
            activity.menuOption = menuOption;
        }
        else
        {
            if(!(currentFragment instanceof WebBrowserTabsFragment))
            {
                activity.getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
                // Selecting a tab changes the current fragment, so it is read again. If it still
                // isn't a WebBrowserTabsFragment, nothing is loaded.
                currentFragment = activity.getCurrentFragment();
            }

            if(currentFragment instanceof WebBrowserTabsFragment)
            {
                WebBrowserTabsFragment frag = (WebBrowserTabsFragment)currentFragment;
                if(forcePlay)
                {
                    // On the forcePlay path, 0L and addToList are passed through with the URL.
                    frag.updateTabUrl(0L, addToList, url);
                }
                else
                {
                    frag.presenterHolder.getPresenter().openUrl(url);
                }
            }
        }

        // Runs in both branches, so the tab is selected even when the URL was only parked.
        activity.getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
    }
}
