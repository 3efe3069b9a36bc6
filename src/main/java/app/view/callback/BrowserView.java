/*
 * View contract for a browser screen: a loading indicator, back, forward, reload, loading a URL,
 * showing the tab count, and supplying a Context.
 */
package app.view.callback;

import android.content.Context;

import app.mvp.MvpView;

public interface BrowserView extends MvpView {
    void showLoading();
    void hideLoading();
    void goBack();
    void goForward();
    void reload();
    void loadUrl(String url);
    void showTabCount(int count);
    Context getContext();
}
