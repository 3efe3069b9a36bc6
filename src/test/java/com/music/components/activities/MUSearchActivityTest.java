/*
 * Opens the music search from the Music tab and checks its results against the two
 * MediaStoreStandIn tracks: an artist query finds one track, and a query that matches nothing
 * shows the no-result view. Setting the text is enough to run the search, so each step polls the
 * looper until the adapter or the view changes, and a screenshot is saved after each step.
 */
package com.music.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.music.MediaStoreStandIn;
import app.music.ui.MusicFragment;
import app.start.Screens;
import app.start.StartTestRunner;
import cache.VideoRecord;

import com.selsarel.main.ui.activity.MainActivity;

import java.time.Duration;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Music: the Music tab's search button opens the search screen, which finds the media store's tracks by title or artist. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MUSearchActivityTest {

    @Test
    public void searchFromMusicTabFindsTrackByArtist() throws Exception {
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(1, "Morning Song", "Alice", "First", "/sdcard/Music/morning.mp3");
        MediaStoreStandIn.add(2, "Night Drive", "Bob", "Second", "/sdcard/Music/night.mp3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabActivityDelegate().selectTab(1);
        // One idle runs the tab switch, so the Music fragment exists before findMusic searches for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        MusicFragment music = findMusic(main.getTabActivityDelegate().getFragmentByTag("Music"));
        Screens.tap(music.requireView().findViewById(R.id.iv_search));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MUSearchActivity.class.getName(), open.getComponent().getClassName());

        MUSearchActivity search = Robolectric.buildActivity(MUSearchActivity.class, open).setup().get();
        // Only Night Drive has Bob as its artist, so the lower-case bob matches that one track.
        search.searchInput.setText("bob");
        // Polls up to 50 rounds, each 50 ms of real time and 100 ms of looper time, until results
        // arrive.
        for (int i = 0; i < 50 && (search.resultAdapter.items == null || search.resultAdapter.items.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, search.resultAdapter.items.size());
        assertEquals("Night Drive", ((VideoRecord) search.resultAdapter.items.get(0)).title);
        Screens.save(search.searchInput, "music_search");

        // A title nobody has shows the no-result text in place of the list.
        search.searchInput.setText("zzz");
        // Waits for the no-result view to be shown, rather than for the list to empty.
        for (int i = 0; i < 50 && !search.noResultView.isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(search.noResultView.isShown());
        Screens.save(search.searchInput, "music_search_no_result");
    }

    /**
     * Searches depth-first through each fragment's child fragments and returns null if no
     * MusicFragment is found.
     */
    private static MusicFragment findMusic(Fragment parent) {
        if (parent instanceof MusicFragment) return (MusicFragment) parent;
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            MusicFragment found = findMusic(f);
            if (found != null) return found;
        }
        return null;
    }
}
