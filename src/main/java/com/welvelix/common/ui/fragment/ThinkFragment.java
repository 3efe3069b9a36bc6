/*
 * A Fragment that forwards dialog show and dismiss calls and deferred actions to a
 * DialogShowDismissHostDelegate bound to its child fragment manager and host activity. The
 * delegate is created in onAttach, so the delegating methods need the fragment to have been
 * attached first; before that the field is null. It also offers a findViewById that searches the
 * fragment's own root view.
 */
package com.welvelix.common.ui.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welvelix.common.activity.DialogShowDismissHost;
import com.welvelix.common.activity.DialogShowDismissHostDelegate;

public class ThinkFragment extends Fragment implements DialogShowDismissHost {

    private DialogShowDismissHostDelegate mDialogShowDismissHostDelegate;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The delegate is rebuilt on each attach, so it always holds this attachment's child
        // manager and activity.
        mDialogShowDismissHostDelegate = new DialogShowDismissHostDelegate(getChildFragmentManager(), this, getActivity());
    }

    public void delayExecuteUntilResume(final Runnable action) {
        delayExecuteUntilResume(action, null);
    }

    public void delayExecuteUntilResume(final Runnable action, final String pendingNotifyDataSetChangedTag) {
        mDialogShowDismissHostDelegate.delayExecuteUntilResume(action, pendingNotifyDataSetChangedTag);
    }

    @Override
    public boolean isDialogFragmentShowing(String tag) {
        return mDialogShowDismissHostDelegate.isDialogFragmentShowing(tag);
    }

    /**
     * 用于在恢复 Activity 状态的情景下安全的 Dialog 显示
     *
     * @param dialogFragment Dialog
     * @param tag            Dialog tag
     */
    @Override
    public void showDialogFragmentSafely(DialogFragment dialogFragment, String tag) {
        mDialogShowDismissHostDelegate.showDialogFragmentSafely(dialogFragment, tag);
    }

    @Override
    public void dismissDialogFragmentSafely(String tag) {
        mDialogShowDismissHostDelegate.dismissDialogFragmentSafely(tag);
    }

    public final <T extends View> T findViewById(int id) {
        View view = getView();
        // getView is null before the view is created or after it is destroyed, so the lookup then
        // returns null instead of throwing.
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }
}
