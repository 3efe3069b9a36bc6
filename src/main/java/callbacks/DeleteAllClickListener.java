package callbacks;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import app.ui2.DownloadingListFragment;

/**
 * The "delete all history" title button of the downloading list: clears every task the list
 * currently holds.
 */
public final class DeleteAllClickListener implements TitleBar.TitleButtonClickListener {
    public final DownloadingListFragment fragment;

    public DeleteAllClickListener(DownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        // Only the ids in the adapter at click time are cleared.
        long[] taskIds = fragment.downloadingAdapter.getTaskIds();
        fragment.presenterHolder.getPresenter().clearTasks(taskIds);
    }
}
