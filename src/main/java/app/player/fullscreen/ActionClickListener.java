/*
 * One click listener serves four screens and picks its branch from the variant number given at
 * construction. Variant 0 opens an equalizer dialog for a SpeedMenuHolder, 1 dismisses a send-code
 * error dialog, and 2 finishes a search activity. Any other value copies a solution text from a
 * cast help activity to the clipboard. The target must match its variant, because onClick casts it
 * without checking.
 */
package app.player.fullscreen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.music.components.activities.MUSearchActivity;
import com.selsarel.main.ui.activity.VerifyEmailActivity;
import com.welvelix.thvideoplayer.ui.activity.CastSolutionActivity;

import app.logging.Logger2;
import app.util2.AppUtils;
import floatingwindow.IptvMenuDialog;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Values above 2 all fall through to the default clipboard branch.
     */
    public final int kind;
    /**
     * A target of the wrong type for the variant throws ClassCastException on the first click.
     */
    public final Object target;

    public ActionClickListener(Object object, int variant) {
        this.kind = variant;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SpeedMenuHolder holder = (SpeedMenuHolder) target;
                // Without a host fragment or an attached activity there is no context for the
                // dialog, so the click does nothing.
                if (holder.host != null) {
                    FragmentActivity activity = holder.host.getActivity();
                    if (activity != null) {
                        // The holder keeps the open dialog. The dismiss callback clears it again
                        // and then refreshes the equalizer button.
                        holder.equalizerDialog = new IptvMenuDialog(activity);
                        IptvMenuDialog sheet = holder.equalizerDialog;
                        sheet.setEqualizerDismissCallback(() -> {
                            holder.equalizerDialog = null;
                            holder.updateEqualizerButton();
                        });
                        holder.equalizerDialog.show();
                        return;
                    }
                }
                return;
            }
            case 1: {
                VerifyEmailActivity.SendCodeErrorDialogFragment sendCodeErrorDialogFragment = (VerifyEmailActivity.SendCodeErrorDialogFragment) target;
                sendCodeErrorDialogFragment.dismiss();
                return;
            }
            case 2: {
                MUSearchActivity mUSearchActivity = (MUSearchActivity) target;
                int i = MUSearchActivity.NO_FLAG;
                mUSearchActivity.finish();
                return;
            }
            default: {
                CastSolutionActivity castSolutionActivity = (CastSolutionActivity) target;
                int defaultFlag = CastSolutionActivity.DEFAULT_FLAG;
                String string_flag_solution = castSolutionActivity.getString(R.string.flag_solution);
                Logger2 logger = AppUtils.logger;
                ((ClipboardManager) castSolutionActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", string_flag_solution));
                Toast.makeText(castSolutionActivity, R.string.copy_success, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
