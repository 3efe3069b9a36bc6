/*
 * Asks whether to cancel a download with No and Yes buttons, and it cannot be dismissed by back or
 * an outside tap. Yes only closes the dialog. No posts a fragment result under REQUEST_KEY with
 * ARGUMENTS_NEGATIVE_CLICK set to true, then closes.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.os.Bundle;

import com.selsarel.R;

public class ContinueCancelBottomDialogFragment extends ConfirmBottomDialogFragment {

    public static final String REQUEST_KEY = "REQUEST_KEY";
    public static final String ARGUMENTS_NEGATIVE_CLICK = "ARGUMENTS_NEGATIVE_CLICK";

    public static ContinueCancelBottomDialogFragment getInstance(Context context) {
        ContinueCancelBottomDialogFragment fragment = new ContinueCancelBottomDialogFragment();
        Bundle args = buildArgs(
                context.getString(R.string.cancel_downloading),
                "",
                context.getString(R.string.no),
                context.getString(R.string.yes));
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onPositiveClick() {
        dismiss();
    }

    @Override
    public void onNegativeClick() {
        Bundle result = new Bundle();
        result.putBoolean(ARGUMENTS_NEGATIVE_CLICK, true);
        // The result goes to the parent fragment manager, so only a listener registered there for
        // REQUEST_KEY receives it.
        getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        dismiss();
    }
}
