/*
 * Dispatch callback that closes the detection dialog if it is still attached and then hands the TV
 * to notifySuccess, which also releases the session.
 */
package app.cast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welvelix.thvideoplayer.model.TvData;

public final class DialogDismissCallback implements CastDispatcher.DispatchCallback {

    public final CastDialogHelper session;

    public DialogDismissCallback(CastDialogHelper session) {
        this.session = session;
    }

    @Override
    public void onDataSelected(@NonNull TvData tvData) {
        DialogFragment frag = session.getDetectFragment();
        if (frag != null) {
            // Dismissing with state loss allowed still works if the activity has already saved its
            // state.
            frag.dismissAllowingStateLoss();
        }
        session.notifySuccess(tvData);
    }
}
