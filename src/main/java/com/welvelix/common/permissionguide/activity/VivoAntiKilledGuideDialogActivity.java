/*
 * Shows a non-cancelable guide dialog on keeping the app from being killed, inside an activity
 * that exists only for it. onContentReady shows the fragment, and the fragment finishes the
 * activity when the dialog is dismissed.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class VivoAntiKilledGuideDialogActivity extends DialogFragmentActivity {
    @Override
    public final void onContentReady() {
        VivoAntiKilledGuideDialogFragment fragment = new VivoAntiKilledGuideDialogFragment();
        fragment.setCancelable(false);
        fragment.showSafely(this, "HowToDoDialogFragment");
    }

    public static class VivoAntiKilledGuideDialogFragment extends ThinkDialogFragment.InActivity {

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            // Super runs first to keep the fragment's dismiss handling; the null check covers a
            // fragment that is no longer attached to an activity.
            super.onDismiss(dialog);

            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Unlike the Oppo variant, neither text takes the app name and there is no Android
            // version branch. The two paragraphs are joined by a <br> that Html.fromHtml renders
            // as a line break.
            String guideText = getString(R.string.dialog_msg_vivo_how_to_anti_killed_1) + "<br>";
            guideText += getString(R.string.dialog_msg_vivo_how_to_anti_killed_2);
            String htmlString = guideText;

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            // The custom title view: opaque blue panel, no app screenshot, the launcher icon.
            builder.setTitleView(R.layout.dialog_title_anti_killed_vivo, view -> {
                ((ImageView) view.findViewById(R.id.iv_background_panel)).setColorFilter(0xff0000ff);
                ((ImageView) view.findViewById(R.id.iv_app)).setImageDrawable(null);
                ((ImageView) view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.iv_app_icon)).setImageDrawable(requireContext().getDrawable(R.mipmap.ic_launcher));
            });
            builder.setImageTitleSize(ThinkDialogFragment.ImageTitleSize.BIG);
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);
            builder.setMessage(Html.fromHtml(htmlString));
            // The only button, with no click listener of its own.
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }
    }
}
