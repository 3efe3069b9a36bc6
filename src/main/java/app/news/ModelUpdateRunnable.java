/*
 * Runs one of two deferred actions picked by kind, with target, payload and extra cast to the
 * types that kind needs. Kind 0 reports a video news failure to a VideoNewsListener, built from
 * the reply's code and the message in extra. Any other kind treats target as the folder fragment,
 * payload as the chosen bottom menu folder and extra as the list of items. It hands those items to
 * the fragment's presenter for upload into that folder.
 */
package app.news;

import app.mvp.BasePresenterFragment;
import app.mvp.PresenterHolder;
import app.ui2.AllLocalVideoFolderFragment;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;

import java.io.Serializable;
import java.util.ArrayList;

import news.model.VideoNewsResponse;
import app.view.callback.FolderListPresenter;
import error.ApiError;
import app.logging.Logger2;

public final class ModelUpdateRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final Serializable extra;

    public ModelUpdateRunnable(Object target, Object payload, Serializable extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // The payload must be the failed reply; only its code is used, and the error text
                // comes from extra.
                VideoNewsResponse _response = (VideoNewsResponse) payload;
                ApiError _err =
                        new ApiError(_response.getCode(), (String) extra);
                ((com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListener) target)
                        .onFailed(_err);
                break;
            }
            default: {
                BasePresenterFragment _this = (AllLocalVideoFolderFragment) target;
                BottomMenuDataModel _model = (BottomMenuDataModel) payload;
                ArrayList _folders = (ArrayList) extra;
                Logger2 _logger = AllLocalVideoFolderFragment.LOG;
                // The holder's presenter is cast twice, so it must be both an
                // AllLocalVideoFolderListPresenter and a FolderListPresenter.
                PresenterHolder _holder = _this.presenterHolder;
                AllLocalVideoFolderListPresenter _p =
                        (AllLocalVideoFolderListPresenter) _holder.getPresenter();
                // The folder id is set before the files are handed over, so the vault folder row
                // is removed once they are gone (see the presenter's onDeleteEnd).
                _p.folderId = _model.id;
                ((FolderListPresenter) _holder.getPresenter()).uploadItems(_folders);
                break;
            }
        }
    }
}
