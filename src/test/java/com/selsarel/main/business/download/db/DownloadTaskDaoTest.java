/*
 * Tests DownloadTaskDao directly on its database, without the controller. Before each test,
 * reflection clears VDDbHelper's gInstance so that a new helper is created. The first test inserts
 * two downloading tasks, completes one, and checks the downloading list, the count by state and
 * the lookup of unfinished tasks by URL; it then checks that a data: URL is refused with 0. The
 * second test passes 501 ids to updateLocked, 500 of them far above the one inserted row, and
 * checks that the real row is locked.
 */
package com.selsarel.main.business.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.common.ThinkApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Downloads: tasks are stored, move from the downloading list to the downloaded one, and data: links are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class DownloadTaskDaoTest {

    /** The database helper is a singleton that may still hold an earlier test's database. */
    @Before
    public void freshDatabase() throws Exception {
        // Looks the field up by name. If gInstance is renamed, getDeclaredField throws
        // NoSuchFieldException and every test here fails.
        java.lang.reflect.Field f = com.selsarel.common.db.VDDbHelper.class.getDeclaredField("gInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static DownloadTaskData task(String url, long beginTime) {
        DownloadTaskData data = new DownloadTaskData();
        data.setUrl(url);
        // The name is the text after the last '/', for example "a.mp4". With no '/', lastIndexOf
        // gives -1 and the whole URL is kept.
        data.setName(url.substring(url.lastIndexOf('/') + 1));
        data.setState(DownloadState.Downloading);
        data.setBeginTime(beginTime);
        return data;
    }

    @Test
    public void finishedTaskLeavesTheDownloadingList() {
        DownloadTaskDao dao = new DownloadTaskDao(RuntimeEnvironment.getApplication());
        long first = dao.insert(task("http://127.0.0.1/a.mp4", 200));
        // Inserted after first but with the earlier begin time, 100 against 200.
        long second = dao.insert(task("http://127.0.0.1/b.mp4", 100));
        List<DownloadTaskData> downloading = dao.getDownloadingTasks();
        assertEquals(2, downloading.size());
        // second comes first in the list, so the assertion relies on ordering by begin time, 100
        // before 200.
        assertEquals(second, downloading.get(0).getId());

        dao.updateState(first, DownloadState.DownloadComplete);
        assertEquals(1, dao.getDownloadingTasks().size());
        assertEquals(DownloadState.DownloadComplete, dao.get(first).getState());
        assertEquals(1, dao.getCount(new DownloadState[]{DownloadState.DownloadComplete}));
        // Once the task is complete, looking up its URL returns null.
        assertNull(dao.queryNotCompleteTaskByUrl("http://127.0.0.1/a.mp4"));
        assertEquals(second, dao.queryNotCompleteTaskByUrl("http://127.0.0.1/b.mp4").getId());

        // An insert result of 0 means no row was written for the data: URL.
        assertEquals(0, dao.insert(task("data:video/mp4;base64,AAAA", 300)));
    }

    /** Vault: locking more than 500 tasks at once locks each existing one, even when a whole batch of ids is gone. */
    @Test
    public void lockingManyTasksLocksEveryExistingOne() {
        DownloadTaskDao dao = new DownloadTaskDao(RuntimeEnvironment.getApplication());
        long id = dao.insert(task("http://127.0.0.1/c.mp4", 100));
        long[] ids = new long[501];
        for (int i = 0; i < 500; i++) {
            // Offsets of 1000 to 1499 above the real id keep these 500 ids clear of the single row
            // inserted here.
            ids[i] = id + 1000 + i; // tasks already deleted
        }
        // The real id sits last, at index 500, beyond the first 500 entries.
        ids[500] = id;
        // updateLocked returns true even though 500 of the ids match no row.
        assertTrue(dao.updateLocked(ids, true));
        assertTrue(dao.get(id).hasLocked());
    }
}
