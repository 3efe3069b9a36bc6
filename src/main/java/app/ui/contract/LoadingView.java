/*
 * View contract that supplies a Context and receives a selected item, a loading flag and a state
 * update with two flags.
 */
package app.ui.contract;

import android.content.Context;

import app.mvp.MvpView;
import news.model.NewsListResponse;

public interface LoadingView extends MvpView {

    Context getContext();

    void onItemSelected(NewsListResponse item);

    void onLoadingStateChanged(boolean loading);

    void onStateChanged(NewsListResponse state, boolean completed, boolean success);
}
