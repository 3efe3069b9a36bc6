package app.dialog3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog2.DialogShowDismissHostDelegate;

public class DialogShowDismissFragment extends BaseBottomSheetDialogFragment {

    public DialogShowDismissHostDelegate dialogManager;

    public final DialogShowDismissDelegate delegate = new DialogShowDismissDelegate(this);

    public final void showFragment(Fragment f, String tag) {
        this.delegate.show(f, tag);
    }

    public final void showActivity(FragmentActivity activity, String tag) {
        this.delegate.show(activity, tag);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        dialogManager = new DialogShowDismissHostDelegate(getChildFragmentManager(), this, getActivity());
    }
}
