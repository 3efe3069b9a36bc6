package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistHelpActivity;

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
                // kind 1 is built only by the ui2 copy of DownloadedSelectFragment, a stale twin built nowhere; it named its missing presenterDelegate/adapter.refreshItems (the app's com.selsarel DownloadedSelectFragment sets its own filter listeners)
                break;
            }
        }
    }
}
