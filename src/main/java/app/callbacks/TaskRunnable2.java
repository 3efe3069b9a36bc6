package app.callbacks;


import app.view.callback.BookmarksView;
import app.explore.ui.VideoNewsAdapter;
import com.selsarel.main.ui.presenter.BookmarksPresenter;
import news.holder.VideoNewsState;
import androidx.media3.common.PlaybackException;

import java.util.ArrayList;

/**
 * Runs one of two jobs chosen by kind; target and data must match the types cast for that kind.
 * (The decompiled class also carried an ad library's bitmap lambda, which no app code posts.)
 */
public final class TaskRunnable2 implements Runnable {
    public final int kind;

    public final Object target;

    public final Object data;

    public TaskRunnable2(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                VideoNewsFragment fragment = (VideoNewsFragment) target;
                PlaybackException result = (PlaybackException) data;
                int position = result.errorCode;
                VideoNewsAdapter adapter = fragment.adapter;
                if (adapter == null) {
                    return;
                }
                // The item at the fragment's current position receives the progress; without an
                // adapter or item the update is dropped.
                VideoNewsState item = adapter.getItem(fragment.currentPos);
                if (item == null) {
                    return;
                }
                VideoNewsFragment.VideoNewsListener newsListener = fragment.getListener();
                if (newsListener != null) {
                    newsListener.onVideoPositionChanged(item, position);
                } else {
                    // With no listener to report progress to, the video item is removed instead.
                    fragment.removeVideo(item);
                }
                return;
            }
            default: {
                BookmarksPresenter presenter = (BookmarksPresenter) target;
                // Any kind other than 0 is treated as the bookmarks result; the view may be
                // null after detach.
                ArrayList items = (ArrayList) data;
                BookmarksView view = presenter.view;
                if (view == null) {
                    return;
                }
                view.showBookmarks(items);
                return;
            }
        }
    }
}
