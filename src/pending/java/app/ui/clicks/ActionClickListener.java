package app.ui.clicks;

import android.view.View;

import app.callbacks.NewsListFragment;
import app.download.list.EditUrlListAdapter;
import app.media.PathInfo;
import app.ui.helpers.EditUrlController;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import com.welvelix.license.ui.activity.LicenseDebugActivity;

/**
 * Routes one click to one of several unrelated targets; actionId picks the branch and fixes the
 * type target must have, or the cast throws ClassCastException.
 */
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
            // Action 0 expects a LicenseDebugActivity and simply closes it.
            case 0:
                ((LicenseDebugActivity) target).finish();
                return;
            case 1:
                // Action 1 hides the empty state, shows the refresh spinner if the layout exists,
                // and clears pullRefreshing before requesting news.
                NewsListFragment fragment = (NewsListFragment) target;
                fragment.emptyGroup.setVisibility(View.GONE);
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.setRefreshing(true);
                }
                fragment.pullRefreshing = false;
                fragment.requestNews(1, true, false);
                return;
            case 2:
                EditUrlListAdapter adapter = ((EditUrlListAdapter.InputViewHolder) target).adapter;
                EditUrlListAdapter.EditUrlListener listener = adapter.listener;
                if (listener != null) {
                    PathInfo url = adapter.clipboardItem;
                    // Nothing happens unless both a listener and a clipboard item exist.
                    if (url != null) {
                        // The clipboard URL is put into the address field for editing.
                        WebBrowserEditUrlActivity activity = ((WebBrowserEditUrlActivity.EditUrlCallback) listener).activity;
                        activity.urlEditText.setText(url.path);
                        activity.urlEditText.setSelection(activity.urlEditText.getText().length());
                        return;
                    }
                }
                return;
            // Any action other than 0, 1 or 2 treats target as an EditUrlController.
            default:
                EditUrlController.EditUrlCallback callback = ((EditUrlController) target).callback;
                if (callback != null) {
                    callback.onConfirm();
                    return;
                }
                return;
        }
    }
}
