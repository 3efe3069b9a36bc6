/*
 * Delivers a finished media load to the cast pick grid, dropping it if the fragment is detached,
 * has no view, or a newer load has started. Video results are converted into MediaEntry objects
 * that replace the fragment's video list. Photo results replace the photo list as they are. Each
 * branch then reapplies the current search keyword.
 */
package app.ui2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.media.MediaEntry;
import app.media.MediaType;
import com.selsarel.main.model.FileType;
import app.media.MediaUriInfo;
import app.logging.Logger2;

public final class ListResultRunnable implements Runnable {
    public final CastPickGridFragment fragment;
    public final int position;
    public final ArrayList items;

    public ListResultRunnable(CastPickGridFragment page, int i, ArrayList arrayList) {
        this.fragment = page;
        this.position = i;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        Logger2 logger = CastPickGridFragment.LOG;
        CastPickGridFragment ge = this.fragment;
        if (!ge.isAdded() || ge.getView() == null ||
            this.position != ge.loadSeq) {
            return;
        }
        ArrayList arrayList = ge.photoItems;
        ArrayList arrayList2 = ge.videoItems;
        ArrayList arrayList3 = this.items;
        // A video category with no video adapter falls through to the photo check, which also
        // fails, so the result is dropped.
        if (ge.mediaCategory == MediaType.VIDEO &&
                ge.videoAdapter != null) {
            arrayList2.clear();
            // The converted list is sized to the input and added in one call after the clear, so
            // the video list never holds a mix of old and new entries.
            ArrayList arrayList4 = new ArrayList(arrayList3.size());
            Iterator it = arrayList3.iterator();
            while (it.hasNext()) {
                MediaUriInfo mediaUriInfo = (MediaUriInfo) it.next();
                MediaEntry obj = new MediaEntry();
                long dateAdded = mediaUriInfo.timestamp;
                String mimeType = mediaUriInfo.extra;
                obj.dateAdded = dateAdded;
                obj.path = mediaUriInfo.label;
                obj.album = mediaUriInfo.subtitle;
                // A null or empty mime type is replaced with the generic video mime type before it
                // is stored in uri.
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = FileType.Video.getMimeType();
                }
                obj.uri = mimeType;
                obj.media = FileType.Video;
                obj.duration = mediaUriInfo.duration;
                // The entry's size is taken from the info's position field.
                obj.size = mediaUriInfo.position;
                arrayList4.add(obj);
            }
            arrayList2.addAll(arrayList4);
            ge.searchVideos(ge.searchKeyword);
            return;
        }
        if (ge.mediaCategory == MediaType.PHOTO) {
            arrayList.clear();
            arrayList.addAll(arrayList3);
            ge.searchPhotos(ge.searchKeyword);
        }
    }
}
