/*
 * Shows and dismisses one DialogFragment on behalf of a fragment or activity host. For the app's
 * controller-aware host types, any dialog with the same tag is dismissed first, the dialog is
 * shown through the host's own methods, and the tag is kept in pendingTag. Any other host gets
 * showNow on its fragment manager unless state is already saved. dismiss uses the kept tag to
 * clear the host's record before dismissing with state loss allowed.
 */
package app.dialog3;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.activity.ThinkActivity;

import app.logging.Logger2;
import app.fragment.base.ControllerFragment;

public final class DialogShowDismissDelegate {
    public static final Logger2 logger = new Logger2("DialogShowDismissDelegate");
    /**
     * Set only by the controller-aware show paths and cleared by dismiss once the activity has
     * dismissed by that tag.
     */
    public String pendingTag;
    public final DialogFragment dialogFragment;

    public DialogShowDismissDelegate(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public final void dismiss(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }
        // The tag is cleared after use, so a second dismiss skips the host call but still
        // dismisses the fragment.
        if ((fragmentActivity instanceof ThinkActivity) && this.pendingTag != null) {
            ((ThinkActivity) fragmentActivity).dismissDialogByTag(this.pendingTag);
            this.pendingTag = null;
        }
        this.dialogFragment.dismissAllowingStateLoss();
    }

    public final void show(Fragment fragment, String str) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof ControllerFragment) {
            ControllerFragment controllerFragment = (ControllerFragment) fragment;
            // Dismissing an earlier dialog under the same tag first keeps two dialogs from sharing
            // one tag.
            if (controllerFragment.controller.hasDialogOrPending(str)) {
                logger.debug("hasShownOrWillShowWhenOnResume, dismiss first, tag:".concat(str));
                controllerFragment.controller.dismissDialogFragmentSafely(str);
            }
            controllerFragment.showDialogSafely(this.dialogFragment, str);
            this.pendingTag = str;
            return;
        }
        // showNow commits at once, so the call is dropped once state is saved.
        if (fragment.getChildFragmentManager().isStateSaved()) {
            return;
        }
        this.dialogFragment.showNow(fragment.getChildFragmentManager(), str);
    }

    public final void show(FragmentActivity fragmentActivity, String str) {
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }
        if (fragmentActivity instanceof ThinkActivity) {
            ThinkActivity thinkActivity = (ThinkActivity) fragmentActivity;
            if (thinkActivity.controller.hasDialogOrPending(str)) {
                logger.debug("hasShownOrWillShowWhenOnResume, dismiss first, tag:".concat(str));
                thinkActivity.dismissDialogByTag(str);
            }
            thinkActivity.showDialogFragment(this.dialogFragment, str);
            this.pendingTag = str;
            return;
        }
        if (fragmentActivity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        this.dialogFragment.showNow(fragmentActivity.getSupportFragmentManager(), str);
    }
}
