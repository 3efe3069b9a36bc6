/*
 * Follows tracks from MediaStoreStandIn into a user playlist across four screens: the Music tab's
 * Playlists page, the playlist's AudioListActivity, the ImportAudioActivity it starts for a
 * result, and back again. PlaylistController holds the playlist, so the final count is read both
 * from the controller and from the Playlists row. Robolectric records each started activity
 * instead of running it, so the test builds each one from the recorded intent and passes the
 * importer's result back by hand. The idle helper polls a condition, and row scrolls the list so
 * the wanted holder exists.
 */
package com.music.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.music.MediaStoreStandIn;
import app.music.fragments.AlbumsFragmentTest;
import app.music.fragments.PlaylistsFragment;
import app.music.ui.MusicFragment;
import app.start.Screens;
import app.start.StartTestRunner;

import com.music.controllers.PlaylistController;
import com.selsarel.main.ui.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Music: a playlist's add button opens the import screen over the media store; the tracks picked there join the playlist. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportAudioActivityTest {

    @Test
    public void pickedTracksJoinThePlaylist() throws Exception {
        MediaStoreStandIn.install();
        // Two tracks, the number the importer's list and the playlist are later expected to hold.
        MediaStoreStandIn.add(1, "Morning Song", "Alice", "First", "/sdcard/Music/morning.mp3");
        MediaStoreStandIn.add(2, "Night Drive", "Bob", "Second", "/sdcard/Music/night.mp3");
        Context app = RuntimeEnvironment.getApplication();
        // Created through the controller singleton before MainActivity is built, so the Playlists
        // page can list it.
        PlaylistController.getInstance(app).createNewPlaylist("Road");
        // The Music tab's Playlists page lists it; its row opens the playlist.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.getTabActivityDelegate().selectTab(1);
        // The Music fragment sits inside the tab's fragment tree and is found by a recursive
        // search once it exists.
        idle(() -> AlbumsFragmentTest.findMusic(main.getTabActivityDelegate().getFragmentByTag("Music")) != null);
        MusicFragment music = AlbumsFragmentTest.findMusic(main.getTabActivityDelegate().getFragmentByTag("Music"));
        // Page 3 is the Playlists page; ViewPager2's fragment adapter tags each page f plus its
        // item id, hence f3 below.
        music.viewPager.setCurrentItem(3, false);
        // A one-element array lets the lambda below hand back the page it finds.
        PlaylistsFragment[] page = new PlaylistsFragment[1];
        idle(() -> {
            page[0] = (PlaylistsFragment) music.getChildFragmentManager().findFragmentByTag("f3");
            // Each link from fragment to adapter items is checked in turn, so the poll does not
            // throw before the page has loaded.
            return page[0] != null && page[0].adapter != null && page[0].adapter.items != null && row(page[0], "Road") != null;
        });
        Screens.tap(row(page[0], "Road"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), open.getComponent().getClassName());
        AudioListActivity playlist = Robolectric.buildActivity(AudioListActivity.class, open).setup().get();
        // The add button is found by the resource its icon was created from, searching through the
        // title bar's views.
        Screens.tap(findIconButton(playlist.titleBar, R.drawable.mu_icon_add));
        // Started for a result, so the intent is kept to deliver that result later.
        ShadowActivity.IntentForResult pick = shadowOf(playlist).getNextStartedActivityForResult();
        assertEquals(ImportAudioActivity.class.getName(), pick.intent.getComponent().getClassName());

        ImportAudioActivity importer = Robolectric.buildActivity(ImportAudioActivity.class, pick.intent).setup().get();
        // Waits until the importer's adapter holds both tracks.
        idle(() -> importer.adapter.items != null && importer.adapter.items.size() == 2);
        Screens.tap(importer.selectAllButton);
        Screens.save(importer.addButton, "music_import_audio");
        Screens.tap(importer.addButton);
        // Tapping add ends the importer with RESULT_OK; its result intent is handed on below.
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        // Robolectric does not return results by itself, so the importer's result is passed to the
        // playlist screen by hand.
        shadowOf(playlist).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        // Polls the controller until both tracks are in Road.
        idle(() -> PlaylistController.getInstance(app).getAudiosInPlaylist("Road").size() == 2);
        assertEquals(2, PlaylistController.getInstance(app).getAudiosInPlaylist("Road").size());

        // Back on the Playlists page, the playlist's row counts the imported tracks.
        mainController.pause().resume();
        // The plural resource for a count of 2, formatted with 2, is the text the row is expected
        // to show.
        String twoSongs = page[0].getResources().getQuantityString(R.plurals.mu_songs, 2, 2);
        idle(() -> twoSongs.contentEquals(((TextView) row(page[0], "Road").findViewById(R.id.tv_info)).getText()));
        assertEquals(twoSongs, ((TextView) row(page[0], "Road").findViewById(R.id.tv_info)).getText().toString());
    }

    /** The Playlists page's row of the named playlist, laid out in its window. */
    private static View row(PlaylistsFragment page, String name) {
        // Rows off screen have no holder, so each position is scrolled to and the looper idled
        // before the holder is looked up; the first row whose tv_name matches is returned, or null
        // if none does.
        RecyclerView list = page.recyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.tv_name);
            // contentEquals compares the title's CharSequence without first turning it into a
            // String.
            if (title != null && name.contentEquals(title.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static void idle(BooleanSupplier done) throws InterruptedException {
        // Up to 50 rounds of 50 ms real sleep and 100 ms of looper time; it returns quietly either
        // way and leaves any failure to the caller's assertion.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The clickable container of the title bar button showing the icon. */
    private static View findIconButton(View view, int iconRes) {
        // Matches an ImageView whose drawable was created from iconRes, the resource id that
        // Robolectric's drawable shadow keeps.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == iconRes) {
            // If the icon itself has no click listener, its parent is taken as the button.
            return view.hasOnClickListeners() ? view : (View) view.getParent();
        }
        // Searches depth-first in child order and returns the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIconButton(((ViewGroup) view).getChildAt(i), iconRes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
