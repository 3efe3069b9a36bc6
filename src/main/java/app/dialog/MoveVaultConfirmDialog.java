/*
 * Confirmation dialog for a vault move; the positive click publishes a result with
 * bundle_key_confirmed true on the parent fragment manager under request_key, for the requester to
 * read.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import oneplayer.local.web.video.player.downloader.vault.R;

public class MoveVaultConfirmDialog extends ConfirmDialogFragment {

  public static MoveVaultConfirmDialog newInstance(int mode, Context context) {
    MoveVaultConfirmDialog dialog = new MoveVaultConfirmDialog();
    // Mode 1 asks about moving into the vault and any other value about moving out; there is no
    // message, and the buttons read cancel and move.
    Bundle args = ConfirmDialogFragment.createArguments(context.getString(mode == 1 ? R.string.sure_to_move_into_vault : R.string.sure_to_move_out_of_vault),
        null, context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel), context.getString(R.string.move));
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public final int getPositiveButtonTextColor() {
    return requireContext().getColor(com.ironsource.adqualitysdk.sdk.R.color.white);
  }

  @Override
  public final void onPositiveClick() {
    Bundle result = new Bundle();
    result.putBoolean("bundle_key_confirmed", true);
    getParentFragmentManager().setFragmentResult("request_key", result);
  }

  @Override
  public final Drawable getPositiveButtonBackground() {
    return requireContext().getDrawable(R.drawable.shape_bg_primary_color);
  }
}
