package app.news;

import app.mvp.base.BasePresenter;
import app.presenter.tasks.DownloadingListRefreshCallback;
import app.tasks2.ErrorCallbacks;
import app.callback2.CommentCallback;
import app.logging.Logger2;
import app.view.callback.DownloadSelectView;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

/**
 * Runs one of several unrelated actions on the stored target, chosen by kind. (The decompiled
 * class also carried two library lambdas, kinds 1 and the default, which no app code posts.)
 */
public final class CommentLikeRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public CommentLikeRunnable(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                // Code 10005 marks a reply that arrived but did not report success.
                ErrorCallbacks.reportError(10005, "post comment like response parse error", (CommentCallback) target);
                return;
            case 2:
                BasePresenter basePresenter = (ImageAndVideoDownloadSelectPresenter) target;
                Logger2 logger = ImageAndVideoDownloadSelectPresenter.logger;
                DownloadSelectView view = (DownloadSelectView) basePresenter.view;
                // The view may already be detached; nothing is shown then.
                if (view != null) {
                    view.showItems(null);
                    return;
                }
                return;
            case 3:
                ((DownloadingListRefreshCallback) target).onComplete();
                return;
            default:
                return;

        }
    }
}
