/*
 * Checks BookmarkController through one sequence on its shared singleton: seeding the defaults
 * twice, adding the same page twice, then finding the page by URL and deleting it by id. Each
 * count depends on the steps before it, so the steps must stay in this order.
 */
package com.selsarel.main.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.selsarel.main.model.BookmarkInfo;
import com.welvelix.common.ThinkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Browser: the default bookmarks are seeded once, a URL is bookmarked only once, and a bookmark can be deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class BookmarkControllerTest {

    @Test
    public void defaultsAreSeededOnceAndUrlsStayUnique() {
        BookmarkController controller = BookmarkController.getInstance(RuntimeEnvironment.getApplication());
        controller.initBookmarkIfNeeded();
        controller.initBookmarkIfNeeded();
        // Two seeding calls leave 2 entries, so the second call adds nothing and 2 is the number
        // of default bookmarks.
        assertEquals(2, controller.getAllBookmarkInfoList().size());

        BookmarkInfo page = new BookmarkInfo();
        page.url = "http://127.0.0.1/videos";
        page.title = "Videos";
        controller.addBookmark(page, null);
        controller.addBookmark(page, null);
        // The 2 defaults plus one page give 3, so adding the same URL a second time adds no row.
        assertEquals(3, controller.getAllBookmarkInfoList().size());

        BookmarkInfo saved = controller.getBookmarkInfoByUrl("http://127.0.0.1/videos");
        assertNotNull(saved);
        // Deletes by the id read back from the store; the test never sets an id on the page object
        // built above.
        controller.deleteBookmark(saved.id);
        assertNull(controller.getBookmarkInfoByUrl("http://127.0.0.1/videos"));
    }
}
