/*
 * Confirmation bottom sheet for deleting an album. A tap on the positive button sends a fragment
 * result under "request_key_delete_album" whose flag is true, and the positive button is drawn
 * with red text on a light red background.
 */
package app.dialog;

import com.music.fragments.bottomsheet.BaseConfirmationBottomSheetFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DeleteAlbumConfirmDialogFragment extends BaseConfirmationBottomSheetFragment {
    @Override
    public final void onPositiveClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_delete_confirmed", true);
        // The result goes to the parent fragment manager, so the listener for this key must be
        // registered on the manager that showed this sheet.
        getParentFragmentManager().setFragmentResult("request_key_delete_album", bundle);
    }

    @Override
    public final int getPositiveButtonTextColor() {
        return requireContext().getColor(R.color.tips_color_red);
    }

    @Override
    public final Drawable getPositiveButtonBgDrawable() {
        return requireContext().getDrawable(R.drawable.shape_bg_rectangle_light_red);
    }
}
