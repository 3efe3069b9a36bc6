/*
 * Pairs a view and presenter for importing videos: P has a single no-argument loadData request,
 * and V receives a list of OutsideFileItem through showLoadResult.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.OutsideFileItem;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public class ImportVideosContract {

    public interface V extends ViewWithPresenter {

        void showLoadResult(List<OutsideFileItem> items);

        Context getContext();

    }

    public interface P extends Presenter {

        void loadData();
    }
}
