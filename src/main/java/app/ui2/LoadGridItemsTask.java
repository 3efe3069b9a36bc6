/*
 * Queries the media items of one bucket in the background, then hands them, with the caller's
 * position, to the fragment on the main thread.
 */
package app.ui2;

import android.content.Context;

import java.util.ArrayList;

import app.media.MediaType;
import app.media.helper.MediaGridQuery;
import com.welvelix.common.AppContext;

public final class LoadGridItemsTask implements Runnable {
    public final CastPickGridFragment fragment;
    public final Context context;
    public final MediaType mediaType;
    public final long bucketId;
    public final String bucketName;
    public final int position;


    public LoadGridItemsTask(final CastPickGridFragment fragment, final Context context, final MediaType mediaType, final long bucketId, final String bucketName, final int n) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.mediaType = mediaType;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.position = n;
    }

    @Override
    public final void run() {
        final CastPickGridFragment castPickGridFragment = this.fragment;
        final Context context = this.context;
        final MediaType mediaType = this.mediaType;
        final long bucketId = this.bucketId;
        final String bucketName = this.bucketName;
        final int position = this.position;
        // The list starts empty, so a failed query still delivers an empty list rather than none.
        ArrayList list = new ArrayList<>();
        try {
            list = MediaGridQuery.loadGridItems(context, mediaType, bucketId, bucketName);
        }
        catch (final Exception ex) {
            CastPickGridFragment.LOG.error("loadGridItems failed, category=" + mediaType + ", bucketId=" + bucketId, ex);
        }
        // The result is posted whether the query worked or failed, so the fragment always gets an
        // answer for this position, logged on failure with its category and bucket id.
        AppContext.runOnMainThread(new ListResultRunnable(castPickGridFragment, position, list));
    }
}
