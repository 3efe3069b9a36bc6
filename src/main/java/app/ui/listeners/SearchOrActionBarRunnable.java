/*
 * Deferred task for two screens, chosen by the int tag. Tag 0 passes SearchActivity's
 * pendingDeleteCount to onDeleteFinished. Any other tag has VideoActionBarView update its button
 * container width and then adjust its scroll position. A tag that doesn't match the owner's type
 * throws ClassCastException.
 */
package app.ui.listeners;

import android.view.KeyEvent;

import app.logging.Logger2;
import com.selsarel.main.ui.activity.SearchActivity;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

public final class SearchOrActionBarRunnable implements Runnable
{
    public final KeyEvent.Callback owner;
    public final int id;

    public SearchOrActionBarRunnable(KeyEvent.Callback owner, int id)
    {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        int id = this.id;
        KeyEvent.Callback owner = this.owner;
        switch(id)
        {
            default:
                {
                    VideoActionBarView view = (VideoActionBarView)owner;
                    Logger2 log = VideoActionBarView.LOG;
                    // The width is updated first and the scroll adjusted after, in this order on
                    // every run.
                    view.updateButtonContainerWidth();
                    view.adjustScrollPosition();
                }
                return;
            case 0:
                {
                    SearchActivity activity = (SearchActivity)owner;
                    // Read when the task runs, not when it is posted, so deletes counted in
                    // between are included.
                    int totalDeleted = activity.pendingDeleteCount;
                    activity.onDeleteFinished(totalDeleted);
                }
                return;
        }
    }
}
