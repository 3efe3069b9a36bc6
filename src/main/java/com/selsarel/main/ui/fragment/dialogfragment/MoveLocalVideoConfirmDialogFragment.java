/*
 * Shows a confirm sheet for moving local videos into or out of the vault, reporting the choice
 * through the Fragment Result API. newInstance picks the message from the move type and adds
 * Cancel and Move labels. A positive click posts a confirmed result on the parent fragment
 * manager, and the positive button is drawn in the primary colour with white text.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.selsarel.R;

public class MoveLocalVideoConfirmDialogFragment extends ConfirmBottomDialogFragment {
    /**
     * Listeners register for REQUEST_KEY on the same parent fragment manager and read
     * BUNDLE_KEY_CONFIRMED.
     */
    public static final String REQUEST_KEY = "request_key";
    public static final String BUNDLE_KEY_CONFIRMED = "bundle_key_confirmed";

    public static final int TYPE_MOVE_IN = 1;
    public static final int TYPE_MOVE_OUT = 2;

    /**
     * Only the positive click posts a result, so a listener receives only true; cancelling posts
     * nothing.
     */
    @Override
    public void onPositiveClick() {

        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_CONFIRMED, true);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY, bundle);

    }

    public static MoveLocalVideoConfirmDialogFragment newInstance(Context context, int moveType) {
        MoveLocalVideoConfirmDialogFragment fragment = new MoveLocalVideoConfirmDialogFragment();
        // Any type other than TYPE_MOVE_IN, not only TYPE_MOVE_OUT, gets the move-out message.
        Bundle bundle = buildArgs(
                moveType == TYPE_MOVE_IN ? context.getString(R.string.sure_to_move_into_vault) :
                        context.getString(R.string.sure_to_move_out_of_vault),
                null,
                context.getString(R.string.cancel),
                context.getString(R.string.move));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Drawable getPositiveButtonBgDrawable() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_primary_color);
    }

    @Override
    public int getPositiveButtonTextColor() {
        return ContextCompat.getColor(requireContext(), R.color.white);
    }
}
