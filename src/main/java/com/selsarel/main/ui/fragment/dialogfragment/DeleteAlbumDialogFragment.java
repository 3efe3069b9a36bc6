/*
 * Confirms deleting an album with a bottom dialog that ConfirmBottomDialogFragment builds from
 * four localized strings, styled with a red positive button. A confirmed click posts
 * BUNDLE_KEY_DELETE_CONFIRMED as true under REQUEST_KEY_DELETE_ALBUM to the parent fragment
 * manager; this class posts nothing for the negative button.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.selsarel.R;

public class DeleteAlbumDialogFragment extends ConfirmBottomDialogFragment {
    public static final String FRAGMENT_TAG = "DeleteAlbumDialogFragment";

    /* 请求删除相册 */
    public static final String REQUEST_KEY_DELETE_ALBUM = "request_key_delete_album";

    /* 包含是否确认删除相册的标示 */
    public static final String BUNDLE_KEY_DELETE_CONFIRMED = "bundle_key_delete_confirmed";

    /**
     * Only the positive path sends a result, so the flag this class posts is always true.
     */
    @Override
    public void onPositiveClick() {
        Bundle result = new Bundle();
        result.putBoolean(BUNDLE_KEY_DELETE_CONFIRMED, true);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_DELETE_ALBUM, result);
    }

    /**
     * The strings are resolved from the given context when the instance is built and stored in the
     * arguments through buildArgs.
     */
    public static DeleteAlbumDialogFragment newInstance(Context context) {
        DeleteAlbumDialogFragment dialogFragment = new DeleteAlbumDialogFragment();

        String title = context.getString(R.string.delete_album);
        String message = context.getString(R.string.delete_album_content);
        String negativeText = context.getString(R.string.cancel);
        String positiveText = context.getString(R.string.delete);

        Bundle args = ConfirmBottomDialogFragment.buildArgs(title, message, negativeText, positiveText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Drawable getPositiveButtonBgDrawable() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_rectangle_light_red);
    }

    @Override
    public int getPositiveButtonTextColor() {
        return ContextCompat.getColor(requireContext(), R.color.tips_color_red);
    }
}
