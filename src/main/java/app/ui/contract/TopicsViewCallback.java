/*
 * View contract that supplies a Context and receives loaded topic items or follow and list
 * failures.
 */
package app.ui.contract;

import android.content.Context;

import java.util.List;

import app.mvp.MvpView;

public interface TopicsViewCallback extends MvpView {

    Context getContext();

    void onFollowFailed();

    void onTopicNewsLoaded(List items);

    void onNewsListFailed();
}
