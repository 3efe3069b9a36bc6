/*
 * View contract that reports verification success or failure with a message, shows a
 * FeedbackAnswer, and supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import app.media.FeedbackAnswer;
import app.mvp.MvpView;

public interface SecurityView extends MvpView {
    void showVerifySuccess();
    void showVerifyFailed(String message);
    void showAnswer(FeedbackAnswer answer);
    Context getContext();
}
