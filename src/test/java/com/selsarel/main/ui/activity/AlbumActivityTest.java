/*
 * Creates a finished download task and an album through the app's DAO and controllers, opens
 * AlbumActivity on that album and checks that its downloaded list shows the task; it then renames
 * the album through the title bar's rename dialog. Singletons are cleared before and after each
 * test so every run builds them on the current Robolectric application. Background loads are
 * awaited by polling with sleeps while idling the main looper.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.selsarel.main.business.AlbumController;
import com.selsarel.common.db.VDDbHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Downloads: a completed task moved into an album is listed when the album is opened. */
@RunWith(app.start.StartTestRunner.class)
public class AlbumActivityTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // Only static fields whose type is the class itself are cleared, so a later getInstance
        // builds a new object; other static fields keep their values.
        for (Class<?> c : new Class<?>[]{DownloadTaskController.class, VDDbHelper.class, AlbumController.class,
                app.media.helper.DownloadDatabase.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    // getDeclaredFields gives only the class's own fields, and setAccessible lets
                    // private ones be written.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Test
    public void albumListsItsDownloadedTask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadTaskData data = new DownloadTaskData();
        data.setUrl("http://127.0.0.1/clip.mp4");
        data.setName("clip.mp4");
        data.setMimeType("video/mp4");
        data.setLocalPath(context.getFilesDir() + "/clip.mp4");
        data.setState(DownloadState.DownloadComplete);
        // The returned row id is the task id that the album is given and the list is expected to
        // show.
        long taskId = new DownloadTaskDao(context).insert(data);
        // The false here matches the locked extra passed to the activity below.
        long albumId = AlbumController.getInstance(context).createAlbum("Clips", false);
        DownloadTaskController.getInstance(context).updateAlbumId(new long[]{taskId}, albumId);

        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("album_name", "Clips");
        intent.putExtra("locked", false);
        intent.putExtra("album_id", albumId);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // Polls up to 50 times at 100 ms, about 5 seconds, idling the looper so the list's
        // background load can reach the adapter.
        for (int i = 0; i < 50 && activity.getDownloadedListFragment().adapter.getDataCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.getDownloadedListFragment().adapter.getDataCount());
        assertEquals(taskId, activity.getDownloadedListFragment().adapter.getDataItemId(0));

        // The title bar's Rename gives the album a new name.
        new app.ui.listeners.AlbumRenameTitleListener(activity).onTitleButtonClick(null, null, 1);
        ShadowLooper.idleMainLooper();
        app.dialog.RenameFileDialog rename = (app.dialog.RenameFileDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("RenameFileDialogFragment");
        ((android.widget.EditText) rename.requireView().findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.edt_create_folder)).setText("Trips");
        // The positive button submits the name typed into edt_create_folder.
        app.start.Screens.tap(rename.requireView().findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.btn_positive));
        // The same 5-second poll, until the activity's albumName takes the new name.
        for (int i = 0; i < 50 && !"Trips".equals(activity.albumName); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Trips", activity.albumName);
        // The lookup by the new name finds the same id, so the rename kept the album rather than
        // making another.
        assertEquals(albumId, AlbumController.getInstance(context).getAlbumByName("Trips", false).getId());
    }
}
