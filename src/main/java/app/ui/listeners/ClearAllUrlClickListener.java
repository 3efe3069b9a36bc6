/*
 * Handles confirmation of the "clear all" dialog on the URL edit screen: it records an analytics
 * event and asks the screen's presenter to clear everything. It does nothing when the fragment is
 * no longer attached to an activity.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import analytics.EventTracker;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import app.view.callback.WebBrowserPresenter2;
import app.logging.Logger2;

public final class ClearAllUrlClickListener implements DialogInterface.OnClickListener {

    public final WebBrowserEditUrlActivity.ClearHistoryDialogFragment fragment;

    public ClearAllUrlClickListener(WebBrowserEditUrlActivity.ClearHistoryDialogFragment clearAllDialogFragment) {
        this.fragment = clearAllDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        WebBrowserEditUrlActivity webBrowserEditUrlActivity = (WebBrowserEditUrlActivity) this.fragment.getActivity();
        // getActivity returns null once the dialog fragment is detached; in that case neither the
        // event nor the clear happens.
        if (webBrowserEditUrlActivity != null) {
            Logger2 logger = WebBrowserEditUrlActivity.LOG;
            EventTracker.getInstance().trackEvent("click_clear_all_in_edit_url", null);
            // The button index is ignored, so whichever dialog button this listener is attached to
            // clears everything.
            webBrowserEditUrlActivity.presenterHolder.getPresenter().clearAll();
        }
    }
}
