/*
 * Presenter contract that loads media info and submits a FeedbackAnswer.
 */
package app.view.callback;

import app.media.FeedbackAnswer;
import app.mvp.base.Presenter;

public interface MediaInfoPresenter extends Presenter {
    void loadMediaInfo();
    void submitAnswer(FeedbackAnswer answer);
}
