/*
 * Picks one of four actions by kind: play-next on the LongClickBar callback, the cast picker's
 * sort dialog, opening music search from MusicFragment, or closing the download-location dialog
 * for any other kind. Each case casts target to its own type, so construction must pair each kind
 * with that type.
 */
package app.ui.click;

import android.content.Intent;
import android.view.View;

import com.music.components.activities.MUSearchActivity;
import com.music.view.LongClickBar;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

import app.dialog.ChooseDownloadLocationDialogFragment;
import app.dialog.SortDialogFragment;
import app.music.ui.MusicFragment;

public final class SortOrSearchClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public SortOrSearchClickListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LongClickBar longClickBar2 = (LongClickBar) target;
                LongClickBar.Callback listener = longClickBar2.callback;
                // With no callback set, the play-next tap does nothing.
                if (listener != null) {
                    listener.onPlayNext();
                    return;
                }
                return;
            case 1:
                CastMediaPickActivity castMediaPickActivity = (CastMediaPickActivity)target;
                // Clicks on a hidden sort button do nothing.
                if (castMediaPickActivity.sortButton.getVisibility() == View.VISIBLE) {
                    // The sort dialog starts from the activity's current sortType and is tagged
                    // "SortFragment".
                    castMediaPickActivity.showDialogFragment(SortDialogFragment.newInstance(castMediaPickActivity.sortType), "SortFragment");
                }
                return;
            case 2:
                MusicFragment musicFragment = (MusicFragment) target;
                musicFragment.startActivity(new Intent(musicFragment.requireContext(), MUSearchActivity.class));
                // overridePendingTransition(0, 0), called right after startActivity, removes the
                // enter and exit animations, so the search screen appears without a transition.
                musicFragment.requireActivity().overridePendingTransition(0, 0);
                return;
            default:
                ChooseDownloadLocationDialogFragment inputDialogFragment = (ChooseDownloadLocationDialogFragment) target;
                // flag is cleared before the dialog closes, so any code it runs while dismissing
                // reads false. dismissAllowingStateLoss still closes it even if its state was
                // already saved.
                inputDialogFragment.flag = false;
                inputDialogFragment.dismissAllowingStateLoss();
                return;
        }
    }
}
