/*
 * The category, channel add and remove, item update, loading, refreshing and visibility callbacks
 * all have empty bodies. An implementer that overrides none of them silently ignores those events,
 * while getContext has no body and must always be supplied.
 */
package app.ui.contract;

import android.content.Context;

import java.util.List;

import app.mvp.MvpView;
import news.model.ForYouNewsResponse;
import news.model.NewsListResponse;

/**
 * News view callbacks; all except getContext are optional.
 */
public interface NewsPresenterContract extends MvpView {

    Context getContext();

    default void onCategoryChanged(NewsListResponse response) { }

    default void onChannelRemoved(ForYouNewsResponse response) { }

    default void onItemsUpdated(int index, List items) { }

    default void onChannelAdded(ForYouNewsResponse response) { }

    default void onLoadingChanged(boolean loading) { }

    default void onRefreshingChanged(boolean refreshing) { }

    default void onVisibilityChanged(int position, boolean cleared) { }
}
