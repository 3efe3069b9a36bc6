/*
 * Turns a click into one of two actions, chosen by the kind fixed at construction, with the target
 * cast to the type that kind expects. Kind 0 sends a bottom menu's data model to a delete handler
 * and closes the menu. Kind 1 starts or pauses the slideshow of a cast image activity through its
 * presenter. Any other kind does nothing.
 */
package app.ui2;

import android.view.View;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;

import analytics.EventTracker;
import contract.CastImagePresenting;
import app.mvp.PresenterHolder;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; target must be a BottomMenuDialogFragment for 0 and a
     * CastImageActivity for 1, or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                BottomMenuDialogFragment menuFragment = (BottomMenuDialogFragment) target;
                BottomMenuDataModel data = menuFragment.dataModel;
                EventTracker.getInstance().trackEvent("click_rename_downloaded_files", null);
                // The parent fragment's listener takes precedence over the host activity. If
                // neither implements a handler, no delete is forwarded, but the event is still
                // tracked and the menu is still dismissed.
                if (menuFragment.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
                    ((BottomMenuDialogFragment.BottomMenuListener) menuFragment.getParentFragment()).onDelete(data);
                } else if (menuFragment.getActivity() instanceof SearchActivity) {
                    ((SearchActivity) menuFragment.getActivity()).onDelete(data);
                }
                // Dismissal happens after the handler call, whichever handler ran or none.
                menuFragment.dismiss();
                break;
            }
            case 1: {
                CastImageActivity activity = (CastImageActivity) target;
                PresenterHolder<CastImagePresenting> holder = activity.presenterHolder;
                // Once the slideshow has finished, the button starts it again instead of toggling
                // between pause and play.
                if (activity.finished) {
                    holder.getPresenter().startAutoPlay();
                } else if (activity.slideshowPlaying) {
                    holder.getPresenter().pauseAutoPlay();
                } else {
                    holder.getPresenter().startAutoPlay();
                }
                break;
            }
            default:
                // (A playback-helper stop case, kind 2, is created nowhere: dropped.)
                break;
        }
    }
}
