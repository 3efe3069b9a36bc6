/*
 * Routes the result of a category-list load to the view of its NewsCategoryPresenter. An error is
 * logged and ends the view's refresh, and a success hands the category data to the view. Both
 * paths skip the view when isViewAvailable finds it detached or its context no longer alive.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import error.ApiException;
import news.model.NewsCategoryListInfo;

public final class CategoryListCallback {

    public final NewsCategoryPresenter presenter;

    public CategoryListCallback(NewsCategoryPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 分类加载错误
     *
     * @param e 异常信息
     */
    public final void onResponseError(@NonNull ApiException e) {
        // The error is logged with a null message, and the refresh state still ends even though no
        // items arrive.
        NewsCategoryPresenter.LOG.error(null, e);
        NewsCategoryPresenter presenter = this.presenter;
        // isViewAvailable checks that a view is attached and that its context is alive, so
        // presenter.view is non-null inside this branch.
        if (presenter.isViewAvailable()) {
            presenter.view.onRefreshed();
        }
    }

    /**
     * 分类加载成功
     *
     * @param data          分类数据
     * @param isFromCache   是否来自缓存
     */
    public final void onResponseSuccess(@NonNull NewsCategoryListInfo data, boolean isFromCache) {
        NewsCategoryPresenter.LOG.debug("success. NewsCategoryListInfo ,isFromCache = " + isFromCache);
        NewsCategoryPresenter presenter = this.presenter;
        if (presenter.isViewAvailable()) {
            presenter.view.onItemsAdded(data);
        }
    }
}
