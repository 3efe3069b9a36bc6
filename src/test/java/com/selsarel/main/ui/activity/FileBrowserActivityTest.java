/*
 * Checks the video tab's file browser against a folder made in external storage with one file in
 * it. Storage permissions are granted first, and the activity is built. The test waits until the
 * folder's row appears and selects it, which must enable Add. It opens the folder and waits for
 * the file's row. It then selects the file and taps Add, and finally checks that the activity
 * finished and the file's path is recorded as manually added.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.start.Screens;
import com.selsarel.main.db.ManuallyAddedFileDao;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Video tab, the file browser: the storage's folders are listed with their names; selecting one enables Add; a
 * tap on the folder lists its video, and Add takes the selected video into the library.
 */
@RunWith(app.start.StartTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FileBrowserActivityTest {

    /**
     * Polls up to 200 times with 50 ms sleeps and main looper idles, then asserts the condition
     * once more with the given message.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Only rows currently attached to the list are searched, so a row scrolled out of view returns
     * null.
     */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the text whatever CharSequence type the view holds.
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) return row;
        }
        return null;
    }

    @Test
    public void storageFoldersAreListedAndOneIsSelected() throws Exception {
        // Permissions are granted before the activity is built, so the listing it starts on launch
        // can read storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO);
        File folder = new File(Environment.getExternalStorageDirectory(), "Clips");
        // mkdirs returns false if the folder already exists, so the test expects fresh storage.
        assertTrue(folder.mkdirs());
        File video = new File(folder, "holiday.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor("the storage's folder is listed", () -> rowTitled(list, "Clips") != null);
        // Tapping the select icon selects the folder without opening it; tapping the row itself
        // opens it.
        Screens.tap(rowTitled(list, "Clips").findViewById(R.id.img_select));
        Screens.save(list, "file_browser");
        assertTrue(activity.addButton.isEnabled());

        Screens.tap(rowTitled(list, "Clips"));
        waitFor("the folder's video is listed", () -> rowTitled(list, "holiday.mp4") != null);
        Screens.save(list, "file_browser_video");

        // Add takes the selected video into the library and closes the page.
        Screens.tap(rowTitled(list, "holiday.mp4").findViewById(R.id.img_select));
        Screens.tap(activity.addButton);
        waitFor("the video is added", activity::isFinishing);
        // The record is looked up by the file's absolute path, the same form the check passes in.
        assertTrue(new ManuallyAddedFileDao(activity).isFileExists(video.getAbsolutePath()));
    }
}
