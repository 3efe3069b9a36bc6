/*
 * A host activity that shows a non-cancelable keep-alive guide dialog with a custom title layout.
 * The fragment reads PermissionController's config callback to tint the title panel and show the
 * configured app screenshot. It joins two message strings with an HTML line break and parses them
 * with Html.fromHtml. Dismissing the dialog finishes the host activity, so both close together.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import android.widget.ImageView;

import com.welvelix.common.permissionguide.PermissionConfigCallback;
import com.welvelix.common.permissionguide.PermissionController;

public class OnePlusAntiKilledGuideDialogActivity extends DialogFragmentActivity {
    @Override
    public final void onContentReady() {
        OnePlusAntiKilledDialogFragment dialogFragment = new OnePlusAntiKilledDialogFragment();
        // Back presses and outside taps cannot dismiss the dialog, so the host stays until the
        // dialog is dismissed another way.
        dialogFragment.setCancelable(false);
        dialogFragment.showSafely(this, "HowToDoDialogFragment");
    }

    public static class OnePlusAntiKilledDialogFragment extends ThinkDialogFragment.InActivity {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // This config callback is given to the listener that fills the custom title layout.
            final PermissionConfigCallback callback = PermissionController.getInstance().getPermissionConfigCallback();

            // The "<br>" becomes a line break between the two steps only after Html.fromHtml
            // parses the message below.
            String message = getString(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_oneplus_how_to_anti_killed_1) + "<br>" + getString(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_oneplus_how_to_anti_killed_2);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            // The lambda runs when the title layout is inflated; it then reads the captured
            // callback's background color and main-screen drawable.
            builder.setTitleView(oneplayer.local.web.video.player.downloader.vault.R.layout.dialog_title_anti_killed_oneplus, view -> {
                ((ImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_background_panel)).setColorFilter(callback.getSlidesBackgroundColor());
                ((ImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_app)).setImageDrawable(callback.getMainScreenDrawable());
            });
            builder.setImageTitleSize(ThinkDialogFragment.ImageTitleSize.BIG);
            builder.setTitle(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_title_how_to_anti_killed);
            builder.setMessage(Html.fromHtml(message));
            // The button gets no listener here; closing the host happens through onDismiss.
            builder.setPositiveButton(oneplayer.local.web.video.player.downloader.vault.R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity() is null once detached, so finish() is called only on an attached host.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
