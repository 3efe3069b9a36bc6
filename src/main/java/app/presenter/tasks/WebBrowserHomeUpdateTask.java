/*
 * Shows a RecommendationRepository save result on the presenter's WebBrowserHomeView and then has
 * the presenter show the given items. When no view is attached at run time, both steps are
 * skipped, so the items are not shown either.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import app.media.helper.RecommendationRepository;
import app.view.callback.WebBrowserHomeView;

import java.util.ArrayList;
import java.util.List;

public final class WebBrowserHomeUpdateTask implements Runnable {

    private final WebBrowserHomePresenter presenter;
    private final List<?> items;
    private final RecommendationRepository.SaveResult result;

    public WebBrowserHomeUpdateTask(WebBrowserHomePresenter presenter, RecommendationRepository.SaveResult result, ArrayList<?> items) {

        this.presenter = presenter;
        this.result = result;
        this.items = items;
    }

    @Override
    public void run() {
        WebBrowserHomeView view = (WebBrowserHomeView) presenter.view;
        if (view == null) {
            return;
        }
        view.showSaveResult(result);
        // Runs after the save result is shown, so the view reports the result before the item list
        // is refreshed.
        presenter.showItems((List) items);
    }
}
