/*
 * Checks the path from a downloaded photo in an album to the photo viewer under Robolectric. Two
 * real PNG files are written, saved as finished download tasks and filed into one album.
 * AlbumActivity is then built with that album's extras, and its downloaded list is polled until
 * both rows appear. Tapping the first row must start DownloadTaskPhotoViewActivity with that row's
 * task id. The viewer is built from the captured intent, moved to the other page, and its title
 * and Glide-loaded page are checked.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.start.Screens;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.selsarel.common.db.VDDbHelper;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.ui2.DownloadedListFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Downloads, photos: downloaded images in an album show their thumbnails (Glide, from the files); a row opens the
 * photo viewer on that photo, which pages to the next one.
 */
@RunWith(app.start.StartTestRunner.class)
public class DownloadTaskPhotoViewActivityTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // Each singleton class is scanned for static fields typed as the class itself; nulling
        // them makes the next getInstance call build a new instance on the current application.
        for (Class<?> c : new Class<?>[]{DownloadTaskController.class, VDDbHelper.class, AlbumController.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, which is about 10 seconds. The main looper is idled
        // each time so callbacks posted to it run. The final assert carries the message if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static void layout(View view) {
        // Fixed 1080 by 1920 exact specs give the view tree a size, so paged content is laid out
        // and its children exist.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout, and idling the looper lets the list carry it out.
        // Children are then matched by adapter position, because a child's index does not follow
        // that position.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) return list.getChildAt(i);
        }
        throw new AssertionError("no row at " + position + " of " + list.getChildCount() + " rows");
    }

    /** Whether Glide's request on an image view of this view has finished with the image (not with its error drawable). */
    private static boolean loaded(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loaded(((ViewGroup) view).getChildAt(i))) return true;
            }
            return false;
        }
        // A new target only reads back the request Glide stored on the image view; isComplete
        // turns true once that request has finished with its resource.
        Request request = view instanceof ImageView ? new DrawableImageViewTarget((ImageView) view).getRequest() : null;
        return request != null && request.isComplete();
    }

    private long downloadedImage(Context context, String name, long albumId) throws Exception {
        File file = new File(context.getFilesDir(), name);
        // A real 8 by 6 PNG is written so Glide has a decodable file at the task's local path.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        DownloadTaskData data = new DownloadTaskData();
        data.setUrl("http://127.0.0.1/" + name);
        data.setName(name);
        data.setMimeType("image/png");
        data.setLocalPath(file.getPath());
        data.setState(DownloadState.DownloadComplete);
        // The DAO returns the new task's id, which updateAlbumId then files into the album.
        long id = new DownloadTaskDao(context).insert(data);
        DownloadTaskController.getInstance(context).updateAlbumId(new long[]{id}, albumId);
        return id;
    }

    @Test
    public void downloadedPhotoOpensInTheViewerAndPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long albumId = AlbumController.getInstance(context).createAlbum("Photos", false);
        downloadedImage(context, "one.png", albumId);
        downloadedImage(context, "two.png", albumId);

        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("album_name", "Photos");
        intent.putExtra("locked", false);
        intent.putExtra("album_id", albumId);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        DownloadedListFragment fragment = album.getDownloadedListFragment();
        // The row count is polled rather than asserted at once, as the list may fill after setup
        // returns.
        waitFor("both photos are listed", () -> fragment.adapter.getDataCount() == 2);
        // Data index 0 is mapped to its adapter position, since the two need not be equal.
        View row = row(fragment.recyclerView, fragment.adapter.getAdapterPositionForData(0));
        waitFor("the row's thumbnail is loaded from the file", () -> loaded(row));
        // The id of data item 0 is kept to match against the viewer intent's extra and the
        // viewer's current page.
        long shownId = fragment.adapter.getDataItemId(0);

        // getNextStartedActivity removes each intent it returns, so draining the queue here leaves
        // only what the tap starts.
        while (shadowOf(album).getNextStartedActivity() != null) {
            // screens opened on their own
        }
        Screens.tap(row);
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertNotNull("the row opens the photo viewer", open);
        assertEquals(DownloadTaskPhotoViewActivity.class.getName(), open.getComponent().getClassName());
        // The -1 default makes a missing task_id fail the match.
        assertEquals(shownId, open.getLongExtra("task_id", -1));

        // Robolectric only records the started intent, so the viewer is built from it by hand.
        DownloadTaskPhotoViewActivity viewer = Robolectric.buildActivity(DownloadTaskPhotoViewActivity.class, open).setup().get();
        waitFor("the viewer pages through both photos", () -> viewer.pagerAdapter.getItemCount() == 2);
        assertEquals(shownId, viewer.pagerAdapter.getTaskId(viewer.viewPager.getCurrentItem()));

        // With two pages, 1 minus the current index picks the other one: 0 gives 1 and 1 gives 0.
        int next = 1 - viewer.viewPager.getCurrentItem();
        // The pager needs a size before the jump and a fresh layout after it, so that the new page
        // is attached as a child.
        layout(viewer.getWindow().getDecorView());
        viewer.viewPager.setCurrentItem(next, false);
        ShadowLooper.idleMainLooper();
        layout(viewer.getWindow().getDecorView());
        // The title shows the one-based page over the page count, e.g. next 1 gives 2/2.
        assertEquals((next + 1) + "/2", ((TextView) viewer.titleBar.findViewById(R.id.th_tv_title)).getText().toString());
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the same row
        // lookup finds the page view.
        RecyclerView pages = (RecyclerView) viewer.viewPager.getChildAt(0);
        View photo = row(pages, next);
        waitFor("the photo is loaded from its file", () -> loaded(photo));
    }
}
