/*
 * Shows one download item in the selection view unless its key was already shown. The presenter's
 * selectedKeys set holds the keys that have been shown. The set is only checked and extended while
 * a view is attached.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import java.util.concurrent.CopyOnWriteArraySet;

import app.download.model.VideoDownloadItem;
import app.view.callback.DownloadSelectView;

public final class DownloadAddTask implements Runnable {
    public final ImageAndVideoDownloadSelectPresenter presenter;
    public final String url;
    public final VideoDownloadItem info;

    public DownloadAddTask(ImageAndVideoDownloadSelectPresenter presenter, String url, VideoDownloadItem info) {
        this.presenter = presenter;
        this.url = url;
        this.info = info;
    }

    @Override
    public final void run() {
        ImageAndVideoDownloadSelectPresenter presenter = this.presenter;
        // A CopyOnWriteArraySet, so contains and add can be called from other threads without
        // external locking.
        CopyOnWriteArraySet set = presenter.selectedKeys;
        DownloadSelectView view = (DownloadSelectView) presenter.view;
        // With no view attached, the key is not recorded, so the same item can still be shown
        // later.
        if (view == null) return;
        String url = this.url;
        // A key already in the set means the item was shown before. The item is skipped to avoid a
        // duplicate entry.
        if (set.contains(url)) return;
        view.showItemDetail(info);
        // The key is recorded only after the view takes the item; if showItemDetail throws, it is
        // not marked.
        set.add(url);
    }
}
