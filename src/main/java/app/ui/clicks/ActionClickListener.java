/*
 * Handles clicks for two screens, choosing one behaviour by actionId. Action 1 reloads the news
 * list from its first page. Action 2 copies the clipboard URL offered by the URL edit list into
 * the browser's address field. Any other value does nothing.
 */
package app.ui.clicks;

import android.view.View;

import app.callbacks.NewsListFragment;
import app.download.list.EditUrlListAdapter;
import app.media.PathInfo;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public ActionClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            // (Action 0, closing the licence library's LicenseDebugActivity, and the default,
            // EditUrlController's confirm callback, were merged here; nothing in the tree creates
            // this listener with those actions.)
            case 1:
                NewsListFragment fragment = (NewsListFragment) target;
                // The empty-state view is hidden and the refresh spinner is shown, if there is
                // one, before the request starts, so the user sees loading instead of the empty
                // message.
                fragment.emptyGroup.setVisibility(View.GONE);
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.setRefreshing(true);
                }
                fragment.pullRefreshing = false;
                // pullRefreshing is cleared before the request, so this reload is not treated as a
                // pull-to-refresh.
                fragment.requestNews(1, true, false);
                return;
            case 2:
                EditUrlListAdapter adapter = ((EditUrlListAdapter.InputViewHolder) target).adapter;
                EditUrlListAdapter.EditUrlListener listener = adapter.listener;
                if (listener != null) {
                    // Nothing happens unless both a listener and a clipboard item exist.
                    PathInfo url = adapter.clipboardItem;
                    if (url != null) {
                        // The clipboard URL is put into the address field for editing.
                        WebBrowserEditUrlActivity activity = ((WebBrowserEditUrlActivity.EditUrlCallback) listener).activity;
                        activity.urlEditText.setText(url.path);
                        // The cursor is placed at the end of the inserted URL.
                        activity.urlEditText.setSelection(activity.urlEditText.getText().length());
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
