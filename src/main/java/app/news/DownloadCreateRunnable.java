/*
 * Runs one of three deferred actions selected by mode, casting target and data to the types that
 * mode expects. It either reports an IOException to a CommentCallback as an ApiError, passes a
 * media list to the download-select presenter's view, or submits download entries to a
 * DownloadTaskController. Any other mode returns without doing anything.
 */
package app.news;


import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import app.view.callback.DownloadSelectView;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.mvp.base.BasePresenter;
import app.callback2.CommentCallback;
import error.ApiError;
import app.logging.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


public final class DownloadCreateRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final Object data;

    public DownloadCreateRunnable(int mode, Object target, Object data) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {


        switch (this.mode) {
            case 0: {
                // 请求失败回调
                final CommentCallback listener = (CommentCallback) this.target;
                final IOException error = (IOException) this.data;

                // A null exception message becomes an empty string, so the ApiError always gets a
                // non-null message. Code 10001 is the same code NewsSearchCallback2 uses for
                // transport failures.
                ApiError apiError = new ApiError(
                        10001,
                        error.getMessage() == null ? "" : error.getMessage()
                );
                listener.onLoaded(apiError);
                return;
            }

            case 1: {
                // 将媒体列表交给下载选择界面
                final BasePresenter desc = (ImageAndVideoDownloadSelectPresenter) this.target;
                final ArrayList mediaUrlsResult = (ArrayList) this.data;

                Logger2 unusedLogger = ImageAndVideoDownloadSelectPresenter.logger;

                // The view is read from the presenter when the runnable runs. If it is null at
                // that point, the list is silently dropped.
                DownloadSelectView view = (DownloadSelectView) desc.view;
                if (view != null) {
                    view.showItems(mediaUrlsResult);
                }
                return;
            }

            case 2: {
                // 批量创建下载任务，随后启动新建的任务: DownloadTaskController.submitDownloadAsync creates
                // each entry (name, path, subtitles, vault), then starts the created tasks.
                final DownloadTaskController manager = (DownloadTaskController) this.target;
                // The cast is unchecked, so a list holding other element types fails only once the
                // controller reads its entries.
                manager.submitDownloadAsync((List<DownloadEntryData>) this.data);
                return;
            }

            // (The other modes forwarded an error to app.worker.Worker, a class that exists
            // nowhere; they are created nowhere: dropped.)
            default:
                // Unknown modes are ignored rather than raising an error.
                return;
        }
    }
}
