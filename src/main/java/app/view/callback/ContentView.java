/*
 * View contract that shows a FeedbackAnswer between showing and hiding a loading state, and
 * supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import app.media.FeedbackAnswer;
import app.mvp.MvpView;

public interface ContentView extends MvpView {
    void showLoading();
    void showAnswer(FeedbackAnswer answer);
    void hideLoading();
    Context getContext();
}
