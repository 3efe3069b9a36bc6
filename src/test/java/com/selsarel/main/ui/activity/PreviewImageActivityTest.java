/*
 * Drives the detected-media sheet of DetectActivity into PreviewImageActivity, with images served
 * by a local HttpServer, then works the sheet's sort and size popups. Small helpers handle the
 * waiting and layout. waitFor polls a condition while idling the main looper, and layout gives a
 * view a fixed 1080 by 1920 measure and layout. list finds the sheet's RecyclerView, and shown
 * lays out the preview so its pager has built a page, then reports whether that page holds a
 * decoded bitmap. Screens.save stores images of the sheet and popups along the way.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.start.Screens;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.util.DataRepository;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.zoom.ZoomImageView;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Browser downloads, image preview: an image of the detected-media sheet opens PreviewImageActivity on it; the image
 * is fetched (from a loopback server) and shown, and the pager moves to the next image; the sheet's sort and size
 * popups pick an order and a size filter.
 */
@RunWith(app.start.StartTestRunner.class)
public class PreviewImageActivityTest {

    /**
     * Makes up to 200 passes of a 50 ms sleep plus a main-looper idle, about ten seconds, and
     * stops early once the condition holds; the final check carries the message, so a timeout
     * names what was being awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static void layout(View view) {
        // EXACTLY specs force the given size whatever the view asks for, so the result does not
        // depend on the window size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first search that returns the first RecyclerView it meets, checking children in index
     * order, and returns null when the tree holds none; for a view that is not a ViewGroup the
     * loop ends at once.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shown(PreviewImageActivity preview, int position) {
        // Laying out the whole window first lets the pager create and size the page at this
        // position before it is looked up.
        layout(preview.getWindow().getDecorView());
        View page = preview.pagerAdapter.views.get(position);
        // True only once the page is a ZoomImageView whose holder has a bitmap, meaning the image
        // was fetched and decoded.
        return page instanceof ZoomImageView && ((ZoomImageView) page).bitmapHolder.bitmap != null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sheetImageOpensInThePreviewAndPages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 PNG encoded in memory; every path the server receives returns these bytes, so
        // both image URLs load the same picture.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] image = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, image.length);
            ex.getResponseBody().write(image);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MediaDownloadData data = new MediaDownloadData();
            data.pageUrl = base + "/page.html";
            data.title = "Pictures";
            data.mediaList = new ArrayList<>();
            for (String name : new String[]{"one.png", "two.png"}) {
                MediaDownloadData.MediaData media = new MediaDownloadData.MediaData();
                media.url = base + "/" + name;
                media.name = name;
                media.type = MediaDownloadData.MEDIA_TYPE_IMAGE;
                data.mediaList.add(media);
            }
            // Published to the repository before DetectActivity is built, so the sheet it opens
            // lists these two image entries.
            DataRepository.getInstance().produceData("DetectActivity_result", data);
            Intent detect = new Intent(RuntimeEnvironment.getApplication(), DetectActivity.class).putExtra("url", data.pageUrl);
            DetectActivity detectActivity = Robolectric.buildActivity(DetectActivity.class, detect).setup().get();
            ShadowLooper.idleMainLooper();
            Fragment sheet = detectActivity.getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment");
            RecyclerView rows = list(sheet.requireView());
            waitFor("the sheet lists both images", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
            // The sheet's window laid out at its own size lays out the new rows where the sheet puts the list (the list
            // laid out alone at 0,0 covered the sheet's bar until a later frame moved it, which a slow run never drew).
            View sheetWindow = rows.getRootView();
            sheetWindow.measure(View.MeasureSpec.makeMeasureSpec(sheetWindow.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(sheetWindow.getHeight(), View.MeasureSpec.EXACTLY));
            sheetWindow.layout(0, 0, sheetWindow.getWidth(), sheetWindow.getHeight());
            // Drains every activity already recorded as started, so the next one read after the
            // tap is the one the tap opened.
            while (shadowOf(detectActivity).getNextStartedActivity() != null) {
                // screens opened on their own
            }
            Screens.tap(rows.getChildAt(0));
            ShadowLooper.idleMainLooper();

            Intent open = shadowOf(detectActivity).getNextStartedActivity();
            assertNotNull("the image opens the preview", open);
            assertEquals(PreviewImageActivity.class.getName(), open.getComponent().getClassName());
            // Built from the captured intent, so the preview gets the same extras the sheet sent.
            PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, open).setup().get();
            waitFor("the first image is fetched and shown", () -> shown(preview, 0));
            assertEquals("1/2", preview.pageText.getText().toString());

            // false switches the page without the smooth-scroll animation, so the page becomes
            // current right away.
            preview.viewPager.setCurrentItem(1, false);
            waitFor("the pager shows the second image", () -> shown(preview, 1));
            assertEquals("2/2", preview.pageText.getText().toString());

            View bar = sheet.requireView();
            Screens.save(bar, "image_select_sheet"); // drawn, the spinner's sides (layers) take their places
            Screens.tap(bar.findViewById(R.id.left_layer));
            // The sort choices open in a popup window, read back as the latest popup the
            // application shadow recorded.
            View sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            Screens.save(sort, "image_sort_popup");
            Screens.tap(sort.findViewById(R.id.view_sort_two));
            assertEquals("the size order is ticked", View.VISIBLE, sort.findViewById(R.id.tick_two).getVisibility());
            Screens.tap(bar.findViewById(R.id.right_layer));
            PopupWindow size = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Screens.save(size.getContentView(), "image_size_popup");
            Screens.tap(size.getContentView().findViewById(R.id.view_size_over_500));
            // The size choice shows up as the label on the right side of the sheet's bar.
            assertEquals(preview.getString(R.string.over_500px), ((TextView) bar.findViewById(R.id.tv_right)).getText().toString());
            Screens.save(bar, "image_select_sheet_over_500");
        } finally {
            // Stopped in finally so the port and server thread are released even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
