/*
 * Drives the cast tab. It shows whether a cast device or mirroring session is active and whether
 * the phone is on Wi-Fi, and it hands taps on its buttons and media entries to separate click
 * listeners. Cast events come from the CastCapability singleton, which holds this fragment as a
 * weak listener between onStart and onStop. Wi-Fi state comes from a default-network callback
 * registered between onResume and onPause, and each network event ends in updateWifiStatus. Both
 * update methods read views that are bound in onViewCreated.
 */
package app.ui2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import analytics.EventTracker;
import app.httpserver.Debouncer;
import app.media.helper.CastCapability;
import app.mvp.base.Presenter;
import com.selsarel.common.ui.fragment.VDTabFragment;
import app.ui.listeners.DialogClickListener2;
import app.ui.listeners.MultiActionClickListener4;
import selredor.ClickHandler;
import selredor.OptionsClickHandler;

import oneplayer.local.web.video.player.downloader.vault.R;

public class CastTabFragment extends VDTabFragment<Presenter> implements CastCapability.Listener {
    /**
     * Shared singleton whose listeners list is edited directly by onStart and onStop.
     */
    public final CastCapability castManager = CastCapability.INSTANCE;
    public ConnectivityManager connectivityManager;
    @Nullable
    public Debouncer discoverer;
    @Nullable
    public String castDeviceName;
    public TextView disconnectedTitle;
    public TextView connectedTitle;
    public TextView wifiLine;
    public TextView networkHint;
    public View wifiDot;
    public TextView selectDeviceButton;
    public LinearLayout connectedButtons;
    public TextView switchDeviceButton;
    public TextView stopButton;
    public boolean tabSelected;

    @Override
    public final void onTabSelected() {
        this.tabSelected = true;
        EventTracker.getInstance().trackEvent("enter_cast_tab", null);
        updateWifiStatus();
    }

    /**
     * Each event posts updateWifiStatus to the view's queue, so the refresh runs on the UI thread
     * rather than the thread that delivers network callbacks. Once the view is gone, the event is
     * dropped.
     */
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull android.net.Network network) {
            final Fragment fragment = CastTabFragment.this;
            View view = fragment.getView();
            if (view != null) {
                view.post(CastTabFragment.this::updateWifiStatus);
            }
        }

        @Override
        public void onLost(@NonNull android.net.Network network) {
            final Fragment fragment = CastTabFragment.this;
            View view = fragment.getView();
            if (view != null) {
                view.post(CastTabFragment.this::updateWifiStatus);
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull android.net.Network network,
                                          @NonNull NetworkCapabilities networkCapabilities) {
            final Fragment fragment = CastTabFragment.this;
            View view = fragment.getView();
            if (view != null) {
                view.post(CastTabFragment.this::updateWifiStatus);
            }
        }
    };

    @Override
    public final void onStart() {
        super.onStart();
        CastCapability mgr = castManager;
        final ArrayList<WeakReference<CastCapability.Listener>> listeners = mgr.listeners;
        // Skips registration when this fragment is already listed, so a repeated onStart does not
        // add a second reference and receive each event twice.
        boolean alreadyRegistered = false;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            if (listeners.get(i).get() == this) {
                alreadyRegistered = true;
                break;
            }
        }
        if (!alreadyRegistered) {
            // A weak reference keeps the singleton from holding the fragment alive after it is
            // destroyed.
            listeners.add(new WeakReference<>(this));
        }
        if (discoverer == null) {
            discoverer = new Debouncer(new RunnableDispatcher(this, 0));
        }
        // Scheduled on every start; onStop cancels it before the listener is removed.
        discoverer.schedule();
    }

    @Override
    public final void onStop() {
        if (discoverer != null) {
            discoverer.cancel();
        }
        // Removes this fragment and any references whose fragment was already collected, so dead
        // entries do not pile up in the shared list.
        Iterator<WeakReference<CastCapability.Listener>> iter = castManager.listeners.iterator();
        while (iter.hasNext()) {
            CastCapability.Listener listener = iter.next().get();
            if (listener == null || listener == this) {
                iter.remove();
            }
        }
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // connectivityManager is null until onViewCreated. Any exception from registering is
        // swallowed, and the Wi-Fi line then refreshes only on resume and tab selection.
        if (connectivityManager != null) {
            try {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } catch (Exception e) {
                // ignore
            }
        }
        // Reading the name here makes the titles reflect a device chosen while the tab was paused.
        castDeviceName = castManager.getConnectedDeviceName();
        updateConnectionStatus();
        updateWifiStatus();
        updateWifiStatus();
    }

    @Override
    public final void onPause() {
        // Unregisters the callback added in onResume; an exception, such as one for a callback
        // that was never registered, is ignored.
        if (connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                // ignore
            }
        }
        super.onPause();
    }

    /**
     * Paints the dot green with the connected text only when the active network has Wi-Fi
     * transport. In every other case, including no manager, no network or no capabilities, it
     * paints orange with the not-connected text. Example: on mobile data alone, TRANSPORT_WIFI is
     * absent, so the dot turns orange.
     */
    public final void updateWifiStatus() {
        // Returns early until onViewCreated binds these views, which covers a tab selection that
        // arrives before the layout exists.
        if (wifiLine == null || wifiDot == null) {
            return;
        }
        Context ctx = requireContext();
        boolean wifiConnected = false;
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                if (caps != null) {
                    wifiConnected = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }
        if (wifiConnected) {
            wifiDot.setBackgroundResource(R.drawable.shape_dot_cast_status_green);
            wifiLine.setText(R.string.cast_wifi_connected);
        } else {
            wifiDot.setBackgroundResource(R.drawable.shape_dot_cast_status_orange);
            wifiLine.setText(R.string.cast_wifi_not_connected);
        }
        // Both states share one text color; only the dot and the string differ.
        wifiLine.setTextColor(ctx.getColor(R.color.text_common_color_third));
    }

    /**
     * Switches between a disconnected layout with the select-device button and a connected layout
     * with the switch and stop buttons. Mirroring counts as connected even with no device
     * connected.
     */
    public final void updateConnectionStatus() {
        if (getView() == null) {
            return;
        }
        CastCapability mgr = castManager;
        boolean connected = mgr.isDeviceConnected() || mgr.isMirroring();
        boolean isMirroring = mgr.isMirroring();
        if (connected) {
            disconnectedTitle.setVisibility(View.GONE);
            connectedTitle.setVisibility(View.VISIBLE);
            // While mirroring with no name, the title falls back to the web-browser string. A
            // plain device connection always formats the name, even when it is null or empty.
            if (isMirroring) {
                if (TextUtils.isEmpty(castDeviceName)) {
                    connectedTitle.setText(R.string.cast_connect_web_browser);
                } else {
                    connectedTitle.setText(getString(R.string.cast_connected_title, castDeviceName));
                }
            } else {
                connectedTitle.setText(getString(R.string.cast_connected_title, castDeviceName));
            }
            selectDeviceButton.setVisibility(View.GONE);
            connectedButtons.setVisibility(View.VISIBLE);
        } else {
            disconnectedTitle.setVisibility(View.VISIBLE);
            connectedTitle.setVisibility(View.GONE);
            selectDeviceButton.setVisibility(View.VISIBLE);
            connectedButtons.setVisibility(View.GONE);
        }

        // The hint is visible in every state. It repeats the title's mirroring text while
        // mirroring and shows the generic network hint otherwise. Example: mirroring with
        // castDeviceName null sets both title and hint to cast_connect_web_browser.
        networkHint.setVisibility(View.VISIBLE);
        if (isMirroring) {
            if (TextUtils.isEmpty(castDeviceName)) {
                networkHint.setText(R.string.cast_connect_web_browser);
            } else {
                networkHint.setText(getString(R.string.cast_connected_title, castDeviceName));
            }
        } else {
            networkHint.setText(R.string.cast_network_hint);
        }
    }

    /**
     * Posts a DownloadTaskRunnable of type 0 carrying the new name to the view's queue. With no
     * view the change is dropped here, and onResume reads the name again.
     */
    @Override
    public final void onDeviceNameChanged(@Nullable String deviceName) {
        if (getView() != null) {
            getView().post(new DownloadTaskRunnable(0, this, deviceName));
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_tab, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, before the first onResume registers the network callback.
        connectivityManager = (ConnectivityManager) requireContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        disconnectedTitle = view.findViewById(R.id.tv_cast_status_disconnected_title);
        connectedTitle = view.findViewById(R.id.tv_cast_status_connected_title);
        wifiLine = view.findViewById(R.id.tv_cast_wifi_line);
        networkHint = view.findViewById(R.id.tv_cast_network_hint);
        wifiDot = view.findViewById(R.id.view_cast_wifi_dot);
        selectDeviceButton = view.findViewById(R.id.btn_cast_select_device);
        connectedButtons = view.findViewById(R.id.ll_cast_connected_buttons);
        switchDeviceButton = view.findViewById(R.id.btn_cast_switch_device);
        stopButton = view.findViewById(R.id.btn_cast_stop);
        ImageButton helpButton = view.findViewById(R.id.ib_cast_help);
        ImageButton settingsButton = view.findViewById(R.id.ib_cast_settings);
        final View entryVideo = view.findViewById(R.id.ll_cast_entry_video);
        final View entryVideoIcon = view.findViewById(R.id.fl_cast_entry_video_icon);
        final View entryPhoto = view.findViewById(R.id.ll_cast_entry_photo);
        final View entryPhotoIcon = view.findViewById(R.id.fl_cast_entry_photo_icon);
        final View entryAudio = view.findViewById(R.id.ll_cast_entry_audio);
        final View entryAudioIcon = view.findViewById(R.id.fl_cast_entry_audio_icon);
        final View mirroringButton = view.findViewById(R.id.ll_cast_mirroring);
        // The help button is hidden and gets no listener.
        helpButton.setVisibility(View.GONE);
        settingsButton.setOnClickListener(new CastSettingsClickListener(this, 0));
        selectDeviceButton.setOnClickListener(new ClickHandler(this, 1));
        switchDeviceButton.setOnClickListener(new OptionsClickHandler(this, 1));
        stopButton.setOnClickListener(new ActionClickListener6(this, 0));
        // Each media entry shares one listener between its row and its icon, so a tap on either
        // runs the same action.
        final DialogClickListener2 videoClick = new DialogClickListener2(this, 1);
        entryVideo.setOnClickListener(videoClick);
        entryVideoIcon.setOnClickListener(videoClick);
        final DialogClickListener photoClick = new DialogClickListener(this, 0);
        entryPhoto.setOnClickListener(photoClick);
        entryPhotoIcon.setOnClickListener(photoClick);
        final ActionClickListener5 audioClick = new ActionClickListener5(this, 0);
        entryAudio.setOnClickListener(audioClick);
        entryAudioIcon.setOnClickListener(audioClick);
        mirroringButton.setOnClickListener(new MultiActionClickListener4(this, 1));

        // Paints both states once right away; later changes arrive through resume, tab selection
        // and the callbacks.
        updateConnectionStatus();
        updateWifiStatus();
    }
}
