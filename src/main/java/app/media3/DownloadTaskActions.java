package app.media3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.logging.Logger2;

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
}
