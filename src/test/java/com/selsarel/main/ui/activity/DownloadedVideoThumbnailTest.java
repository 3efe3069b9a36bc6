/*
 * Checks that a finished download's row in an album shows a frame of its video once Glide has
 * loaded it. The test clears the app's singletons, creates an album and one completed download
 * record pointing at a small local file, and registers a bitmap for that file with Robolectric's
 * media metadata shadow. It then opens AlbumActivity for the album and polls the main looper,
 * laying out the list by hand, until an image view in it holds a completed Glide request. The rows
 * load asynchronously, so the polling step is needed.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.selsarel.common.db.VDDbHelper;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;

import java.io.File;
import java.nio.file.Files;

import app.ui2.DownloadedListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Downloads, thumbnails: a downloaded video's row shows a frame of the video, loaded through the app's Glide module
 * (DownloadedTaskThumbnailLoadParam to DownloadTaskThumbnailModelLoader).
 */
@RunWith(app.start.StartTestRunner.class)
public class DownloadedVideoThumbnailTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // Every static field whose type is exactly the class itself is set to null, which drops
        // the instance kept from the previous test; this runs both before and after each test.
        for (Class<?> c : new Class<?>[]{DownloadTaskController.class, VDDbHelper.class, AlbumController.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // Only fields declared as the class itself match, so constants and fields of other
                // types keep their values.
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    // The field may be private, so access is opened before writing.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Whether Glide's request on an image view of this view has finished with the image (not with its error drawable). */
    private static boolean loaded(View view) {
        // Searches the view tree depth first and returns on the first image view that qualifies;
        // an empty group gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loaded(((ViewGroup) view).getChildAt(i))) return true;
            }
            return false;
        }
        // A new DrawableImageViewTarget around the view only reads back the request Glide stored
        // on that view; any view that is not an ImageView gives null and so false.
        Request request = view instanceof ImageView ? new DrawableImageViewTarget((ImageView) view).getRequest() : null;
        // A request still running is not complete, so the caller keeps polling until Glide
        // finishes.
        return request != null && request.isComplete();
    }

    @Test
    public void downloadedVideoRowShowsAFrameOfTheVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The album is created first because its id goes both into the download record and into
        // the activity's intent.
        long albumId = AlbumController.getInstance(context).createAlbum("Clips", false);
        File video = new File(context.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Registers a 16 by 9 bitmap as the frame the shadow retriever returns for this path, so
        // thumbnail extraction gets an image without decoding the written bytes.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        DownloadTaskData data = new DownloadTaskData();
        data.setUrl("http://127.0.0.1/clip.mp4");
        data.setName("clip.mp4");
        data.setMimeType("video/mp4");
        data.setLocalPath(video.getPath());
        data.setState(DownloadState.DownloadComplete);
        // The insert returns the new row's id, which the next call uses to put the record into the
        // album.
        long id = new DownloadTaskDao(context).insert(data);
        DownloadTaskController.getInstance(context).updateAlbumId(new long[]{id}, albumId);

        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("album_name", "Clips");
        intent.putExtra("locked", false);
        intent.putExtra("album_id", albumId);
        // setup() takes the activity through create, start and resume before the fragment is read.
        DownloadedListFragment fragment = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get()
                .getDownloadedListFragment();
        RecyclerView list = fragment.recyclerView;
        boolean shown = false;
        // At most 200 passes of 50 ms, about ten seconds; the real sleep gives background loaders
        // time to run and idling the main looper delivers their results.
        for (int i = 0; i < 200 && !shown; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // Until the adapter holds data there is no row to bind, so the pass ends early.
            if (fragment.adapter.getDataCount() == 0) continue;
            // The data index is converted to an adapter position, which need not equal 0, before
            // scrolling to it.
            list.scrollToPosition(fragment.adapter.getAdapterPositionForData(0));
            // The list is measured and laid out by hand at 1080 by 1920 so rows are bound and the
            // image views get a size, which Glide waits for before it starts a request.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown = loaded(list);
        }
        assertTrue("the row's thumbnail is the video's frame", shown);
    }
}
