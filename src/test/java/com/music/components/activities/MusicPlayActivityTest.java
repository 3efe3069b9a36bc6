/*
 * Shares an audio file the way another app would and checks three things: the manifest routes it
 * to MusicPlayActivity, the activity starts AudioPlayer on it, and the track's title comes from
 * the MediaStoreStandIn row matched by its path.
 */
package com.music.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.music.MediaStoreStandIn;
import app.start.Screens;
import app.start.StartTestRunner;

import com.music.controllers.AudioPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** Music: audio shared from another app resolves to the music player, which plays the shared track of the media store. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayActivityTest {

    @Test
    public void sharedAudioPlays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File song = new File(app.getFilesDir(), "shared.mp3");
        // Three bytes are enough for a file to exist at the path the media store row points to.
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(7, "Shared Song", "Carol", "Gifts", song.getAbsolutePath());

        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song));
        // resolveActivity reads the manifest's intent filters, showing that an ACTION_SEND
        // audio/mpeg intent reaches this activity.
        assertEquals(MusicPlayActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);

        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class, share).setup().get();
        AudioPlayer player = AudioPlayer.getInstance(app);
        // AudioPlayer is a singleton, and its current track is polled for up to 50 rounds.
        for (int i = 0; i < 50 && player.getCurrTrack() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(song.getAbsolutePath(), player.getCurrTrack().getPath());
        // The title comes from the media store row with id 7, not from the file name.
        assertEquals("Shared Song", player.getCurrTrack().getTitle());
        Screens.save(activity.getWindow().getDecorView(), "music_play");
    }
}
