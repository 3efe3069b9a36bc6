/*
 * Handles clicks for five unrelated screens from one class: the int tag is fixed at construction,
 * and onClick casts the untyped owner to the type that tag implies and runs that screen's action.
 * The actions are: record that onboarding is done and move on, show an interstitial before opening
 * the video picker, log a failed login and dismiss, post a fragment result and dismiss, or build
 * and show a confirm dialog for clearing bookmarks. No state is shared between branches, and each
 * branch returns as soon as its action is done.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;
import com.velvotra.director.InterstitialAdController;
import app.dialog.RemindLoginDialogFragment;
import app.dialogs.MoreOptionsFragment;
import app.media.helper.AnalyticsTracker;
import app.media.helper.RunnableCallback;
import app.ui2.CastTabFragment;
import app.ui2.DismissClickListener;
import app.util2.DensityUtils;
import app.web.AnalyticsReporter;
import app.media.MediaType;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.selsarel.main.ui.activity.LandingActivity;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;
import floatingwindow.ClearBookmarksClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * id chooses the owner type: 0 is LandingActivity (guide page), 1 is CastTabFragment, 2 is
 * RemindLoginDialogFragment, 3 is MoreOptionsFragment, and any other value is BookmarkSheetView. A
 * mismatch throws ClassCastException.
 */
public final class DialogClickListener2 implements View.OnClickListener {
    /**
     * Read only by onClick's switch. Because it is final, one instance always runs the same
     * branch.
     */
    public final int id;
    public final Object owner;

    public DialogClickListener2(Object owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id)
        {
            case 0:
            {
                EventTracker.getInstance().trackEvent("finished_guidance", null);
                LandingActivity activity = (LandingActivity) this.owner;
                // The acceptance flag is stored before the navigation choice, so it is saved both
                // when the main page opens now and when a permission prompt comes first.
                AnalyticsTracker.PREFS.putBoolean(activity, "accept_privacy_policy", true);
                // The main page opens only when no notification permission request is pending.
                if (!activity.requestNotificationPermissionIfNeeded()) {
                    activity.showInterstitialThenEnterMain();
                }
                return;
            }
            case 1:
            {
                CastTabFragment fragment = (CastTabFragment) this.owner;
                FragmentActivity activity = fragment.requireActivity();
                // requireContext is called when the lambda runs, not when it is built, so it
                // throws if the fragment has been detached by the time the callback fires.
                Runnable action = () -> CastMediaPickActivity.startForCategory(fragment.requireContext(), MediaType.VIDEO);
                // The picker launch is wrapped in RunnableCallback and passed to the ad
                // controller, so the picker opens only when that controller invokes the callback;
                // "I_OpenFile" is the placement string it receives.
                InterstitialAdController.getInstance().showAd(activity, "I_OpenFile", new RunnableCallback(action));
                return;
            }
            case 2:
            {
                RemindLoginDialogFragment dialogFragment = (RemindLoginDialogFragment) this.owner;
                AnalyticsReporter.getInstance().getClass();
                AnalyticsReporter.logger.debug("loginFail");
                EventTracker.getInstance().trackEvent("detect_url_from_app_login_fail_v1", null);
                dialogFragment.dismiss();
                return;
            }
            case 3:
            {
                MoreOptionsFragment fragment = (MoreOptionsFragment) this.owner;
                fragment.getClass();
                Bundle bundle = new Bundle();
                bundle.putInt("operation_type", 2);
                // The result goes through the parent fragment manager under the key
                // "more_options", so it reaches a listener registered there under that key; it is
                // posted before dismiss.
                fragment.getParentFragmentManager().setFragmentResult("more_options", bundle);
                fragment.dismiss();
                return;
            }
            default:
            {
                BookmarkSheetView sheetView = (BookmarkSheetView) this.owner;
                // Inflated with no parent view; the AlertDialog below hosts it through setView.
                View dialogView = LayoutInflater.from(sheetView.animationContext).inflate(R.layout.th_dialog_bookmark_clear_all, null);
                Button deleteButton = (Button) dialogView.findViewById(R.id.btn_delete);
                Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                AlertDialog dialog = new AlertDialog.Builder(sheetView.animationContext).setView(dialogView).create();
                // Delete gets the sheet and the dialog so it can act on both; cancel uses
                // DismissClickListener with tag 3.
                deleteButton.setOnClickListener(new ClearBookmarksClickListener(sheetView, dialog));
                cancelButton.setOnClickListener(new DismissClickListener(dialog, 3));
                // getWindow can be null, so both window tweaks are guarded. ColorDrawable(0) is
                // fully transparent, and the 24 dp side padding insets the dialog from the screen
                // edges.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.getWindow().getDecorView().setPadding(DensityUtils.dpToPx(24.0F), 0, DensityUtils.dpToPx(24.0F), 0);
                }
                // animationContext must be an Activity here, or this cast throws
                // ClassCastException.
                dialog.setOwnerActivity((Activity) sheetView.animationContext);
                dialog.show();
                return;
            }
        }
    }
}
