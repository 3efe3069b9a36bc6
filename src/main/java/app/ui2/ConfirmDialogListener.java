package app.ui2;

import android.os.Bundle;

import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import app.media.HistoryEntry;
import app.permission.RuntimePermissionHelper;
import analytics.EventTracker;
import app.ads2.SegmentEventMap;
import app.util2.FormatUtils;
import contract.DownloadedListCallback;
import com.selsarel.main.ui.fragment.WebBrowserHomeFragment;
import app.logging.Logger2;

import java.util.HashMap;

/**
 * One shared callback whose target and data types depend on the callback that fires: a presenter
 * and helper for permission results, the browser home fragment and HistoryEntry for dialog results.
 */
public final class ConfirmDialogListener implements androidx.fragment.app.FragmentResultListener, RuntimePermissionHelper.PermissionResultListener {

    public final Object target;
    public final Object data;

    public ConfirmDialogListener(Object target, Object data) {
        this.target = target;
        this.data = data;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        DownloadedListPresenter presenter = (DownloadedListPresenter) target;
        RuntimePermissionHelper helper = (RuntimePermissionHelper) data;
        if (granted) {
            Logger2 logger = DownloadedListPresenter.logger;
            // Asked again now that it is granted: the presenter clears its flag and finds both
            // permissions held.
            presenter.requestStoragePermission(helper);
        } else {
            // The flag is cleared so a later permission request is not blocked.
            presenter.permissionRequested = false;
            presenter.view.onStoragePermissionDenied();
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) target;
        HistoryEntry item = (HistoryEntry) data;

        // Any result without the confirm flag leaves the bookmark untouched.
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            long id = item.id;
            String url = item.url;
            // The event is skipped for entries without a URL, but the bookmark is still deleted.
            if (url != null) {
                EventTracker tracker = EventTracker.getInstance();
                HashMap map = SegmentEventMap.newSingletonMap("web_url", url);
                map.put("web_url_host", FormatUtils.getRootDomain(url));
                tracker.trackEvent("click_delete_bookmark_in_main_page", map);
            }

            fragment.onDeleteBookmarkFromListConfirmed(id);
        }
    }

}
