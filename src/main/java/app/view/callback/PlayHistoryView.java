/*
 * View contract that shows history and recent lists as raw ArrayLists or an empty state, and
 * supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

public interface PlayHistoryView extends MvpView {
    void showHistory(ArrayList items);
    void showRecent(ArrayList items);
    void showEmptyView();
    Context getContext();
}
