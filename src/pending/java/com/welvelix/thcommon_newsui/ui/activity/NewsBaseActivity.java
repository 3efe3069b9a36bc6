package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.mvp.base.Presenter;

/**
 * Base of the news screens (sources, search, search results, category list): a themed activity
 * with its presenter.
 *
 * @param <P> The type of {@link Presenter} associated to the View.
 */
public abstract class NewsBaseActivity<P extends Presenter> extends ThemedBaseActivity<P> {
}
