package contract;

import app.mvp.base.Presenter;

/**
 * Presenter of the browser tabs page, as the main screen's back handling sees it.
 */
public interface TabPresenter extends Presenter {
    /**
     * Handles a back press the current web page did not consume (closing the tab or leaving the
     * browser home). When there is nothing left to go back to, {@code fallback} runs.
     */
    void handleBackPress(Runnable fallback);
}
