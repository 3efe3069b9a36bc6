/*
 * Click handler for the tips dialog's feedback link. It builds a FeedbackConfirmDialogFragment
 * with report title, message and cancel/feedback labels, and adds the page URL. It then shows that
 * dialog in the activity and dismisses the tips dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ReportUrlClickListener implements View.OnClickListener {

    public final PlayVideoTipsDialogFragment fragment;
    public final String url;


    public ReportUrlClickListener(PlayVideoTipsDialogFragment playVideoTipsDialogFragment, String url) {
        this.fragment = playVideoTipsDialogFragment;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        Context context = fragment.requireContext();
        PlayVideoTipsDialogFragment.FeedbackConfirmDialogFragment feedbackConfirmDialogFragment = new PlayVideoTipsDialogFragment.FeedbackConfirmDialogFragment();
        String title = context.getString(R.string.sure_to_report_url_title);
        String content = context.getString(R.string.sure_to_report_url_content);
        String cancel = context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel);
        String report_feedback = context.getString(R.string.feedback);

        Bundle bundle = ConfirmDialogFragment.createArguments(title, content, cancel, report_feedback);
        // Stored under URL, the key that FeedbackConfirmDialogFragment.onConfirm reads. When it is
        // null or empty, onConfirm only dismisses.
        bundle.putString("URL", url);
        feedbackConfirmDialogFragment.setArguments(bundle);
        // Shown before the tips dialog is dismissed, while fragment.getActivity() still returns
        // the host.
        feedbackConfirmDialogFragment.showIn(fragment.getActivity(), "FeedbackConfirmDialogFragment");
        fragment.dismiss();
        }
}
