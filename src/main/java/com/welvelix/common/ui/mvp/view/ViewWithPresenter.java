package com.welvelix.common.ui.mvp.view;

import app.mvp.MvpView;

/**
 * A view of a contract whose presenter is created for it by the Presentable* bases.
 */
public interface ViewWithPresenter extends MvpView {
}
