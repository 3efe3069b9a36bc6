/*
 * Registers one video with VideoMediaStoreStandIn and gives Robolectric's media retriever its
 * size, duration and one frame. It then opens the Video tab and requires a finished Glide image
 * request in a row of the all-videos page, then in a row of the folders page. Each check forces a
 * fixed-size measure and layout every round, so new items get rows and their image requests start.
 * It then searches the view tree for an ImageView whose request has completed.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.LocalTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Video tab, thumbnails: a media-store video's row on the all-videos page and its folder's row on the folders page show
 * a frame of the video, loaded through the app's Glide module (LocalMediaItem to LocalVideoThumbnailLoader).
 */
@RunWith(app.start.StartTestRunner.class)
public class LocalVideoThumbnailTest {

    /** Whether Glide's request on an image view of this view has finished with the image (not with its error drawable). */
    private static boolean loaded(View view) {
        // Depth-first over the tree: a group counts once any descendant does, so one finished
        // thumbnail anywhere in the list is enough.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loaded(((ViewGroup) view).getChildAt(i))) return true;
            }
            return false;
        }
        // A new DrawableImageViewTarget on the view reads the request Glide stored on that view,
        // so the request the list made is seen without holding its target.
        Request request = view instanceof ImageView ? new DrawableImageViewTarget((ImageView) view).getRequest() : null;
        // isComplete holds only once a resource was delivered; a failed request is not complete,
        // so showing an error drawable does not pass.
        return request != null && request.isComplete();
    }

    /** Lays the list out until a row's thumbnail has loaded. */
    private static void assertRowThumbnailLoads(String what, RecyclerView list) throws InterruptedException {
        boolean shown = false;
        // Up to 200 rounds 50 ms apart, about 10 s of wall time.
        for (int i = 0; i < 200 && !shown; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // An exact 1080 by 1920 measure and layout each round binds rows for items that
            // arrived since the last pass.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown = loaded(list);
        }
        assertTrue(what, shown);
    }

    @Test
    public void mediaStoreVideoRowsShowAFrameOfTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO);
        VideoMediaStoreStandIn.install();
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/trip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        VideoMediaStoreStandIn.add(80, video);
        // The media retriever's view of the file: 16x9, 3 s; ThumbnailUtils takes the frame at the middle.
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "9");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The frame is keyed in microseconds: 3000 ms divided by 2 is 1500 ms, which is 1,500,000
        // µs.
        ShadowMediaMetadataRetriever.addFrame(path, 1_500_000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.getTabActivityDelegate().selectTab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalTabFragment tab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        // f0 is the first pager page, the all-videos list.
        AllLocalVideoListFragment all = (AllLocalVideoListFragment) tab.getChildFragmentManager().findFragmentByTag("f0");
        assertRowThumbnailLoads("the video's row shows its frame", all.getRecyclerView());

        // The folders page is pager page 1; switching without animation lets one idle attach it.
        tab.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        AllLocalVideoFolderFragment folders = (AllLocalVideoFolderFragment) tab.getChildFragmentManager().findFragmentByTag("f1");
        assertRowThumbnailLoads("the folder's row shows its video's frame", folders.getRecyclerView());
    }
}
