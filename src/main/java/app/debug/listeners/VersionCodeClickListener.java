/*
 * Click handler for the version-code dialog's positive button. It validates the typed text, stores
 * it as the fresh-install version code, refreshes the info list and only then dismisses the
 * dialog. On empty or non-numeric input the field shakes and the dialog stays open.
 */
package app.debug.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.common.ui.MiscInfoActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.media.helper.AnalyticsTracker;

import java.util.Objects;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class VersionCodeClickListener implements View.OnClickListener {
    public final MiscInfoActivity.UpdateVersionCodeDialogFragment activity;
    public final MaterialEditText input;
    public final AlertDialog dialog;

    public VersionCodeClickListener(AlertDialog dialog, MiscInfoActivity.UpdateVersionCodeDialogFragment activity, MaterialEditText input) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Editable editable = this.input.getText();
        Objects.requireNonNull(editable);
        String text = editable.toString();
        // Only an empty string is caught here; whitespace such as " " passes and is rejected by
        // parseInt below.
        if (TextUtils.isEmpty(text)) {
            this.input.startAnimation(AnimationUtils.loadAnimation(this.activity.getActivity(), R.anim.th_shake));
        } else {
            // The text is logged before parsing, so rejected entries are logged too.
            MultiCallbackAdapter.appendAndLog("version code: ", text, MiscInfoActivity.LOGGER);
            try {
                // parseInt throws NumberFormatException for text like "12a" or for values beyond
                // int range, such as "3000000000".
                int versionCode = Integer.parseInt(text);
                FragmentActivity fragmentActivity = this.activity.getActivity();
                AnalyticsTracker.PREFS.putInt(fragmentActivity, versionCode, "FreshInstallVersionCode");
                ((MiscInfoActivity) this.activity.getActivity()).populateInfoItems();
                // Dismissal happens only after a successful save, so invalid input leaves the
                // dialog open for another try.
                this.dialog.dismiss();
            } catch (NumberFormatException e) {
                this.input.startAnimation(AnimationUtils.loadAnimation(this.activity.getActivity(), R.anim.th_shake));
            }

        }
    }
}
