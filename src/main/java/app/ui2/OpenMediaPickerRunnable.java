/*
 * Starts casting from the pick grid. It copies the photo adapter's current items and passes them
 * to CastLauncher together with the media type, a MIME type and false as the last argument.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.download.list.CastPickAdapter;
import app.media.MediaUriInfo;
import app.media.helper.CastLauncher;

public final class OpenMediaPickerRunnable implements Runnable {

    public final CastPickGridFragment fragment;
    public final int mediaType;
    public final MediaUriInfo item;

    public OpenMediaPickerRunnable(CastPickGridFragment fragment, int mediaType, MediaUriInfo item) {
        this.fragment = fragment;
        this.mediaType = mediaType;
        this.item = item;
    }

    @Override
    public final void run() {
        CastPickGridFragment fragment = this.fragment;
        final FragmentActivity activity = fragment.requireActivity();
        CastPickAdapter photoAdapter = fragment.photoAdapter;
        // A copy, so later edits to the adapter's list do not change what is cast.
        ArrayList castMediaItems = new ArrayList(photoAdapter.items);
        String rawDefault = item.extra;
        String defaultMimeType = rawDefault == null ? "image/*" : rawDefault;
        CastLauncher.INSTANCE.startCast(mediaType, activity, defaultMimeType, castMediaItems, false);
    }
}
