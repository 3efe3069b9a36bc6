/*
 * Checks PlaylistController's playlist bookkeeping directly, with no screens, under the plain
 * Robolectric runner with ThinkApplication as the app.
 */
package com.music.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvelix.common.ThinkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Music: the built-in playlists exist once each, and the user's own playlists are created, renamed and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class PlaylistControllerTest {

    @Test
    public void builtInPlaylistsOnceAndUserPlaylistsManaged() {
        Context context = RuntimeEnvironment.getApplication();
        PlaylistController controller = PlaylistController.getInstance(context);
        controller.ensureDefaultPlaylists(context);
        // A second call must add nothing, so the count stays at the 4 built-in playlists.
        controller.ensureDefaultPlaylists(context);
        assertEquals(4, controller.getAllPlaylists().size());

        controller.createNewPlaylist("Road trip");
        assertTrue(controller.isPlaylistExist("Road trip"));
        controller.renamePlaylist("Road trip", "Evening");
        assertFalse(controller.isPlaylistExist("Road trip"));
        assertTrue(controller.isPlaylistExist("Evening"));
        // Renaming adds no playlist: the count is 5, the four built-ins plus one.
        assertEquals(5, controller.getAllPlaylists().size());
        controller.clearPlaylist("Evening");
        // After clearing, the playlist no longer exists under its name.
        assertFalse(controller.isPlaylistExist("Evening"));
    }
}
