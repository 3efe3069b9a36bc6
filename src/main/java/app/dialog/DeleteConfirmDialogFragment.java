/*
 * Red-tinted delete confirmation built on ConfirmDialogFragment. The two factories pack a title, a
 * message and the cancel and delete labels into arguments. Confirming posts a fragment result
 * through the parent fragment manager, and any listener registered there for the delete request
 * key receives it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DeleteConfirmDialogFragment extends ConfirmDialogFragment {

    @Override
    public final int getTintColor() {
        return requireContext().getColor(R.color.tips_color_red);
    }

    @Override
    public final Drawable getIconDrawable() {
        return requireContext().getDrawable(R.drawable.shape_bg_rectangle_light_red);
    }

    /**
     * Uses the stock delete-files title and message. newInstance differs only in taking a
     * caller-supplied title and content.
     */
    public static DeleteConfirmDialogFragment newDefaultInstance(Context context) {
        DeleteConfirmDialogFragment fragment = new DeleteConfirmDialogFragment();
        fragment.setArguments(ConfirmDialogFragment.createArguments(
                context.getString(R.string.sure_to_delete_files),
                context.getString(R.string.sure_to_delete_files_message),
                context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel),
                context.getString(R.string.delete)
        ));
        return fragment;
    }

    public static DeleteConfirmDialogFragment newInstance(Context context, String title, String content) {
        DeleteConfirmDialogFragment fragment = new DeleteConfirmDialogFragment();
        fragment.setArguments(ConfirmDialogFragment.createArguments(
                title,
                content,
                context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel),
                context.getString(R.string.delete)
        ));
        return fragment;
    }

    /**
     * The bundle always carries true under the confirmed key. The result reaches a listener
     * registered for the request key on the parent fragment manager.
     */
    @Override
    public final void onConfirm() {
        Bundle result = new Bundle();
        result.putBoolean("bundle_key_delete_confirmed", true);
        getParentFragmentManager().setFragmentResult("request_key_delete_download_task", result);
    }

}
