/*
 * Host activity that shows one non-cancelable dialog explaining how to keep the app from being
 * killed. The app name from the shared PermissionConfigCallback is filled into two message
 * strings, and the callback's color and drawable dress a custom title view. Dismissing the dialog
 * finishes the activity, so the screen closes together with the dialog.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvelix.common.permissionguide.PermissionConfigCallback;
import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class MeizuAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public void onContentReady() {
        // Shown under a fixed tag once the activity's content is ready.
        HowToDoDialogFragment fragment = HowToDoDialogFragment.newInstance();
        fragment.showSafely(this, "HowToDoDialogFragment");
    }

    public static class HowToDoDialogFragment extends ThinkDialogFragment {
        public static HowToDoDialogFragment newInstance() {
            HowToDoDialogFragment fragment = new HowToDoDialogFragment();
            // Not cancelable, so back presses and outside taps do not dismiss it.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity can be null once the fragment is detached, hence the check before
            // finish.
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read from the shared controller each time the dialog is built.
            final PermissionConfigCallback callback = PermissionController.getInstance().getPermissionConfigCallback();
            final String appName = callback.getAppName();
            // The two strings are joined with <br> and then parsed by Html.fromHtml, so the break
            // shows as a new line and any markup in the strings is rendered.
            final String msg = getString(R.string.dialog_msg_meizu_how_to_anti_killed_1, appName)
                + "<br>"
                + getString(R.string.dialog_msg_meizu_how_to_anti_killed_2, appName);

            return new Builder(getContext())
                .setTitleView(R.layout.dialog_title_anti_killed_meizu, view -> {
                    final ImageView ivBackgroundPanel = view.findViewById(R.id.iv_background_panel);
                    // Tints the background panel image with the callback's slide background color.
                    ivBackgroundPanel.setColorFilter(callback.getSlidesBackgroundColor());

                    final ImageView ivApp = view.findViewById(R.id.iv_app);
                    ivApp.setImageDrawable(callback.getMainScreenDrawable());
                })
                .setImageTitleSize(ImageTitleSize.BIG)
                .setTitle(R.string.dialog_title_how_to_anti_killed)
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton(R.string.got_it, null)
                .create();
        }
    }
}
