/*
 * A Runnable whose kind picks an action on target: kind 0 reports a 10002 no network error through
 * ErrorCallbacks, kind 1 sends a 10003 error about an empty following video response, kind 2
 * passes target to Ca.c, kind 3 shows a toast for a browser fragment, and any other kind calls
 * refresh on a host view. target must have the type its kind expects, or the cast fails.
 */
package app.tasks2;

import android.widget.Toast;

import app.ui2.BrowserFragment;

import com.inmobi.media.Ca;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListCallback;

import app.view.callback.HostView;

import app.callback2.CommentCallback;

import error.ApiError;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public ActionRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ErrorCallbacks.reportError(10002,
                        "no network.", (CommentCallback) target);
                break;
            case 1:
                ((VideoNewsListCallback) target).onError(new ApiError(10003,
                        "following videoNews response body is empty"));
                break;
            case 2:
                Ca.c((Ca) target);
                break;
            case 3:
                final BrowserFragment fragment = (BrowserFragment) target;
                // A fragment that is not added would make requireContext throw, so no toast is
                // shown.
                if (!fragment.isAdded()) {
                    break;
                }

                final Toast toast = Toast.makeText(fragment.requireContext(),
                        R.string.direct_browser_download_unsupported, Toast.LENGTH_SHORT);
                toast.show();
                break;
            default:
                ((HostView) target).refresh();
                break;
        }
    }
}
