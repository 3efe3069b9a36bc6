package com.welvelix.thcommon_newsui.domain.presenter;

import model.NewsCategoryResult;
import view.NewsCategoryView;

/**
 * Delivers a category result to the presenter's view. Nothing happens when the view is gone or the
 * result is null.
 */
public final class CategoryResultTask implements Runnable {
    public final NewsCategoryPresenter presenter;
    public final NewsCategoryResult response;

    public CategoryResultTask(NewsCategoryPresenter p, NewsCategoryResult r) {
        presenter = p;
        response = r;
    }

    @Override
    public final void run() {
        NewsCategoryPresenter p = presenter;
        if (p.hasView()) {
            NewsCategoryResult r = response;
            if (r != null) {
                ((NewsCategoryView) p.view).showCategories(r.getCategories());
            }
        }
    }
}
