/*
 * View contract that refreshes a menu, supplies a MenuOption and a Context, and is told by id when
 * a download starts, completes or fails.
 */
package app.view.callback;

import android.content.Context;

import app.media.MenuOption;
import app.mvp.MvpView;

public interface DownloadWebView extends MvpView {
    void refreshMenu();
    Context getContext();
    MenuOption getMenuOption();
    void onDownloadStarted(long id);
    void onDownloadCompleted(long id);
    void onDownloadFailed(long id, boolean retryable, String message);
}
