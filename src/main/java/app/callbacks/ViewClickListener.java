package app.callbacks;

import android.view.View;

import analytics.EventTracker;

/**
 * Click handler chosen by type: 0 scrolls the topics list to the top, other types do nothing here.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;

    public ViewClickListener(Object target, int i) {
        this.type = i;
        this.owner = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MainTopicsModuleFragment topicsFragment = (MainTopicsModuleFragment) this.owner;
                EventTracker.getInstance().trackEvent("CLK_BackToTop", null);
                topicsFragment.binding.secondList.scrollToPosition(0);
                // The list scrolls before the app bar expands so the top item is fully in view.
                topicsFragment.binding.appBar.setExpanded(true, false);
                break;
            default:
                // The AccelerateView case (a stale AccelerateView with ownerHolder/type) is constructed nowhere in the tree: dropped;
                // AccelerateView now reports its button through AccelerateCallback (DownloadingListFragment registers it).
                break;
        }
    }

    public final int type;
}
