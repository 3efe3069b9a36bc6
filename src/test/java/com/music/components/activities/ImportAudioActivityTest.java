package com.music.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.music.MediaStoreStandIn;
import app.start.Screens;
import app.start.StartTestRunner;

import com.music.controllers.PlaylistController;
import com.music.models.AudioListType;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Music: a playlist's add button opens the import screen over the media store; the tracks picked there join the playlist. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportAudioActivityTest {

    @Test
    public void pickedTracksJoinThePlaylist() throws Exception {
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(1, "Morning Song", "Alice", "First", "/sdcard/Music/morning.mp3");
        MediaStoreStandIn.add(2, "Night Drive", "Bob", "Second", "/sdcard/Music/night.mp3");
        Context app = RuntimeEnvironment.getApplication();
        PlaylistController.getInstance(app).createNewPlaylist("Road");

        Intent open = new Intent(app, AudioListActivity.class).putExtra("name", "Road")
                .putExtra("type", (Parcelable) AudioListType.PLAYLIST).putExtra("audio_list_id", 0L).putExtra("playlist_type", 1);
        AudioListActivity playlist = Robolectric.buildActivity(AudioListActivity.class, open).setup().get();
        Screens.tap(findIconButton(playlist.titleBar, R.drawable.mu_icon_add));
        ShadowActivity.IntentForResult pick = shadowOf(playlist).getNextStartedActivityForResult();
        assertEquals(ImportAudioActivity.class.getName(), pick.intent.getComponent().getClassName());

        ImportAudioActivity importer = Robolectric.buildActivity(ImportAudioActivity.class, pick.intent).setup().get();
        idle(() -> importer.adapter.items != null && importer.adapter.items.size() == 2);
        Screens.tap(importer.selectAllButton);
        Screens.save(importer.addButton, "music_import_audio");
        Screens.tap(importer.addButton);
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        shadowOf(playlist).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        idle(() -> PlaylistController.getInstance(app).getAudiosInPlaylist("Road").size() == 2);
        assertEquals(2, PlaylistController.getInstance(app).getAudiosInPlaylist("Road").size());
    }

    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The clickable container of the title bar button showing the icon. */
    private static View findIconButton(View view, int iconRes) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == iconRes) {
            return view.hasOnClickListeners() ? view : (View) view.getParent();
        }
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
