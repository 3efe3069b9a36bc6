/*
 * Handles clicks for several unrelated screens through one listener. The action code given at
 * construction picks a branch, and each branch casts target to the type it expects, so a
 * mismatched code and target throws ClassCastException. Code 0 disconnects casting, 1 opens a
 * social-site login dialog from the login reminder, and 2 reports a choice from the more-options
 * sheet. Any other code closes a bookmark sheet.
 */
package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.dialog.RemindLoginDialogFragment;
import app.dialogs.MoreOptionsFragment;
import app.ui.helpers.LoginDetectDialogFragment;

import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

public final class ActionClickListener6 implements View.OnClickListener {
    public final Object target;
    public final int action;

    public ActionClickListener6(Object t, int i) {
        action = i;
        target = t;
    }

    @Override
    public final void onClick(View v) {

        switch (action) {

            case 0: {
                CastTabFragment self = (CastTabFragment) target;
                // Disconnecting also forgets the connected device name, so the status views are
                // refreshed afterwards.
                self.castManager.disconnect(self.requireContext());
                self.castDeviceName = null;
                self.updateConnectionStatus();
                self.updateWifiStatus();
                return;
            }

            case 1: {
                RemindLoginDialogFragment dialog = (RemindLoginDialogFragment) target;
                FragmentActivity activity = dialog.getActivity();
                if (activity instanceof MainActivity) {
                    // Only a MainActivity host can supply the "DownloadFromApp" tab. A missing
                    // tag, or a fragment of another type, leaves fragment null and goes straight
                    // to dismissing the reminder.
                    Fragment tab = ((MainActivity) activity).getTabActivityDelegate().getFragmentByTag("DownloadFromApp");
                    DownloadSheetFragment fragment = tab instanceof DownloadSheetFragment ? (DownloadSheetFragment) tab : null;
                    if (fragment != null) {
                        // detectCount is shifted down by one to pick the login page. A count of 1
                        // gives 0 and the Facebook mobile login, 2 gives 1 and Instagram, and 3
                        // gives 2 and Twitter. Any other count, such as 0 or 4, leaves startUrl
                        // null, so no dialog is built.
                        int site = (fragment.detectCount - 1);
                        String startUrl = null;
                        if (site != 0) {
                            switch (site) {
                                case 1:
                                    startUrl = "https://www.instagram.com/accounts/login/";
                                    break;
                                case 2:
                                    startUrl = "https://twitter.com/i/flow/login";
                                    break;
                            }
                        } else {
                            startUrl = "https://m.facebook.com/login";
                        }

                        if (!TextUtils.isEmpty(startUrl)) {
                            FragmentActivity parentActivity = fragment.requireActivity();
                            float topMargin = fragment.topMargin;
                            ContainerHolder holder = new ContainerHolder(fragment);
                            LoginDetectDialogFragment loginDetect = new LoginDetectDialogFragment(parentActivity, holder);
                            // Arguments rather than constructor values carry the URL and margin,
                            // so they are kept with the fragment's saved state.
                            Bundle args = new Bundle();
                            args.putString("login_url", startUrl);
                            args.putFloat("login_top_margin", topMargin);
                            loginDetect.setArguments(args);
                            LoginDetectDialogFragment.LOG.debug("getInstance");
                            Lifecycle lifecycle = fragment.getLifecycle();
                            Lifecycle.State state = lifecycle.getCurrentState();
                            // The dialog is shown only while the tab is STARTED or RESUMED. In any
                            // earlier state the click produces no dialog, and nothing is queued
                            // for later.
                            if (state == Lifecycle.State.STARTED || state == Lifecycle.State.RESUMED) {
                                fragment.showDialogFragmentSafely(loginDetect, "DownloadFromLinkLoginBottomSheet");
                            }
                        }
                    }

                    // Runs for every MainActivity host, whether or not a login dialog was shown.
                    // Other hosts leave the reminder open.
                    dialog.dismiss();
                }

                return;
            }

            case 2: {
                MoreOptionsFragment self = (MoreOptionsFragment) target;
                self.getClass();
                Bundle result = new Bundle();
                // The bundle goes to whichever listener is registered for "more_options" on the
                // parent fragment manager, and 3 is the operation code that listener reads.
                result.putInt("operation_type", 3);
                self.getParentFragmentManager().setFragmentResult("more_options", result);
                self.dismiss();
                return;
            }

            default: {
                BookmarkSheetView self = (BookmarkSheetView) target;
                self.dismiss();
                return;
            }

        }

    }
}
