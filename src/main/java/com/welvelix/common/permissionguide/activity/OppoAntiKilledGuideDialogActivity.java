/*
 * Hosts one non-cancelable guide dialog on keeping the app from being killed. onContentReady
 * creates and shows the fragment. The fragment builds its HTML message from string resources,
 * picked by Android version. Dismissing the dialog finishes the host activity, so the activity
 * lives only as long as the dialog.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.NonNull;


import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class OppoAntiKilledGuideDialogActivity extends DialogFragmentActivity {
    @Override
    public final void onContentReady() {
        OppoAntiKilledGuideDialogFragment fragment = new OppoAntiKilledGuideDialogFragment();
        // Not cancelable, so back presses and taps outside cannot dismiss the dialog.
        fragment.setCancelable(false);
        fragment.showSafely(this, "HowToDoDialogFragment");
    }

    public static class OppoAntiKilledGuideDialogFragment extends ThinkDialogFragment.InActivity<OppoAntiKilledGuideDialogActivity> {

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            // Super runs first to keep the fragment's own dismiss handling; the host is then
            // finished so no empty activity stays open, and getActivity() is null if the fragment
            // is already detached.
            super.onDismiss(dialog);

            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            String appName = requireContext().getString(com.ironsource.adqualitysdk.sdk.R.string.app_name);
            // The first paragraph takes the app name and ends in a <br> tag, which Html.fromHtml
            // later renders as a line break before the second paragraph.
            String guideText = getString(R.string.dialog_msg_oppo_how_to_anti_killed_1, appName) + "<br>";
            StringBuilder stringBuilder = new StringBuilder(guideText);
            // Below Android 8.0 (O) the 2_1 text is appended, from O on the 2_2 text; both take
            // the app name as argument.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                stringBuilder = stringBuilder.append(getString(R.string.dialog_msg_oppo_how_to_anti_killed_2_1, appName));
            } else {
                stringBuilder = stringBuilder.append(getString(R.string.dialog_msg_oppo_how_to_anti_killed_2_2, appName));
            }
            String htmlString = stringBuilder.toString();

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            // The custom title view: blue panel, no app screenshot, the launcher icon.
            builder.setTitleView(R.layout.dialog_title_anti_killed_oppo, view -> {
                ((ImageView) view.findViewById(R.id.iv_background_panel)).setColorFilter(Color.BLUE);
                ((ImageView) view.findViewById(R.id.iv_app)).setImageDrawable(null);
                ((ImageView) view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.iv_app_icon)).setImageDrawable(requireContext().getDrawable(R.mipmap.ic_launcher));
            });
            builder.setImageTitleSize(ThinkDialogFragment.ImageTitleSize.BIG);
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);

            builder.setMessage(Html.fromHtml(htmlString));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }
    }
}
