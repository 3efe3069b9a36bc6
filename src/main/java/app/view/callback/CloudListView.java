/*
 * View contract that receives a count and a raw list of items to show, and supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

public interface CloudListView extends MvpView {
    void showCount(int count);
    void showItems(ArrayList items);

    Context getContext();
}
