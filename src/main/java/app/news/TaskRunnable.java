/*
 * Multiplexes unrelated deferred actions behind one Runnable, where the integer type decides how
 * target and argument are cast, so a mismatched pairing fails with ClassCastException when run.
 * Type 0 delivers search keywords only if the request is still current. Type 1 opens a cursor over
 * finished video downloads, works out a start row and posts a BundleDispatchTask. Type 3 forwards
 * a download item's bottom-more click to a DownloadedListCallback. Every other type, including 2,
 * adds a Player.Listener to a media3 Player.
 */
package app.news;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;

import android.os.BaseBundle;

import analytics.EventTracker;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.db.TaskCursor;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.QueryFileType;
import app.download.player.BundleDispatcher;
import app.download.player.BundleDispatchTask;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import contract.DownloadedListCallback;
import floatingwindow.FloatingWindowArgs;
import app.ui.contract.NewsSearchView;
import androidx.media3.common.Player;

import java.util.List;

/**
 * 统一任务 Runnable，按类型分发到不同的目标。
 * 类型：0=SearchSuggestionSuccess，1=AlbumOpen，2=N5，3=Download，其他=Playback
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // There is no case 2, so type 2, like any unlisted value, reaches default and must carry a
        // Player and a Player.Listener.
        switch (type) {
            case 0: {
                SearchSuggestionCallback callback = (SearchSuggestionCallback) target;
                List searchNewsList = (List) argument;

                NewsSearchPresenter presenter = callback.presenter;
                // 仅当当前搜索请求 ID 仍然是最新的，才分发回调
                if (presenter.suggestionSeq.get() == callback.requestId) {
                    NewsSearchPresenter.LOG.info("onResponseSuccess. isFromCache =  false");
                    NewsSearchView newsView = presenter.getAttachedView();
                    // The view may be gone by the time this runs; the refresh event is still
                    // tracked when it is null.
                    if (newsView != null) {
                        newsView.onKeywordsLoaded(searchNewsList);
                    }
                    EventTracker.getInstance().trackEvent("ACT_RefreshSearchKeywords", null);
                } else {
                    NewsSearchPresenter.LOG.info("ignore stale search suggestions success.");
                }
                break;
            }

            case 1: {
                BundleDispatcher dispatcher = (BundleDispatcher) target;
                FloatingWindowArgs args = (FloatingWindowArgs) argument;

                int cursorPosition = 0;

                BaseBundle extras = args.extras;
                long albumId = extras.getLong("album_id", -1);
                boolean onlyUnread = extras.getBoolean("only_unread", false);
                // The is_locked flag is read into isYouTubeTask and passed only to the
                // whole-library queries; the album queries don't receive it.
                boolean isYouTubeTask = extras.getBoolean("is_locked", false);
                DownloadTaskController controller = DownloadTaskController.getInstance(AppContext.context);

                DownloadTaskDataCursorHolder holder;
                // Album ids must be positive; the -1 default falls back to the whole-library
                // queries. A null app type filters nothing.
                if (albumId > 0) {
                    if (onlyUnread) {
                        holder = controller.getAllUnreadFinishedTask(QueryFileType.Video, albumId, null);
                    } else {
                        holder = controller.getAllFinishedTask(QueryFileType.Video, albumId, null);
                    }
                } else if (onlyUnread) {
                    holder = controller.getAllUnreadFinishedTask(QueryFileType.Video, isYouTubeTask, null);
                } else {
                    holder = controller.getAllFinishedTask(QueryFileType.Video, isYouTubeTask, null);
                }
                // The wrapped cursor is handed on to BundleDispatchTask and is not closed here.
                TaskCursor targetTaskCursor = new TaskCursor(holder.getCursor());

                int position = args.index;
                // A non-negative index is used as given. A negative index means the row is found
                // by task_id, scanning in order and stopping at the first match. If no row
                // matches, or task_id is missing or zero, the position stays 0.
                if (position < 0) {
                    long targetTaskId = extras.getLong("task_id", 0);
                    if (targetTaskId > 0) {
                        for (int cursorPos = 0, cursorCount = targetTaskCursor.getCount(); cursorPos < cursorCount; cursorPos++) {
                            targetTaskCursor.seekTo(cursorPos);
                            if (targetTaskCursor.getId() == targetTaskId) {
                                cursorPosition = cursorPos;
                                break;
                            }
                        }
                    } else {
                        cursorPosition = 0;
                    }
                } else {
                    cursorPosition = position;
                }

                // Clamps to the last row, so with 3 rows an index of 7 becomes 2. On an empty
                // cursor, position 0 becomes -1, and that is what BundleDispatchTask receives.
                if (cursorPosition >= targetTaskCursor.getCount()) {
                    cursorPosition = targetTaskCursor.getCount() - 1;
                }

                AppContext.post(new BundleDispatchTask(dispatcher, targetTaskCursor, args, cursorPosition));
                break;
            }

            // (Type 2 was an ad library's lambda merged here; no app code posts it for that
            // library.)

            case 3: {
                DownloadedListCallback callback = (DownloadedListCallback) target;
                DownloadTaskData downloadTask = (DownloadTaskData) argument;
                Logger2 logger = DownloadedListPresenter.logger;
                callback.onBottomMoreClicked(downloadTask);
                break;
            }

            default: {
                // No app code posts this kind; it adds a listener to a media3 player.
                Player player = (Player) target;
                Player.Listener listener = (Player.Listener) argument;

                player.addListener(listener);
                break;
            }
        }
    }
}
