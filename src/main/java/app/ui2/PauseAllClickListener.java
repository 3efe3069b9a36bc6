/*
 * On a tap of the title bar button, logs a pause_all event, gathers task ids from the downloading
 * adapter and hands them to the presenter in one pauseTasks call.
 */
package app.ui2;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import analytics.EventTracker;

public final class PauseAllClickListener implements TitleBar.TitleButtonClickListener {
    public final DownloadingListFragment fragment;
    public PauseAllClickListener(DownloadingListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo item, int buttonIndex) {
        EventTracker.getInstance().trackEvent("pause_all", null);
        DownloadingListFragment fragment = this.fragment;
        // The ids are those the adapter reports at the moment of the tap.
        long[] ids = fragment.downloadingAdapter.getTaskIds();
        fragment.presenterHolder.getPresenter().pauseTasks(ids);
    }
}
