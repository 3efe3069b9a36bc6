/*
 * When the dialog is dismissed, this listener either clears the news tab's initialized flag or
 * refreshes its playing state with the VideoNewsState captured at construction.
 */
package app.ui2;

import android.content.DialogInterface;

import news.holder.VideoNewsState;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final NewsTabFragment owner;
    public final VideoNewsState result;

    public DialogDismissListener(NewsTabFragment owner, VideoNewsState result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        NewsTabFragment owner = this.owner;
        // While the flag is set, a dismissal only clears it and skips the refresh once.
        if (owner.initialized) {
            owner.initialized = false;
        } else {
            owner.refreshPlayingState(result);
        }
    }
}
