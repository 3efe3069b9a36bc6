package app.handler;

import android.view.View;

import analytics.EventTracker;

import app.ui2.DownloadingListFragment;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

/**
 * The downloading list's "resume all" title button; the host is the DownloadingListFragment. (A
 * media player caption-SEI consumer merged in here is created nowhere: dropped.)
 */
public final class ResumeAllListener implements TitleBar.TitleButtonClickListener {
    public final Object host;

    public ResumeAllListener(Object fragment) {
        this.host = fragment;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {

        DownloadingListFragment downloadingListFragment = (DownloadingListFragment) this.host;
        Logger2 logger2 = DownloadingListFragment.LOG;
        // The event is logged before the resume, so it is recorded even if resuming fails.
        EventTracker.getInstance().trackEvent("resume_all", null);
        // Takes every task id from the adapter, so the resume covers only the rows the list
        // currently holds.
        long[] taskIds = downloadingListFragment.downloadingAdapter.getTaskIds();
        downloadingListFragment.presenterHolder.getPresenter().startTasks(taskIds);

    }
}
