/*
 * Pairs a view that receives a detected URL with its `AppType`, a launch-failure notice or a
 * web-browser dialog request with a presenter that reads the clipboard and has a teardown method.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selsarel.main.model.AppType;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface DownloadFromAppContract {

    interface V extends ViewWithPresenter {

        Context getContext();

        void onUrlDetected(String url, AppType appType);

        void showLaunchFromDetectFailed(AppType appType);

        void showWebBrowserDialog(String url);
    }

    interface P extends Presenter {

        void detectUrlFromClipboard(@Nullable AppType appType);

        void onDestroy();
    }
}
