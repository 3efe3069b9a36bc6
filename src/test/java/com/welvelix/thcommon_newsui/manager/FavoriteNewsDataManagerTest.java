/*
 * Checks that a favorite added through the manager is persisted, so a newly built manager finds
 * it, that removing it clears it, and that a NewsInfo with nothing set is rejected with
 * IllegalArgumentException. Each operation reports through a callback that completes a
 * CompletableFuture, with null on success and the exception on error, and the test blocks on that
 * future for up to five seconds. The second test holds the manager's lock while it issues two
 * adds, then rereads through a new instance to check that neither save replaced the other.
 */
package com.welvelix.thcommon_newsui.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelix.common.ThinkApplication;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** News: a story saved to favorites stays saved on disk until it is removed; invalid stories are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class FavoriteNewsDataManagerTest {

    /**
     * Each operation needs its own uncompleted future, because a CompletableFuture keeps only its
     * first completion and a shared one would answer every later get with the earliest result.
     */
    private static CompletableFuture<Exception> result() {
        return new CompletableFuture<>();
    }

    /**
     * Adapts the callback to a future: success becomes a null result and failure becomes the
     * exception itself, so a test can assert null for success or check the exception's type for a
     * refusal.
     */
    private static FavoriteNewsDataManager.FavoriteCallback callback(CompletableFuture<Exception> done) {
        return new FavoriteNewsDataManager.FavoriteCallback() {
            @Override
            public void onSuccess() {
                done.complete(null);
            }

            @Override
            public void onError(Exception e) {
                done.complete(e);
            }
        };
    }

    @Test
    public void favoritesAreSavedAndRemoved() throws Exception {
        FavoriteNewsDataManager manager = new FavoriteNewsDataManager(RuntimeEnvironment.getApplication());
        NewsInfo news = new NewsInfo();
        news.setNewsId(42);
        news.setName("Story");
        news.setUrl("http://127.0.0.1/story");
        CompletableFuture<Exception> added = result();
        manager.addFavorite(news, callback(added));
        assertTrue(added.get(5, TimeUnit.SECONDS) == null);
        // A second manager is built here so the check reads what was stored, not state kept in the
        // instance that did the add.
        assertTrue(new FavoriteNewsDataManager(RuntimeEnvironment.getApplication()).isFavorite(42));

        CompletableFuture<Exception> removed = result();
        manager.removeFavorite(42, callback(removed));
        assertTrue(removed.get(5, TimeUnit.SECONDS) == null);
        assertFalse(manager.isFavorite(42));

        CompletableFuture<Exception> refused = result();
        manager.addFavorite(new NewsInfo(), callback(refused));
        // The refusal must come through onError; an exception thrown directly from addFavorite
        // would escape and fail the test.
        assertTrue(refused.get(5, TimeUnit.SECONDS) instanceof IllegalArgumentException);
    }

    @Test
    public void twoFavoritesAddedBackToBackAreBothKept() throws Exception {
        FavoriteNewsDataManager manager = new FavoriteNewsDataManager(RuntimeEnvironment.getApplication());
        CompletableFuture<Exception> first = result();
        CompletableFuture<Exception> second = result();
        // The writer waits for the lock, as it would on a slow disk, so the second add comes before the first is saved.
        synchronized (manager.lock) {
            manager.addFavorite(story(7), callback(first));
            manager.addFavorite(story(8), callback(second));
        }
        // Each get waits up to five seconds and throws TimeoutException if its callback never
        // fires, which fails the test.
        assertTrue(first.get(5, TimeUnit.SECONDS) == null && second.get(5, TimeUnit.SECONDS) == null);
        // A fresh instance rereads storage, so if the second save had overwritten the first, id 7
        // would be missing.
        FavoriteNewsDataManager reread = new FavoriteNewsDataManager(RuntimeEnvironment.getApplication());
        assertTrue(reread.isFavorite(7));
        assertTrue(reread.isFavorite(8));
    }

    /**
     * Builds a valid story whose fields all follow from the id: 7 gives name "Story 7" and a url
     * ending in "story7".
     */
    private static NewsInfo story(int id) {
        NewsInfo news = new NewsInfo();
        news.setNewsId(id);
        news.setName("Story " + id);
        news.setUrl("http://127.0.0.1/story" + id);
        return news;
    }
}
