/*
 * Runnable that, when run, hands a category response's data to the presenter's view.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import news.model.NewsCategoryResponse;

public final class CategoryResultTask implements Runnable {
    public final NewsCategoryPresenter presenter;
    public final NewsCategoryResponse response;

    public CategoryResultTask(NewsCategoryPresenter categoryPresenter, NewsCategoryResponse r) {
        presenter = categoryPresenter;
        response = r;
    }

    @Override
    public final void run() {
        NewsCategoryPresenter categoryPresenter = presenter;
        // The view may be gone by the time this task runs, so nothing is delivered unless it is
        // still available. A null response or null data is dropped without notice.
        if (categoryPresenter.isViewAvailable()) {
            NewsCategoryResponse r = response;
            if (r != null && r.getData() != null) {
                categoryPresenter.view.onItemsLoaded(r.getData());
            }
        }
    }
}
