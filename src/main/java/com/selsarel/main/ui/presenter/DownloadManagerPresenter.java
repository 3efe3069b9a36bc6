/*
 * An empty presenter for a plain MvpView; its only code calls Logger2.forClass once when the class
 * loads and keeps nothing.
 */
package com.selsarel.main.ui.presenter;

import app.logging.Logger2;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

public class DownloadManagerPresenter extends BasePresenter<MvpView> {
    static {
        Logger2.forClass(DownloadManagerPresenter.class);
    }
}
