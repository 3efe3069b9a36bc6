package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;
import app.ui.sheet.BaseDialogFragment;

import app.handler.AppIconPanel;
import oneplayer.local.web.video.player.downloader.vault.R;
import pn.DeferredProvider;
import pn.Provider;
import qo.RemoteConfigInterop;
import sm.RemoteConfigTarget;

/**
 * Shared callback whose fragment field is cast to a different type in each method; the caller must
 * pass the type matching the callback that is used.
 */
public final class PanelFragmentListener implements androidx.fragment.app.FragmentResultListener, DeferredProvider.Handler, BaseDialogFragment.Builder.ViewCallback {

    public final Object fragment;

    public PanelFragmentListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewCreated(View view) {
        AppIconPanel.AppContextHolder appContextHolder = (AppIconPanel.AppContextHolder) fragment;
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_background_panel);
        // Tints the panel background blue and shows the launcher icon in the icon view.
        int color = Color.BLUE;
        imageView.setColorFilter(color);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_app);
        imageView2.setImageDrawable(null);
        ImageView imageView3 = (ImageView) view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.iv_app_icon);
        Context context = appContextHolder.appContext;
        imageView3.setImageDrawable(context.getDrawable(R.mipmap.ic_launcher));
    }

    @Override
    public void onAvailable(Provider provider) {
        RemoteConfigTarget deploymentListener = (RemoteConfigTarget) this.fragment;
        RemoteConfigInterop deploymentAnalytics = (RemoteConfigInterop) provider.get();
        deploymentAnalytics.registerSubscriber(deploymentListener);
        // Log level 3 is Log.DEBUG, so the message is written only when debug logging is enabled
        // for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null);
        }
    }

    @Override
    public void onFragmentResult(String s, Bundle bundle) {
        FragmentActivity owner = ((HostFragment) this.fragment).getActivity();
        if (owner instanceof MainActivity) {
            // A missing is_enter_edit_mode key reads as false, so the main panel is refreshed;
            // nothing happens unless the host is a MainActivity.
            if (bundle.getBoolean("is_enter_edit_mode")) {
                ((MainActivity) owner).enterEditMode();
            } else {
                ((MainActivity) owner).refreshMainPanel();
            }
        }
    }

}
