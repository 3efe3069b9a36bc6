/*
 * Drives RuntimePermissionRequestActivity through two requests for WebConfig's permissions. The
 * first request is answered by calling onRequestPermissionsResult with every result denied. The
 * second must then open the app's details settings and, after a delay, start
 * RuntimePermissionGuideActivity. request() starts the activity through its static starter, builds
 * it from the queued intent and taps the rationale's positive button, which makes the system
 * request. The guide is checked for two texts naming the permission's group and drawn at a fixed
 * 320 by 470 size.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.permission.RuntimePermissionHelper;
import app.start.Screens;
import app.web.WebConfig;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runtime-permission guide: the Video tab's media request, refused with "don't ask again", leads next time to the app's
 * settings page and the guide naming the permission.
 */
@RunWith(app.start.StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuntimePermissionGuideTest {

    /** Starts the request as the Video tab does and taps the rationale's grant button. */
    private RuntimePermissionRequestActivity request(Application app, String[] permissions) {
        RuntimePermissionRequestActivity.startPermissionRequest(app, permissions, R.string.grant_media_access_permission, true, true,
                app.getString(R.string.grant_media_access_permission), app.getString(R.string.rationale_runtime_permission));
        // The static starter only queues an intent on the application; the activity is then built
        // from that intent by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        RuntimePermissionRequestActivity activity = Robolectric.buildActivity(RuntimePermissionRequestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The rationale is a dialog fragment under this tag; its positive button leads on to the
        // system request, whose permissions are checked after the first call.
        DialogFragment rationale = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SuggestGrantRuntimePermissionDialogFragment");
        Screens.tap(((AlertDialog) rationale.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void refusedForGoodShowsSettingsAndGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = WebConfig.getPermissions();

        RuntimePermissionRequestActivity first = request(app, permissions);
        // All requested permissions go out in one system request, in the same order as WebConfig's
        // array.
        assertArrayEquals(permissions, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // Every entry is set to -1, the value of PackageManager.PERMISSION_DENIED, so each
        // permission counts as refused.
        int[] denied = new int[permissions.length];
        java.util.Arrays.fill(denied, -1);
        // No rationale offered after the refusal: the user chose "don't ask again".
        first.onRequestPermissionsResult(11145, permissions, denied);
        // The request screen must close once the refusal is handled.
        assertTrue(first.isFinishing());

        RuntimePermissionRequestActivity second = request(app, permissions);
        // This time the activity is started for a result, and it is the settings screen, not a
        // system permission prompt.
        Intent settings = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The "package:" URI with the app's own package name selects this app's details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Advances the main looper by 500 ms so the guide's delayed start runs and its intent is
        // queued.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent guideIntent = shadowOf(second).getNextStartedActivity();
        assertEquals(RuntimePermissionGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        // Created only: the guide's hand animation, once shown, loops until the guide closes.
        RuntimePermissionGuideActivity guide = Robolectric.buildActivity(RuntimePermissionGuideActivity.class, guideIntent).create().get();
        // The expected group name is taken from the first permission only, as the guide's texts
        // are built from one group.
        String group = RuntimePermissionHelper.groupForPermission(permissions[0]).name;
        assertEquals(guide.getString(R.string.desc_runtime_permission, group),
                ((TextView) guide.guideView.findViewById(R.id.tv_permission)).getText().toString());
        assertEquals(guide.getString(R.string.desc_title_runtime_permission, group),
                ((TextView) guide.guideView.findViewById(R.id.tv_desc)).getText().toString());
        // The guide stays open after creation; the texts alone must not finish it.
        assertTrue(!guide.isFinishing());
        // Laid out as the window would be (the guide is only created), then drawn.
        View root = guide.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 320 by 470 px, because an activity that is only
        // created has never been measured or laid out by a window.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        Screens.save(root, "permission_guide");
    }
}
