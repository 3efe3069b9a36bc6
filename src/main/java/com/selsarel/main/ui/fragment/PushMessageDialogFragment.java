/*
 * A dialog showing the latest push message stored by PushNotificationController, with its title
 * and content rendered from HTML. Cancelling the dialog or pressing either button clears the
 * stored message. The positive button also runs makeAction, which opens the message URL in a
 * viewer app for OpenUrl messages that have one. When no message is stored, the dialog dismisses
 * itself as soon as it has been built.
 */
package com.selsarel.main.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsarel.R;
import com.selsarel.main.business.PushNotificationController;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * Will show the latest push message info in dialog.
 */
public class PushMessageDialogFragment extends ThinkDialogFragment {
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A cancelled dialog also clears the message, so it is not offered again.
        PushNotificationController.newInstance(getActivity()).clearLatestPushMessage();
    }

    public void makeAction(Activity activity, PushNotificationController.PushMessage pushMessage) {
        // Only OpenUrl messages with a non-null URL do anything. Every other action type returns
        // without effect.
        if (pushMessage.actionType == PushNotificationController.MessageActionType.OpenUrl) {
            if (pushMessage.url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessage.url));
                // Does nothing if no app can handle the URL.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this URL.
                }
                return;
            }
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PushNotificationController pushNotificationController = PushNotificationController.newInstance(getContext());
        final PushNotificationController.PushMessage pushMessage = pushNotificationController.getLatestPushMessage();

        Builder builder = new Builder(getContext());
        if (pushMessage != null) {
            builder.setTitle(Html.fromHtml(pushMessage.title));
            builder.setMessage(Html.fromHtml(pushMessage.content));

            String okButtonText;
            // Empty or null button texts from the message fall back to the app's own OK and Cancel
            // strings.
            if (!TextUtils.isEmpty(pushMessage.positiveButtonText)) {
                okButtonText = pushMessage.positiveButtonText;
            } else {
                okButtonText = getString(R.string.ok);
            }

            String cancelButtonText;
            if (!TextUtils.isEmpty(pushMessage.negativeButtonText)) {
                cancelButtonText = pushMessage.negativeButtonText;
            } else {
                cancelButtonText = getString(R.string.cancel);
            }

            builder.setPositiveButton(okButtonText, (dialog, which) -> {
                PushNotificationController.newInstance(getContext()).clearLatestPushMessage();
                // The message is cleared before the action runs, so a failed URL launch still
                // consumes it.
                makeAction(getActivity(), pushMessage);
            });

            builder.setNegativeButton(cancelButtonText, (dialog, which) -> PushNotificationController.newInstance(getContext()).clearLatestPushMessage());

        } else {
            // No push message to show, so dismiss right away.
            new Handler().post(this::dismiss);
        }
        // Without a message, the dialog is built with no title, message or buttons and lives only
        // until the posted dismiss runs.
        return builder.create();
    }
}
