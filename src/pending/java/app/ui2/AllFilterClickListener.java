/*
 * Switches a downloaded-items selection screen to show all items. It stores the filter, tells the
 * presenter, flags a scroll to the top, updates the filter tabs and refreshes the list.
 */
package app.ui2;

import android.view.View;

import com.selsarel.main.ui.contract.DownloadedListContract;

public final class AllFilterClickListener implements View.OnClickListener {
    public final app.ui2.DownloadedSelectFragment owner;

    public AllFilterClickListener(app.ui2.DownloadedSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.filter = DownloadedListContract.FilterType.All;
        owner.presenterHolder.getPresenter().setDisplayFilter(owner.filter);
        // Set before the refresh, so the flag is already in place when the refresh runs.
        owner.scrollToTopPending = true;
        owner.updateFilterTabs();
        owner.adapter.refresh();
    }
}
