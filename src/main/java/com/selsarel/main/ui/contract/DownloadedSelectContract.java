/*
 * Pairs a view that receives a `DownloadedData` result and offers a `Context` with a presenter
 * that loads data for a `FilterType`.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface DownloadedSelectContract {
    interface V extends ViewWithPresenter {
        void onDataLoaded(DownloadedData data);

        Context getContext();
    }

    interface P extends Presenter {
        void loadData(DownloadedListContract.FilterType filterType);
    }
}
