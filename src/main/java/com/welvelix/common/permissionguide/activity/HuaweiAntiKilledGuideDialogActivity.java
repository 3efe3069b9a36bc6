/*
 * A host activity that shows a non-cancelable dialog telling the user how to keep the app from
 * being killed in the background. The fragment reads a config callback from PermissionController,
 * fills a custom title layout with the configured background tint and screenshot, and shows two
 * joined HTML strings as the message. Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;

import com.welvelix.common.permissionguide.PermissionConfigCallback;
import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;


public class HuaweiAntiKilledGuideDialogActivity extends DialogFragmentActivity {
    @Override
    public final void onContentReady() {
        HuaweiAntiKilledDialogFragment dialogFragment = new HuaweiAntiKilledDialogFragment();
        // Without cancelability, back presses and taps outside the dialog do not dismiss it, so
        // the host stays open until the dialog is dismissed another way.
        dialogFragment.setCancelable(false);
        dialogFragment.showSafely(this, "HowToDoDialogFragment");
    }

    public static class HuaweiAntiKilledDialogFragment extends ThinkDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Fetched once and captured by the title-view lambda, which reads its color and
            // drawable when the title layout is filled.
            final PermissionConfigCallback callback = PermissionController.getInstance().getPermissionConfigCallback();

            // The "<br>" joins the two steps as HTML and turns into a line break only because the
            // message is passed through Html.fromHtml below.
            String message = getString(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_huawei_how_to_anti_killed_1) + "<br>" + getString(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_huawei_how_to_anti_killed_2);

            Builder builder = new Builder(getContext());
            // The custom title layout: the panel is tinted with the configured slides background
            // color and shows the configured app screenshot.
            builder.setTitleView(oneplayer.local.web.video.player.downloader.vault.R.layout.dialog_title_anti_killed_huawei, view -> {
                ((ImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_background_panel)).setColorFilter(callback.getSlidesBackgroundColor());
                ((ImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_app)).setImageDrawable(callback.getMainScreenDrawable());
            });
            builder.setImageTitleSize(ThinkDialogFragment.ImageTitleSize.BIG);
            builder.setTitle(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_title_how_to_anti_killed);
            builder.setMessage(Html.fromHtml(message));
            // Passing null as the listener leaves the button with no extra action of its own; the
            // close of the host comes from onDismiss.
            builder.setPositiveButton(oneplayer.local.web.video.player.downloader.vault.R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity() is null after detachment, so the host is finished only while the
            // fragment is still attached.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
