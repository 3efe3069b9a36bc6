/*
 * Reports a failed news category response to its callback as an ApiError built from the response's
 * own code and the given message. response must be non-null when run executes, since its code is
 * read then.
 */
package app.news;

import com.welvelix.thcommon_newsui.domain.presenter.NewsCategoryPresenter;

import error.ApiError;

public final class CategoryErrorRunnable implements Runnable {
    public final NewsCategoryPresenter.Callback callback;
    public final news.model.NewsCategoryResponse response;
    public final String message;

    public CategoryErrorRunnable(NewsCategoryPresenter.Callback callback, news.model.NewsCategoryResponse response, String message) {
        this.callback = callback;
        this.response = response;
        this.message = message;
    }

    @Override
    public final void run() {
        ApiError error = new ApiError(response.getCode(), message);
        callback.onLoadFailed(error);
    }
}
