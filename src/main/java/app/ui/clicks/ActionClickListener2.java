package app.ui.clicks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ironsource.adqualitysdk.sdk.R;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.license.ui.activity.DemoLicenseUpgradeActivity;

import java.util.ArrayList;

import app.callbacks.MainTopicsModuleFragment;
import app.logging.Logger2;
import app.dialog.DetectingDialog;
import app.dialog.SelectFoldersDialogFragment;
import app.downloadlist.SelectableAdapter;
import app.injection.MediaDetector;
import app.ui2.AllLocalVideoListFragment;
import app.util2.AppUtils;

/**
 * Unified click handler for various actions throughout the application:
 * - Open the Play Store subscriptions page
 * - Request the news list for the selected topics
 * - Show the folder selection dialog for the selected videos
 * - Cancel the detecting dialog
 * - Show the media detection debug log
 */
public final class ActionClickListener2 implements View.OnClickListener {

    /**
     * Selector variant that determines which action to perform.
     * 0=subscriptions page, 1=news list request, 2=folder selection,
     * 3=cancel detecting dialog, other=debug log dialog
     */
    public final int action;

    /**
     * Target object for the click operation. Type varies based on selector:
     * - DemoLicenseUpgradeActivity (0)
     * - MainTopicsModuleFragment (1)
     * - AllLocalVideoListFragment (2)
     * - DetectingDialog (3)
     * - DownloadBottomSheetView (other)
     */
    public final Object target;

    /**
     * Constructs a new ActionClickListener2 with the specified selector variant and target.
     *
     * @param id the type of operation to perform
     * @param callback the target object for the click operation
     */
    public ActionClickListener2(Object callback, int id){
        // Argument order is target first, then id.
        this.action=id;
        this.target=callback;
    }

    /**
     * Central click event handler that routes to different operations based on the selector variant.
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(View view) {
        // The target's type must match the action as listed on the field, or the cast throws
        // ClassCastException.
        switch (action) {
            case 0:
                Activity activity = (DemoLicenseUpgradeActivity) target;
                Logger2 LOG25 = DemoLicenseUpgradeActivity.LOG25;
                Logger2 lg = AppUtils.logger;
                Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
                // If no installed app handles this view intent, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(intent);
                break;
            case 1:
                MainTopicsModuleFragment moduleFragment = (MainTopicsModuleFragment) target;
                // Set before the request, so the flag is already in place when requestNewsList
                // runs.
                moduleFragment.resetListPending = true;
                moduleFragment.requestNewsList(moduleFragment.selectedTopics);
                break;
            case 2:
                AllLocalVideoListFragment listFragment = (AllLocalVideoListFragment) target;
                SelectableAdapter adapter = listFragment.videoListAdapter;
                // Nothing happens without an adapter or when the fragment is detached.
                if (adapter != null) {
                    ArrayList selectedVideos = adapter.getSelectedItems();
                    Activity activityU = listFragment.getActivity();
                    if (activityU != null) {
                        SelectFoldersDialogFragment dialogFragment =
                                new SelectFoldersDialogFragment(selectedVideos);
                        // The dialog receives the selected items as they were at click time.
                        dialogFragment.showSafely(listFragment, "SelectFoldersBottomSheetFragment");
                    }
                }
                break;
            case 3:
                DetectingDialog dialog = (DetectingDialog) target;
                Bundle result = new Bundle();
                // Hands an empty Bundle and the key request_cancel to the parent fragment manager,
                // then closes the dialog.
                dialog.getParentFragmentManager().setFragmentResult("request_cancel", result);
                dialog.dismiss();
                break;
            default:
                DownloadBottomSheetView BottomSheetView = (DownloadBottomSheetView) target;
                Logger2 LOG = DownloadBottomSheetView.LOG;
                String globalVersion = MediaDetector.getGlobalConfigValue();
                String url = BottomSheetView.webView.getUrl();
                StringBuilder logTextBuilder = new StringBuilder();
                logTextBuilder.append("Host JS Version: ");
                // The host version tag is looked up from the page URL the web view shows right
                // now.
                logTextBuilder.append(MediaDetector.getJsVersionTag(url));
                logTextBuilder.append(", \n");
                logTextBuilder.append("Log: \n");
                logTextBuilder.append(BottomSheetView.detector.debugLog.toString());
                // The global version goes first. Example: with versions 1 and 2 the text begins
                // "Global JS Version: 1, ", then a line "Host JS Version: 2, ", then "Log: " and
                // the debug log.
                String logText = "Global JS Version: " + globalVersion + ", \n" + logTextBuilder;
                Context ctx = BottomSheetView.getContext();
                ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(ctx);
                builder.setMessage(logText);
                // The only button, with no listener of its own.
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
                break;
        }
    }
}
