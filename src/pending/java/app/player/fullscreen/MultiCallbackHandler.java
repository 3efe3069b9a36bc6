package app.player.fullscreen;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;
import app.cast.Preconditions;
import app.player2.ElleTiaController2;
import app.player2.ResultCallback2;
import com.welvelix.common.ui.view.TitleBar;
import floatingwindow.ItemHolder;
import com.selsarel.main.model.DisplayMode;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Serves three callbacks. owner is cast per callback, so it must be the type that callback
 * expects.
 */
public final class MultiCallbackHandler implements TitleBar.TitleButtonClickListener, pn.a_2.a_3, ResultCallback2 {
    public final Object owner;

    public MultiCallbackHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void b(pn.b_2 provider) {
        rm.a_2 proxy = (rm.a_2) this.owner;
        sm.f_2 logger = sm.f_2.a;
        logger.b("AnalyticsConnector now available.");
        mm.a_2 connector = (mm.a_2) provider.get();
        tm.e_2 eventLogger = new tm.e_2(connector);
        rm.b_2 listener = new rm.b_2();
        // Tries the "clx" origin first and falls back to "crash"; a null handle means registration
        // was refused.
        mm.b_2 handle = connector.c("clx", listener);
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handle = connector.c("crash", listener);
            if (handle != null) {
                // Logged only when the fallback origin worked.
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        // Both origins were refused, so no breadcrumb source or event receiver is wired.
        if (handle == null) {
            logger.d("Could not register Firebase Analytics listener; a listener is already registered.", null);
            return;
        }
        logger.b("Registered Firebase Analytics listener.");
        tm.d_2 breadcrumbSource = new tm.d_2();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        tm.c_2 eventReceiver = new tm.c_2(eventLogger);
        // Both listener and proxy fields are set under the proxy lock, together with the handoff
        // of proxy.c.
        synchronized (proxy) {
            // Hands every entry in proxy.c to the new breadcrumb source before it is published.
            Iterator it = proxy.c.iterator();
            while (it.hasNext()) {
                breadcrumbSource.b((um.a_2) it.next());
            }
            listener.b = breadcrumbSource;
            listener.a = eventReceiver;
            proxy.b = breadcrumbSource;
            proxy.a = eventReceiver;
        }
    }


    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        FullScreenVideoWidgetController controller = (FullScreenVideoWidgetController) this.owner;
        FragmentActivity activity = controller.ownerFragment.getActivity();
        if (activity != null) {
            // Only one sheet at a time; a click while a sheet is open does nothing.
            if (controller.dialogSheet == null) {
                EventTracker.getInstance().trackEvent("click_more_menus", null);
                // Controls stay visible in Remote mode.
                if (controller.displayMode != DisplayMode.Remote) {
                    controller.hideControllers(false);
                }

                VideoPlayManagerImpl playManager = controller.videoPlayManager;
                if (playManager != null) {
                    // Playback pauses while the menu is open.
                    playManager.pausePlayback(false);
                }

                ItemHolder moreMenu = new ItemHolder(activity, ItemHolder.Mode.FULL);
                // A one-element array lets the menu callback set a flag this method can also
                // reach.
                boolean[] handledFlags = new boolean[]{false};
                moreMenu.setMoreMenuCallback(new SpeedSleepActionHandler(controller, moreMenu, handledFlags, activity));
                // Recorded before show; the dismiss listener sets it back to null.
                controller.dialogSheet = moreMenu;
                moreMenu.setOnDismissListener(new FragmentResultHandler(controller));
                moreMenu.show();
            }
        }
    }

    @Override
    public void onResult(Object result) {
        // Disconnects cast whenever a context exists; the Boolean result is not checked.
        ElleTiaController2 castController = (ElleTiaController2) this.owner;
        Boolean resultValue = (Boolean) result;
        Context context = castController.context;
        if (context != null) {
            Preconditions.disconnectCast(context);
        }
    }
}
