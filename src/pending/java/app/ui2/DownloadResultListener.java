/*
 * Handles the result of a download action sheet opened from the browser. A cancel result dismisses
 * the sheet and tells the browser fragment to cancel the download for the stored request key.
 * Otherwise, if the host activity is a VDBaseActivity, it records the browser download tab tag. It
 * then hands a runnable and a UrlSetTask, both built with the stored key, to the activity's task
 * runner.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.applovin.impl.sdk.utils.b_2;
import com.selsarel.main.ui.activity.VDBaseActivity;

import app.dialog.ActionSheetDialog;
import app.media.helper.AnalyticsTracker;
import app.tasks2.UrlSetTask;

public final class DownloadResultListener implements androidx.fragment.app.FragmentResultListener {
    public final BrowserFragment owner;
    public final ActionSheetDialog dialog;
    public final String requestKey;

    public DownloadResultListener(BrowserFragment owner, ActionSheetDialog dialog, String requestKey) {
        this.owner = owner;
        this.dialog = dialog;
        this.requestKey = requestKey;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // getBoolean returns false when is_cancel is absent, so such a result takes the download
        // path.
        if (result.getBoolean("is_cancel")) {
            dialog.dismiss();
            owner.onCancelDownload(this.requestKey);
        } else {
            FragmentActivity activity = owner.getActivity();
            if (activity instanceof VDBaseActivity) {
                AnalyticsTracker.setLastSelectedTabTag(owner.requireContext(), "DownloadFromWebBrowser");
                b_2 runnable = new b_2(2, owner, this.requestKey);
                UrlSetTask task = new UrlSetTask(1, owner, this.requestKey);
                ((VDBaseActivity) activity).taskRunner.run(runnable, task);
            }
        }
    }
}
