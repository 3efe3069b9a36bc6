/*
 * Click handler for the error dialog's browser button. It hands the stored URL to the hosting
 * MainActivity to open, or shows a toast when the URL is empty.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadInBrowserListener implements View.OnClickListener {

    public final ErrorMessageDialogFragment fragment;
    public final String url;

    public DownloadInBrowserListener(ErrorMessageDialogFragment errorMessageDialogFragment, String url) {
        this.fragment = errorMessageDialogFragment;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        // Under any other host nothing happens and the dialog stays open, because the dismiss sits
        // inside this branch.
        if (activity instanceof MainActivity) {
            String targetUrl = url;
            if (!TextUtils.isEmpty(targetUrl)) {
                ((MainActivity) activity).openBrowserUrl(targetUrl, false, false);
            } else {
                Toast.makeText(fragment.getContext(), R.string.edit_text_not_null, Toast.LENGTH_SHORT).show();
            }
            fragment.dismiss();
        }
    }
}
