package com.applovin.impl.mediation.ads;

import android.content.Context;
import android.graphics.Bitmap;

import com.applovin.impl.d3_2;
import com.google.gson.Gson;
import com.ironsource.Xa;
import com.ironsource.cj_2;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSourcePresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSourceCallback;
import com.unity3d.mediation.LevelPlayAdInfo;

import app.mvp.base.BasePresenter;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;

import java.io.File;

import app.iptv.player.IptvPlayerViewModel;

public final class f_2 implements Runnable
{
    public final Object d;
    public final Object c;
    public final int b;

    public f_2(final int kind, final Object first, final Object second) {
        this.b = kind;
        this.c = first;
        this.d = second;
    }

    @Override
    public void run() {
        switch (b) {
            case 0:
                MaxAdViewImpl.m((MaxAdViewImpl)c, (d3_2)d);
                return;
            case 1:
                Xa.l((Xa)c, (LevelPlayAdInfo)d);
                return;
            case 2:
                final NewsSourcePresenter newsSourcePresenter = (NewsSourcePresenter)c;
                final Context context = (Context)d;
                final app.logging.Logger2 logger = NewsSourcePresenter.LOG;
                // Cached sources are posted first so the view can show them before the network
                // reply; an empty cache file posts a null result.
                final File cachedFile = ui.CacheFiles.getFile(1);
                if (cachedFile.exists()) {
                    final Gson gson = new Gson();
                    final String string = ui.FileTexts.read(cachedFile);
                    final newsmodel.NewsSourceResult result = (newsmodel.NewsSourceResult)((string != null && !string.isEmpty()) ? gson.fromJson(string, newsmodel.NewsSourceResult.class) : null);
                    com.welvelix.common.AppContext.post(new cj_2(2, newsSourcePresenter, result));
                }
                final app.tasks2.RequestCall call = newsSourcePresenter.requestCall;
                // Any request still running is cancelled before a new one replaces it, so only the
                // latest reply reaches the callback.
                if (call != null) {
                    call.cancel();
                }
                logger.debug("loadTopNews, countryCode = us, languageCode = en");
                // Country "us" matches the language and country written in the debug log line
                // above.
                newsSourcePresenter.requestCall = app.tasks2.NewsRequests.loadNewsSources(context, new newsmodel.CountryRequest("us"), new NewsSourceCallback(newsSourcePresenter), true);
                return;
            case 3:
                final playlist.ThumbnailLoadTask task = (playlist.ThumbnailLoadTask)c;
                final Bitmap bitmap = (Bitmap)d;
                // A detached owner has no view to update, so the bitmap is dropped.
                if (!task.owner.isDetached()) {
                    task.owner.thumbnailView.setImageBitmap(bitmap);
                    // 0 is View.VISIBLE.
                    task.owner.thumbnailView.setVisibility(0);
                    return;
                }
                break;
            default:
                final BasePresenter presenter = (LocalVideoPlayerPresenter)c;
                final BottomMenuDataModel model = (BottomMenuDataModel)d;
                final app.logging.Logger2 presenterLog = LocalVideoPlayerPresenter.LOG;
                final IptvPlayerViewModel view = (IptvPlayerViewModel)presenter.view;
                // The view is null once detached, so the menu is shown only while attached.
                if (view != null) {
                    view.showBottomMenu(model);
                }
        }
    }
}
