/*
 * Adds nothing to BasePresenter, and its static block is empty.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import app.logging.Logger2;
import app.mvp.base.BasePresenter;

public class NewsListFragmentPresenter extends BasePresenter<app.mvp.MvpView> {

    static {
    }
}
