package com.applovin.impl.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.inmobi.media.Uk;
import com.ironsource.Xa;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.presenter.MainPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsCategoryPresenter$CategoryCallback;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsDetailPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsDetailPresenter$DetailCallback;
import com.unity3d.mediation.LevelPlayAdError;

import java.util.Map;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.view.callback.MainView;
import app.view.callback.SeekCallback;
import error.ApiError;
import news.holder.VideoNewsState;
import app.ui.contract.NewsDetailView;
import app.presenter.tasks.UpdateMainViewTask;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class s_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    /**
     * The meaning of the two objects depends on type; in type 1 the error comes first and the Xa
     * second, the reverse of n_2.
     */
    public s_2(int type, Object obj, Object obj2) {
        this.b = type;
        this.c = obj;
        this.d = obj2;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                MaxFullscreenAdImpl.b_2.c((MaxFullscreenAdImpl.b_2) this.c, (MaxAd) this.d);
                return;
            case 1:
                LevelPlayAdError adError = (LevelPlayAdError) this.c;
                Xa.r((Xa) this.d, adError);
                return;
            case 2:
                VideoNewsDetailPresenter$DetailCallback listener = (VideoNewsDetailPresenter$DetailCallback) this.c;
                VideoNewsState videoNewsState = (VideoNewsState) this.d;
                VideoNewsDetailPresenter presenter = listener.this$0;
                Logger2 presenterLogger = VideoNewsDetailPresenter.logger;
                NewsDetailView newsDetailView = presenter.getDetailView();
                // Results that arrive after the view is gone are discarded.
                if (newsDetailView != null) {
                    newsDetailView.showVideoNews(videoNewsState);
                    return;
                }
                return;
            case 3:
                NewsCategoryPresenter$CategoryCallback categoryPresenterListener = (NewsCategoryPresenter$CategoryCallback) this.c;
                SeekCallback result = (SeekCallback) this.d;
                // The failure message from the result is passed through under code 10003.
                categoryPresenterListener.onError(new ApiError(10003, result.message));
                return;
            case 4:
                Uk.a((Uk) this.c, (Map) this.d);
                return;
            default:
                MainPresenter mainPresenter = (MainPresenter) this.c;
                MainView mainView = (MainView) this.d;
                Logger2 mainLogger = MainPresenter.logger;
                // Counts tasks in state 4 with -1 as the second argument; this and the downloading
                // count run here, and only the view update is posted.
                int taskCount = DownloadTaskController.getInstance(mainView.getContext()).taskDao.countByStates(new int[]{4}, -1L);
                // mainView must actually be a MainActivity or this cast throws.
                int downloadingCount = DownloadTaskController.getInstance((MainActivity) mainView).getDownloadingTaskCount();
                AppContext.post(new UpdateMainViewTask(mainPresenter, mainView, downloadingCount, taskCount));
                return;
        }
    }
}
