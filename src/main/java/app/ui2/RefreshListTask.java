/*
 * Applies a finished list load to the search fragment. It does so only while the fragment is added
 * with a view and its loadSeq still equals the sequence number this task was created with.
 */
package app.ui2;

import app.logging.Logger2;

import java.util.ArrayList;

public final class RefreshListTask implements Runnable {
    public final DownloadSearchPresenter fragment;
    public final int index;
    public final ArrayList items;

    public RefreshListTask(DownloadSearchPresenter owner, int seq, ArrayList list) {
        this.fragment = owner;
        this.index = seq;
        this.items = list;
    }

    @Override
    public final void run() {
        DownloadSearchPresenter SELF = fragment;
        Logger2 log = DownloadSearchPresenter.logger;
        if (SELF.isAdded() && SELF.getView() != null) {
            int loadSeq = SELF.loadSeq;
            // A stale result is dropped: a task built with 3 does nothing once loadSeq is 4.
            if (index == loadSeq) {
                SELF.replaceItems(items);
            }
        }
    }
}
