/*
 * Checks both halves of browser cache clearing: destroying MainActivity after it showed tab 3
 * leaves a pending JobScheduler job for ClearWebBrowserCacheService, and running that service's
 * onHandleIntent removes a history row aged past the cut-off while keeping a fresh one. Rows are
 * written through BrowserHistoryDao, then one row's visit time is pushed back directly in SQLite.
 */
package com.selsarel.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.selsarel.main.ui.activity.MainActivity;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.database.BrowserHistoryDao;
import app.start.StartTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Browser: when the browser tab goes away, the cache-clearing service is queued; it drops history older than 60 days.
 */
@RunWith(StartTestRunner.class)
public class ClearWebBrowserCacheServiceTest {

    @Test
    public void closingBrowserQueuesCacheClearingThatDropsOldHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().getTabActivityDelegate().selectTab(3);
        // idleFor moves the looper's clock on a second and runs the work the tab switch posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BrowserHistoryDao history = new BrowserHistoryDao(context);
        history.recordVisit(new URL("http://127.0.0.1:8080/old.html"), "Old");
        history.recordVisit(new URL("http://127.0.0.1:8080/new.html"), "New");
        ContentValues aged = new ContentValues();
        // 61 days is 5,270,400,000 ms before now, one day past the 60-day cut-off.
        aged.put("last_visit_time_utc", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(61));
        // Both rows were just recorded with the current time; the url condition ages only
        // old.html.
        history.database.getWritableDatabase().update("browser_history", aged, "url = ?", new String[]{"http://127.0.0.1:8080/old.html"});

        main.pause().stop().destroy();
        boolean queued = false;
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // The |= keeps queued true once any pending job names the service; other jobs are
            // ignored.
            queued |= ClearWebBrowserCacheService.class.getName().equals(job.getService().getClassName());
        }
        assertTrue("cache clearing queued", queued);

        // onHandleIntent is called directly on the test thread, so the deletion is done before the
        // query below.
        Robolectric.setupService(ClearWebBrowserCacheService.class).onHandleIntent(new Intent(context, ClearWebBrowserCacheService.class));
        try (Cursor rows = history.database.getReadableDatabase().query("browser_history", new String[]{"url"}, null, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("http://127.0.0.1:8080/new.html", rows.getString(0));
        }
    }
}
