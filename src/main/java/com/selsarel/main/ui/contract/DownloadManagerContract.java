/*
 * Declares empty view and presenter interfaces that add nothing to `ViewWithPresenter` and
 * `Presenter`.
 */
package com.selsarel.main.ui.contract;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface DownloadManagerContract {
    interface V extends ViewWithPresenter {
    }

    interface P extends Presenter {
    }
}
