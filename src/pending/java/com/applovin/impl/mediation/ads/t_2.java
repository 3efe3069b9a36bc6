/*
 * Runnable holding three untyped objects and a selector b. Type 0 passes them to
 * MaxFullscreenAdImpl.b_2.d, and any other value shows related news on a video news detail view.
 * In that second branch c is the detail callback, d the VideoNewsState and e the list of related
 * items. The call is dropped when the presenter has no detail view.
 */
package com.applovin.impl.mediation.ads;

import com.applovin.impl.e3_2;
import com.applovin.mediation.MaxAd;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsDetailPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsDetailPresenter$DetailCallback;

import java.util.List;

import news.holder.VideoNewsState;
import app.ui.contract.NewsDetailView;
import app.logging.Logger2;

public final class t_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;
    public final Object e;

    public t_2(Object target, Object obj, Object obj2, int type) {
        this.b = type;
        this.c = target;
        this.d = obj;
        this.e = obj2;
    }

    @Override
    public final void run() {
        int type = this.b;
        Object obj2 = this.e;
        Object obj = this.d;
        Object target = this.c;
        switch (type) {
            case 0:
                MaxFullscreenAdImpl.b_2.d((MaxFullscreenAdImpl.b_2) target, (e3_2) obj, (MaxAd) obj2);
                return;
            default:
                VideoNewsDetailPresenter$DetailCallback listener = (VideoNewsDetailPresenter$DetailCallback) target;
                VideoNewsState videoNewsState = (VideoNewsState) obj;
                // The list is raw, so its element type is not checked here, and it goes to
                // showRelatedNews unchanged.
                List list = (List) obj2;
                VideoNewsDetailPresenter presenter = listener.this$0;
                Logger2 logger = VideoNewsDetailPresenter.LOG;
                NewsDetailView newsDetailView = presenter.getDetailView();
                if (newsDetailView != null) {
                    newsDetailView.showRelatedNews(videoNewsState, list);
                    return;
                }
                return;
        }
    }
}
