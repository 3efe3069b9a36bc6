/*
 * A host activity whose only content is a dialog explaining how to grant document access. When the
 * content is ready, onContentReady shows the fragment, which builds a titled dialog with a guide
 * image, a message and an OK button. Dismissing the dialog finishes the host activity, so the
 * activity lives exactly as long as the dialog.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import androidx.core.content.ContextCompat;

public class DataDocumentGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public final void onContentReady() {
        // The tag names the fragment inside the fragment manager; showSafely is the shared helper
        // used to display it from this activity.
        new DocumentGuideDialogFragment().showSafely(this, "DocumentGuideDialogFragment");
    }

    public static class DocumentGuideDialogFragment extends ThinkDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            Builder builder = new Builder(activity);
            builder.setTitle(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_title_how_to_do);
            // The guide image is loaded from the fragment's activity, which is also the builder's
            // context.
            builder.setImageTitle(ContextCompat.getDrawable(activity, oneplayer.local.web.video.player.downloader.vault.R.drawable.img_document_access_guide));
            builder.setMessage(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_click_bottom_button);
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.ok, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity() returns null once the fragment is detached, so the check avoids
            // finishing a missing host.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
