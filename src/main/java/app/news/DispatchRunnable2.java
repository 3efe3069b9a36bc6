/*
 * Runs one of two deferred jobs chosen by mode. Mode 0 reports a news-feed load failure to a
 * DataRequestCallback. Any other mode looks up a vault file by its URI path and shows its details
 * on a VaultVideoPlayerView. The three Object fields are cast according to the mode, so the
 * constructor arguments must match the types that mode expects or run() throws ClassCastException.
 */
package app.news;

import android.content.Context;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.ui.presenter.VaultVideoPlayerPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;
import com.welvelix.thvideoplayer.model.UriData;

import app.view.contract.BaseView;
import contract.VaultVideoPlayerView;
import app.database.VaultFileDao;
import error.ApiError;
import news.model.NewsFeedResponse;
import app.util2.FormatUtils;
import app.media3.MediaUtils;
import com.welvelix.common.AppContext;

public final class DispatchRunnable2 implements Runnable {

    /**
     * 0 selects the news-error branch, and every other value selects the video-details branch.
     */
    public final int mode;
    public final Object target;
    public final Object data;
    public final Object extra;

    public DispatchRunnable2(Object target, Object data, Object extra, int dispatchType) {
        this.mode = dispatchType;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void run() {
        final Object listenerOrPresenter = this.target;
        final Object errorOrUri = this.data;
        final Object messageOrView = this.extra;

        switch (this.mode) {
            // The ApiError takes its code from the response object and its message from the extra
            // argument.
            case 0:
                // 新闻数据加载失败，回调给监听者
                final NewsFeedResponse loadNewsData = (NewsFeedResponse) errorOrUri;
                ((DataRequestCallback) listenerOrPresenter).onResponseError(
                        new ApiError(
                                loadNewsData.getCode(),
                                (String) messageOrView
                        ),
                        false
                );
                break;

            // The target is cast to the presenter type here, but only the URI and the view are
            // used afterwards.
            default:
                final VaultVideoPlayerPresenter presenter = (VaultVideoPlayerPresenter) listenerOrPresenter;
                final UriData normalFile = (UriData) errorOrUri;
                final VaultVideoPlayerView videoView = (VaultVideoPlayerView) messageOrView;

                String filePath = normalFile.uri.getPath();

                Context context = videoView.getContext();

                // A new DAO is created on each run from the view's context, and the record is
                // found by the URI's path.
                VaultFileInfo vaultFileInfo = new VaultFileDao(context).getByPath(filePath);

                BottomMenuDataModel bottomMenuData = new BottomMenuDataModel();
                bottomMenuData.title = vaultFileInfo.name;
                bottomMenuData.path = vaultFileInfo.path;
                bottomMenuData.mimeType = vaultFileInfo.mimeType;

                // 获取视频时长，记录为 0 时从文件读取; a null or non-numeric record counts as 0.
                long ms = 0;
                try {
                    ms = Long.parseLong(vaultFileInfo.duration);
                } catch (NumberFormatException ignored) {
                }
                if (ms == 0) {
                    // This falls back to reading the duration from the media file only when the
                    // stored record gives zero.
                    ms = MediaUtils.getVideoDuration(vaultFileInfo.path);
                }

                // Milliseconds are truncated to whole seconds and then one is added: 61500 ms
                // becomes 61 + 1 = 62 seconds, and exactly 60000 ms becomes 61.
                String duration = FormatUtils.formatDurationHms((ms / 1000) + 1);
                bottomMenuData.duration = duration;

                // The view update is handed to AppContext.post rather than called directly, so
                // showFileDetails runs later with the model built here.
                AppContext.post(() -> videoView.showFileDetails(bottomMenuData));
                break;
        }
    }
}
