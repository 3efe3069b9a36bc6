/*
 * View contract taking NewsCategoryListInfo on load and on add, plus a refresh signal, and
 * supplying a Context.
 */
package app.ui.contract;

import android.content.Context;

import app.mvp.MvpView;
import news.model.NewsCategoryListInfo;

public interface SourceView extends MvpView {

    Context getContext();

    void onItemsLoaded(NewsCategoryListInfo items);

    void onItemsAdded(NewsCategoryListInfo items);

    void onRefreshed();
}
