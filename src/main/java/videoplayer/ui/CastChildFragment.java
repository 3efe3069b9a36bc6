/*
 * Dialog fragment base that asks a parent VideoViewFragment to pause when this dialog attaches and
 * to resume when it detaches. Under any other parent, or with none, both hooks only run the
 * superclass code.
 */
package videoplayer.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class CastChildFragment extends com.welvelix.common.ui.dialog.ThinkDialogFragment {

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof VideoViewFragment x) {
            x.pauseOnLeave();
        }
    }

    @Override
    public final void onDetach() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof VideoViewFragment videoViewFragment) {
            videoViewFragment.resumeIfPaused();
        }
        super.onDetach();
    }
}
