/*
 * Deferred task that starts the media sheet's item touch helper at a position with that entry's
 * checked state. It does so only when the fragment is not detached and the helper exists.
 */
package app.dialog;

import app.media.MediaEntry;

public final class RefreshItemRunnable implements Runnable {
    public final SelectAllHelper holder;
    public final int position;
    public final MediaEntry item;

    public RefreshItemRunnable(SelectAllHelper holder, int position, MediaEntry item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }


    @Override
    public final void run() {
        if (!holder.fragment.isDetached() && holder.fragment.itemTouchHelper != null) {
            // item.checked is read when the task runs, not when it is created, so a change made in
            // between is used.
            holder.fragment.itemTouchHelper.start(position, item.checked);
        }
    }
}
