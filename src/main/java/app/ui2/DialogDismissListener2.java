/*
 * When the dialog is dismissed, asks the news tab fragment to refresh the playing state of the
 * news item captured at construction.
 */
package app.ui2;

import android.content.DialogInterface;

import news.holder.VideoNewsState;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final NewsTabFragment owner;
    public final VideoNewsState item;

    public DialogDismissListener2(NewsTabFragment owner, VideoNewsState item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.refreshPlayingState(item);
    }
}
