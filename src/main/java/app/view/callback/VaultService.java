/*
 * Presenter contract that verifies a password, sets a question by id and submits a FeedbackAnswer.
 */
package app.view.callback;

import app.media.FeedbackAnswer;
import app.mvp.base.Presenter;

public interface VaultService extends Presenter {
    void submitAnswer(FeedbackAnswer answer);
    void setQuestion(int questionId);
    void verifyPassword(String password);
}
