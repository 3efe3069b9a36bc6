/*
 * Positive button of the exit confirmation dialog. It stores if_show_exit_app_confirm as false,
 * then builds a positive result carrying the page URL when there is one. The result is posted
 * under request_key to both the parent and child fragment managers before the dialog is dismissed.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.media.helper.AnalyticsTracker;

public final class ExitConfirmPositiveListener implements View.OnClickListener {
    public final ExitAppConfirmDialog dialog;

    public ExitConfirmPositiveListener(ExitAppConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ExitAppConfirmDialog dialog = this.dialog;
        Context requireContext = dialog.requireContext();
        AnalyticsTracker.PREFS.putBoolean(requireContext, "if_show_exit_app_confirm", false);

        Bundle bundle = new Bundle();
        bundle.putString("bundle_result", "bundle_positive");
        // bundle_url is left out when pageUrl is null or empty, so readers must handle its
        // absence.
        if (!TextUtils.isEmpty(dialog.pageUrl)) {
            bundle.putString("bundle_url", dialog.pageUrl);
        }
        dialog.getParentFragmentManager().setFragmentResult("request_key", bundle);
        // The same bundle also goes to the child fragment manager, so listeners registered on
        // either manager get it.
        dialog.getChildFragmentManager().setFragmentResult("request_key", bundle);
        dialog.dismiss();
    }
}
