/*
 * Delivers a save result and a list of items to the web browser home view. The view reports the
 * save result first, then the presenter's showItems receives the items.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import app.view.callback.WebBrowserHomeView;
import app.media.helper.RecommendationRepository;

import java.util.ArrayList;
import java.util.List;

public final class DeliverGroupsTask implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final RecommendationRepository.SaveResult saveResult;
    public final List items;

    public DeliverGroupsTask(WebBrowserHomePresenter presenter, RecommendationRepository.SaveResult saveResult, ArrayList items) {
        this.presenter = presenter;
        this.saveResult = saveResult;
        this.items = items;
    }

    @Override
    public final void run() {
        WebBrowserHomeView webBrowserHomeView = (WebBrowserHomeView) this.presenter.view;
        // A null view skips both steps, so showItems is never called with these items either.
        if (webBrowserHomeView != null) {
            webBrowserHomeView.showSaveResult(this.saveResult);
            this.presenter.showItems(this.items);
        }
    }
}
