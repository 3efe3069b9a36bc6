/*
 * Opens the file list screen for one item, built from the stored uri, name and path, in the
 * fragment's activity.
 */
package app.ui2;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.media.MediaEntry;
import app.media.MediaUriInfo;
import app.media.helper.FileOpsHelper;
import app.logging.Logger2;

import java.util.Collections;

public final class ShowFileListRunnable implements Runnable {

    public final AllLocalVideoListFragment fragment;

    public final Uri uri;
    public final String name;
    public final MediaEntry fileItem;
    public final boolean flag;


    public ShowFileListRunnable(AllLocalVideoListFragment fragment, Uri uri, String name, MediaEntry fileItem, boolean flag) {
        this.fragment = fragment;
        this.uri = uri;
        this.name = name;
        this.fileItem = fileItem;
        this.flag = flag;
    }

    @Override
    public final void run() {
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // requireActivity throws if the fragment has been detached by the time this posted work
        // runs.
        FragmentActivity requireActivity = this.fragment.requireActivity();

        String path = this.fileItem.path;
        // A single MediaUriInfo is built with id 0, an empty string and a null argument, using the
        // name for both the title and the display name. The flag is passed on unchanged.
        FileOpsHelper.showItems(0, requireActivity, this.name, Collections.singletonList(
                new MediaUriInfo(0L, this.uri, path, "", null, this.name)), this.flag);
    }
}
