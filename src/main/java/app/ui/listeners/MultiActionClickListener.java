/*
 * Single click listener whose behaviour is picked by an integer action code given at construction;
 * the target is cast to the type each action needs. Action 0 asks to delete the photo shown in the
 * download photo viewer, and action 1 opens a recommendation entry on the browser home screen.
 * Every other code forwards the click to a button of an AbLoopView. A target of the wrong type for
 * its action fails with a ClassCastException on click.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.download.list.RecommendationAdapter;
import analytics.EventTracker;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.thvideoplayer.ui.view.AbLoopView;
import app.dialog.DeleteConfirmDialogFragment;
import app.ui2.WebBrowserHomeFragment;
import app.media.HistoryEntry;
import app.media.MediaFileInfo;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;
import app.music.ui.MusicAnalytics;


public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and must match the runtime type of target.
     */
    public final int action;
    public final Object target;

    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity = (DownloadTaskPhotoViewActivity) this.target;
                DownloadTaskPhotoViewActivity.PhotoPagerAdapter photoAdapter = downloadTaskPhotoViewActivity.pagerAdapter;
                // Without a pager adapter there is no current photo, so no dialog is shown.
                if (photoAdapter != null) {
                    // The task id is fixed at click time from the current page, so a later delete
                    // result applies to the photo that was showing when the button was pressed.
                    long taskId = photoAdapter.getTaskId(downloadTaskPhotoViewActivity.viewPager.getCurrentItem());
                    DeleteConfirmDialogFragment.newDefaultInstance(downloadTaskPhotoViewActivity).showSafely(downloadTaskPhotoViewActivity, "DeleteDownloadingTaskDialogFragment");
                    // The listener is registered after the dialog is shown; it is tied to the
                    // activity's lifecycle and replaces any earlier listener under
                    // "request_key_delete_download_task".
                    downloadTaskPhotoViewActivity.getSupportFragmentManager().setFragmentResultListener("request_key_delete_download_task", downloadTaskPhotoViewActivity, new DeleteConfirmResultListener(downloadTaskPhotoViewActivity, taskId));
                }
                return;
            // Action 1: opens a recommendation entry. The add tile opens the add dialog; others
            // are recorded as visited and opened through the parent fragment.
            case 1:
                RecommendationAdapter.RecommendationViewHolder recommendationViewHolder = (RecommendationAdapter.RecommendationViewHolder) this.target;
                RecommendationAdapter recommendationAdapter = recommendationViewHolder.adapter;
                // The position is read at click time; a null item ends the click with no effect.
                HistoryEntry itemAt = recommendationAdapter.getItemAt(recommendationViewHolder.getBindingAdapterPosition());
                if (itemAt != null) {
                    // The trailing "add" tile opens the add-recommendation dialog.
                    if (itemAt.isAddItem) {
                        WebBrowserHomeFragment.RecommendationListener listener = recommendationAdapter.listener;
                        if (listener != null) {
                            listener.onAddClick();
                        }
                        return;
                    }
                    WebBrowserHomeFragment.RecommendationListener listener2 = recommendationAdapter.listener;
                    if (listener2 != null) {
                        WebBrowserHomeFragment webBrowserHomeFragment = listener2.fragment;
                        if (itemAt.url != null) {
                            // Only entries with a URL are counted as a web page visit in
                            // analytics, but onVisitPage records the visit either way.
                            MusicAnalytics.logEvent("source", "recommendation", EventTracker.getInstance(), "visit_web_page");
                        }
                        webBrowserHomeFragment.presenterHolder.getPresenter().onVisitPage(itemAt.id);
                        Fragment parentFragment = webBrowserHomeFragment.getParentFragment();
                        // Without a parent that implements WebBrowserHost, the visit is still
                        // recorded but nothing is played.
                        if (parentFragment instanceof WebBrowserHomeFragment.WebBrowserHost) {
                            WebBrowserHomeFragment.WebBrowserHost parentCallback = (WebBrowserHomeFragment.WebBrowserHost) parentFragment;
                            // The entry is copied into a MediaFileInfo for the host: its id goes
                            // into dateAdded and its URL into path.
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.dateAdded = itemAt.id;
                            mediaFileInfo.title = itemAt.title;
                            mediaFileInfo.path = itemAt.url;
                            mediaFileInfo.mimeType = itemAt.mimeType;
                            mediaFileInfo.size = itemAt.size;
                            // visitCount is capped at 2147483647 before the int cast; a count of 5
                            // stays 5, while 3000000000 becomes 2147483647.
                            mediaFileInfo.type = (int) Math.min(itemAt.visitCount, 2147483647L);
                            mediaFileInfo.duration = itemAt.duration;
                            parentCallback.playMediaFile(mediaFileInfo);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // (Action 2, the pubnative SDK's content-info icon click merged in here, is built nowhere: dropped.)
            // Any other action: forwards the click to the AbLoopView's click target, if one is
            // set.
            default:
                View clickTarget = ((AbLoopView) this.target).pointAButton;
                if (clickTarget != null) {
                    clickTarget.performClick();
                    return;
                }
                return;
        }
    }
}
