/*
 * Fragment base that builds a dialog helper in onAttach from its child fragment manager, itself
 * and its activity, and offers a view lookup that tolerates a missing view. showDialogSafely
 * dereferences that helper, so it can be called only after onAttach.
 */
package app.fragment.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import app.dialog2.DialogShowDismissHostDelegate;

/**
 * Base fragment providing a dialog show/dismiss controller.
 */
public class ControllerFragment extends Fragment {

    public DialogShowDismissHostDelegate controller;

    public final <T extends View> T findView(int id) {
        View view = getView();
        // Returns null while the fragment has no view, before creation or after destruction.
        return (view == null) ? null : view.findViewById(id);
    }

    /**
     * Shows a dialog through the controller.
     */
    public final void showDialogSafely(DialogFragment dialog, String tag) {
        controller.showDialogFragmentSafely(dialog, tag);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        controller = new DialogShowDismissHostDelegate(getChildFragmentManager(), this, getActivity());
    }
}
