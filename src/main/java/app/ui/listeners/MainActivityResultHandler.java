/*
 * One class serves two hosts through target, and each callback casts it to its own host:
 * onActivityResult expects the album-list fragment, and onFragmentResult expects the main
 * activity. After an activity result, the set-PIN prompt is hidden when a lock PIN exists and
 * shown otherwise. For the exit-confirm result, a missing answer dismisses the dialog. A positive
 * answer with a URL switches to the web-browser download tab and closes the temporary browser tab.
 * A negative answer shows the exit confirm dialog.
 */
package app.ui.listeners;

import android.view.View;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.business.DefaultWebBrowserController;
import com.selsarel.main.model.BrowserUrlData;
import com.selsarel.main.ui.activity.MainActivity;

import app.logging.Logger2;
import app.media.helper.LockPinManager;
import app.media.helper.WebBrowserTabController;
import app.ui2.DownloadedAlbumListFragment;

/**
 * Handles the exit-confirm dialog result for MainActivity and refreshes
 * the set-PIN prompt of the album list after an activity result.
 */
public final class MainActivityResultHandler implements androidx.fragment.app.FragmentResultListener, ActivityResultCallback {
    public final Object target;

    public MainActivityResultHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // The activity result itself is not inspected, so the PIN check runs after every result,
        // whatever its code.
        DownloadedAlbumListFragment downloadedAlbumListFragment = (DownloadedAlbumListFragment) this.target;
        ActivityResult activityResult = (ActivityResult) result;
        Logger2 logger = DownloadedAlbumListFragment.logger;
        LockPinManager lockPinManager = new LockPinManager(downloadedAlbumListFragment.requireContext());
        if (lockPinManager.hasLockPin()) {
            downloadedAlbumListFragment.setPinLayout.setVisibility(View.GONE);
        } else {
            downloadedAlbumListFragment.setPinLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        MainActivity mainActivity = (MainActivity) this.target;
        Logger2 logger = MainActivity.logger;
        if (requestKey.equals("request_key")) {
            DefaultWebBrowserController browserUrlCache = DefaultWebBrowserController.getInstance(mainActivity);
            String string = bundle.getString("bundle_result");
            // A missing result only dismisses the dialog tagged
            // "ExitAppConfirmBottomSheetFragmentEx".
            if (string == null) {
                mainActivity.dismissDialogByTag("ExitAppConfirmBottomSheetFragmentEx");
            } else if (string.equals("bundle_positive")) {
                String url = bundle.getString("bundle_url");
                if (!TextUtils.isEmpty(url)) {
                    BrowserUrlData browserUrlData = browserUrlCache.getBrowserUrlData();
                    // Without saved URL data nothing happens, even when the bundle carries a URL.
                    if (!(browserUrlData == null)) {
                        long visitTime = browserUrlData.visitTime;
                        mainActivity.getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
                        // The refresher receives the saved visit time and runs 500 ms after the
                        // tab switch, on a Handler bound to the current thread's looper.
                        new Handler().postDelayed(new DownloadFragmentRefresher(mainActivity, visitTime), 500L);
                        WebBrowserTabController.getInstance(mainActivity).closeTab(browserUrlCache.getTempTabId());
                    }
                }
            } else if (string.equals("bundle_negative")) {
                new MainActivity.ExitAppConfirmDialogFragment().show(mainActivity.getSupportFragmentManager(), "ExitAppConfirmBottomSheetFragment");
            }
        }
    }
}
