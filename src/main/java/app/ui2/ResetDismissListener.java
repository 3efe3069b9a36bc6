/*
 * On dismissal, clears the news tab's newsDialog and pendingNews so neither outlives the dialog,
 * then calls updateMainTitle.
 */
package app.ui2;

import android.content.DialogInterface;

public final class ResetDismissListener implements DialogInterface.OnDismissListener {
    public final NewsTabFragment owner;

    public ResetDismissListener(NewsTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        NewsTabFragment owner = this.owner;
        owner.newsDialog = null;
        owner.pendingNews = null;
        owner.updateMainTitle();
    }
}
