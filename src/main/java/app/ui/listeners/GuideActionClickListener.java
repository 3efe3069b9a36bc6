/*
 * Routes a guide-screen click by actionType, casting target to the screen that branch expects.
 * Type 0 opens the system cast settings from the screen-mirroring guide. Type 1 starts the web
 * browser navigation screen from the downloading list. Any other value closes the guide activity.
 * Type 0 falls back in steps: if the settings screen cannot be opened, it shows a media route
 * chooser for live video, and if that throws, it shows a toast.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.selsarel.main.ui.activity.ScreenMirroringGuideActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.thvideoplayer.ui.guide.GuideActivity;

import app.logging.Logger2;
import app.ui2.DownloadingListFragment;
import cast.route.CastSelectors;
import cast.route.DismissRouteListener;
import cast.route.NoOpRouteCallback;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Guide action click listener; opens the cast settings or a route
 * chooser, opens the web browser navigation screen, or closes the guide,
 * based on mode.
 */
public final class GuideActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public GuideActionClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object targetObject = this.target;
        switch (actionType) {
            case 0:
                Context context = (ScreenMirroringGuideActivity) targetObject;
                Intent intent = new Intent("android.settings.CAST_SETTINGS");
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException | SecurityException unused) {
                    try {
                        MediaRouteSelector createLiveVideoSelector = CastSelectors.createLiveVideoSelector();
                        MediaRouter router = MediaRouter.getInstance(context);
                        MediaRouteChooserDialog chooserDialog = new MediaRouteChooserDialog(context);
                        chooserDialog.setRouteSelector(createLiveVideoSelector);
                        NoOpRouteCallback callback = new NoOpRouteCallback();
                        // Registering a callback for the selector makes the router discover
                        // matching routes while the chooser is open. Flag 0 requests no extra
                        // discovery behavior.
                        router.addCallback(createLiveVideoSelector, callback, 0);
                        // The dismiss listener receives the same router and callback pair that was
                        // just registered.
                        chooserDialog.setOnDismissListener(new DismissRouteListener(router, callback));
                        chooserDialog.show();
                        return;
                    } catch (RuntimeException unused2) {
                        // Any runtime failure while building or showing the chooser ends in a long
                        // toast instead of a crash.
                        Toast.makeText(context, R.string.screen_mirroring_no_system_picker, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            case 1:
                Fragment context2 = (DownloadingListFragment) targetObject;
                Logger2 logger2 = DownloadingListFragment.LOG;
                context2.getClass();
                context2.startActivity(new Intent(context2.getContext(), WebBrowserNavigationActivity.class));
                return;
            default:
                Activity activity = (GuideActivity) targetObject;
                int defaultPosition = GuideActivity.DEFAULT_POSITION;
                activity.finish();
                return;
        }
    }
}
