package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistHelpActivity;

import app.ui2.DownloadedSelectFragment;
import com.selsarel.main.ui.contract.DownloadedListContract;

/**
 * Type 0 closes the help activity; any other type switches the downloaded list to the Unread
 * filter.
 */
public final class HelpOrUnreadClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public HelpOrUnreadClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0:{
                // target: OnlineIptvPlaylistHelpActivity
                OnlineIptvPlaylistHelpActivity host = (OnlineIptvPlaylistHelpActivity) target;
                host.finish();
                break;
            }
            default:{
                // target: DownloadedSelectFragment
                DownloadedSelectFragment host = (DownloadedSelectFragment) target;
                // The filter is set before the presenter is told, then the tabs and list are
                // refreshed. The scroll-to-top flag is set first so the refreshed list opens at
                // the top.
                host.filter = DownloadedListContract.FilterType.Unread;
                host.presenterHolder.getPresenter().setDisplayFilter(host.filter);
                host.scrollToTopPending = true;
                host.updateFilterTabs();
                host.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
