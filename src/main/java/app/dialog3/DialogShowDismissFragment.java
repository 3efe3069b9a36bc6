/*
 * Bottom sheet dialog fragment that passes show requests from a host fragment or activity to a
 * delegate bound to itself, and creates a host delegate over its child fragment manager whenever
 * it attaches.
 */
package app.dialog3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.activity.DialogShowDismissHostDelegate;
import com.welvelix.common.ui.dialog.BaseThinkBottomSheetDialogFragment;
import com.welvelix.common.ui.dialog.DialogShowDismissDelegate;

public class DialogShowDismissFragment extends BaseThinkBottomSheetDialogFragment {

    public DialogShowDismissHostDelegate dialogManager;

    public final DialogShowDismissDelegate delegate = new DialogShowDismissDelegate(this);

    public final void showFragment(Fragment f, String tag) {
        this.delegate.showSafely(f, tag);
    }

    public final void showActivity(FragmentActivity activity, String tag) {
        this.delegate.showSafely(activity, tag);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Built here because the child fragment manager and activity are only available once
        // attached; a reattach replaces the earlier instance.
        dialogManager = new DialogShowDismissHostDelegate(getChildFragmentManager(), this, getActivity());
    }
}
