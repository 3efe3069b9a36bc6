package app.ui.contract;

import android.content.Context;

import java.util.List;

import app.mvp.MvpView;

public interface TopicsViewCallback extends MvpView {

    Context getContext();

    void onLoaded();

    /**
     * Raw List, so element types are not checked at compile time.
     */
    void onListLoaded(List items);

    void onError();
}
