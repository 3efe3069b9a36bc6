package app.media3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import java.util.ArrayList;

import app.dialog.DeleteConfirmDialogFragment;

import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Actions on downloaded files offered from the lists and players.
 */
public final class DownloadTaskActions {
    public static final Logger2 logger = Logger2.forClass(DownloadTaskActions.class);

    /**
     * Opens the system chooser with every URI in one ACTION_SEND_MULTIPLE intent of wildcard
     * type. Nothing happens for a null context or an empty list.
     */
    public static void shareUris(Context context, ArrayList<Uri> uris) {
        if (context == null || uris == null || uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Share to");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void shareFiles(Context context, ArrayList<Uri> uris) {
        shareUris(context, uris);
    }

    /**
     * Shows the delete confirmation in the fragment's child manager. The listener is registered
     * under the dialog's request key with the fragment as lifecycle owner.
     */
    public static void confirmDelete(Fragment fragment, FragmentResultListener listener) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        DeleteConfirmDialogFragment dialog = DeleteConfirmDialogFragment.newDefaultInstance(fragment.getContext());
        fragment.getChildFragmentManager().beginTransaction()
                .add(dialog, "DeleteDownloadingTaskDialogFragment")
                .commit();
        fragment.getChildFragmentManager()
                .setFragmentResultListener("request_key_delete_download_task", fragment, listener);
    }

    /**
     * Same confirmation for a screen without a host fragment: the dialog shows the given message
     * in the activity's manager, and the listener is registered there with the activity as owner.
     */
    public static void confirmDelete(FragmentActivity activity, int messageRes, FragmentResultListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DeleteConfirmDialogFragment dialog = DeleteConfirmDialogFragment.newInstance(activity,
                activity.getString(R.string.sure_to_delete_files), activity.getString(messageRes));
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "DeleteDownloadingTaskDialogFragment")
                .commit();
        activity.getSupportFragmentManager()
                .setFragmentResultListener("request_key_delete_download_task", activity, listener);
    }
}
