/*
 * Handles clicks for two screens, chosen by the int tag. Tag 0 casts the owner to
 * OnlineIptvPlaylistActivity and starts a Text import; any other tag casts it to
 * SubtitleSearchResultSheetView and dismisses that sheet. The owner is typed as KeyEvent.Callback,
 * which both activities and views implement. A tag that doesn't match the owner's type throws
 * ClassCastException.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.View;

import app.logging.Logger2;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

public final class IptvPlaylistClickListener implements View.OnClickListener
{
    public final KeyEvent.Callback owner;
    public final int id;

    public IptvPlaylistClickListener(KeyEvent.Callback owner, int id)
    {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        int id = this.id;
        KeyEvent.Callback owner = this.owner;
        // default is written first, but Java matches case 0 whatever the order, so only non-zero
        // tags reach default.
        switch(id)
        {
            default:
                {
                    SubtitleSearchResultSheetView view2 = (SubtitleSearchResultSheetView)owner;
                    SubtitleSearchResultSheetView.SearchResultSheetCallback callback =
                            view2.searchResultCallback;
                    view2.dismiss();
                }
                return;
            case 0:
                {
                    OnlineIptvPlaylistActivity activity = (OnlineIptvPlaylistActivity)owner;
                    Logger2 log = OnlineIptvPlaylistActivity.LOG;
                    // Switches the import screen to the Text source.
                    activity.startImport(OnlineIptvPlaylistActivity.ImportMode.Text);
                    return;
                }
        }
    }
}
