/*
 * Confirmation bottom sheet for deleting download history. Its factory chooses between a
 * delete-all title and a single-delete title. A tap on delete sends a fragment result under
 * "request_key_delete_download_task" whose flag is true, and the positive button gets the same red
 * styling as the album delete sheet.
 */
package app.dialog;

import com.music.fragments.bottomsheet.BaseConfirmationBottomSheetFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DeleteDownloadHistoryDialogFragment extends BaseConfirmationBottomSheetFragment {
    /**
     * When deleteAll is true the title is delete_all_downloaded_history, otherwise
     * delete_downloaded_history. The description text is the same in both cases.
     */
    public static DeleteDownloadHistoryDialogFragment newInstance(Context context, boolean deleteAll) {
        DeleteDownloadHistoryDialogFragment fragment = new DeleteDownloadHistoryDialogFragment();
        // Passes the title, the description, then the cancel and delete labels. The cancel label
        // is read from another library's resource class.
        fragment.setArguments(BaseConfirmationBottomSheetFragment.buildArgs(
                deleteAll ? context.getString(R.string.delete_all_downloaded_history) : context.getString(R.string.delete_downloaded_history),
                context.getString(R.string.delete_all_downloaded_history_describe),
                context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel),
                context.getString(R.string.delete)));
        return fragment;
    }

    @Override
    public final void onPositiveClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_delete_confirmed", true);
        // Only the request key differs from the album delete sheet, which keeps the two
        // confirmations apart even though both use the same bundle key.
        getParentFragmentManager().setFragmentResult("request_key_delete_download_task", bundle);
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
