package app.news;

import app.mvp.base.BasePresenter;
import app.presenter.tasks.DownloadingListRefreshCallback;
import app.tasks2.ErrorCallbacks;
import app.callback2.CommentCallback;
import app.logging.Logger2;
import app.view.callback.DownloadSelectView;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

/**
 * Runs one of several unrelated actions on the stored target, chosen by kind.
 */
public final class CommentLikeRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public CommentLikeRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Code 10005 marks a reply that arrived but did not report success.
                ErrorCallbacks.reportError(10005, "post comment like response parse error", (CommentCallback) obj);
                return;
            case 1:
                ((s2.a_2) obj).b();
                return;
            case 2:
                BasePresenter basePresenter = (ImageAndVideoDownloadSelectPresenter) obj;
                Logger2 logger = ImageAndVideoDownloadSelectPresenter.logger;
                DownloadSelectView view = (DownloadSelectView) basePresenter.view;
                // The view may already be detached; nothing is shown then.
                if (view != null) {
                    view.showItems(null);
                    return;
                }
                return;
            case 3:
                ((DownloadingListRefreshCallback) obj).onComplete();
                return;
            default:
                z6.s_2.c_2 vsyncCallback = (z6.s_2.c_2) obj;
                vsyncCallback.b.postVsyncCallback(vsyncCallback);
                return;

        }
    }
}
