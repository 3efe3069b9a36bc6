/*
 * Confirm button of the open-app dialog. It builds an intent for the stored URL, starts it in a
 * new task with single-top, and closes the dialog whether or not the launch worked.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import app.defaults.AppHelper;
import app.logging.Logger2;

public final class OpenAppClickListener implements View.OnClickListener {
    public final OpenAppConfirmDialogFragment fragment;
    public final String url;


    public OpenAppClickListener(OpenAppConfirmDialogFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }



    @Override
    public final void onClick(View view) {
        Logger2 logger = OpenAppConfirmDialogFragment.logger;
        // With no host activity the launch is skipped, but the dialog is still dismissed below.
        if (this.fragment.getActivity() != null) {
            Intent intent = AppHelper.createIntentForUrl(url);
            if (intent != null) {
                // setFlags replaces any flags the helper put on the intent rather than adding to
                // them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                try {
                    this.fragment.startActivity(intent);
                } catch (Exception e) {
                    OpenAppConfirmDialogFragment.logger.error((String) null, e);
                }
            }
        }
        // dismissAllowingStateLoss does not throw if the host state was already saved when the tap
        // arrives.
        this.fragment.dismissAllowingStateLoss();
    }



}
