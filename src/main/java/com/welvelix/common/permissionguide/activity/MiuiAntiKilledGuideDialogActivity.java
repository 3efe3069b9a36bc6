/*
 * A host activity that shows a non-cancelable dialog with an image and a message on keeping the
 * app alive in the background. The message embeds the app name, which is read through the client
 * held by BillingHolder. Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.handler.AppInitDelegate;
import app.power.BillingHolder;

import androidx.core.content.ContextCompat;

public class MiuiAntiKilledGuideDialogActivity extends DialogFragmentActivity {
    @Override
    public final void onContentReady() {
        MiuiAntiKilledDialogFragment dialogFragment = new MiuiAntiKilledDialogFragment();
        // Not cancelable, so back presses and outside taps leave the dialog open.
        dialogFragment.setCancelable(false);
        dialogFragment.showSafely(this, "HowToDoDialogFragment");
    }

    public static class MiuiAntiKilledDialogFragment
            extends ThinkDialogFragment.InActivity<MiuiAntiKilledGuideDialogActivity> {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast requires getClient() to return an AppContextHolder; any other type throws
            // ClassCastException here, before the dialog is built. The app name is then read from
            // that holder's context rather than from the fragment.
            String message = getString(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_anti_killed_new,
                    ((AppInitDelegate.AppContextHolder) BillingHolder.getInstance().getClient()).appContext.getString(com.ironsource.adqualitysdk.sdk.R.string.app_name));

            Context context = getContext();
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(context);
            builder.setImageTitle(ContextCompat.getDrawable(context, oneplayer.local.web.video.player.downloader.vault.R.drawable.img_miui_anti_kill));
            builder.setImageTitleSize(ThinkDialogFragment.ImageTitleSize.BIG);
            builder.setTitle(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_title_how_to_anti_killed);
            // The resolved string is parsed as HTML, so any markup it contains is rendered as
            // formatting.
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(oneplayer.local.web.video.player.downloader.vault.R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // The host activity is finished only if the fragment is still attached.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
