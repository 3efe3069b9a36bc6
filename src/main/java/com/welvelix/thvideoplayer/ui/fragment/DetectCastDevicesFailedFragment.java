/*
 * Dialog explaining why cast device detection failed, chosen by an integer network state passed in
 * its arguments: 1 for Wi-Fi off, 2 for no network, 3 for VPN on, and anything else for a general
 * failure. onCreate reads the state, and onCreateView sets the icon, the two texts and the two
 * buttons for that state. Both network cases send the user to the system Wi-Fi settings and close
 * the dialog. The VPN case shows only OK, and the general case adds a feedback button only when a
 * feedback provider was supplied in the player's init parameters.
 */
package com.welvelix.thvideoplayer.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;

/**
 * Failed to detect screens available message.
 */
public class DetectCastDevicesFailedFragment extends BaseVideoPlayerDialogFragment {

    public static final String ARG_KEY_NETWORK_STATE = "network_state";

    public static final String FRAGMENT_TAG = "DetectCastDevicesFailedFragment";

    /**
     * Stays 0 when no arguments were set, which selects the general failure branch.
     */
    private int mCastDetectNetworkState;

    /**
     * Create instance.
     *
     * @param networkState wifi is not on / no internet / VPN is on
     * @return instance
     */
    public static DetectCastDevicesFailedFragment newInstance(int networkState) {
        // Stored in the arguments rather than a field, so the state survives the fragment being
        // recreated by the system.
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_NETWORK_STATE, networkState);
        DetectCastDevicesFailedFragment fragment = new DetectCastDevicesFailedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt yields 0 for a missing key, so a bundle without the state also shows the
            // general failure layout.
            mCastDetectNetworkState = arguments.getInt(ARG_KEY_NETWORK_STATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detect_cast_devices_failed, container);
        @SuppressLint("CutPasteId") Button cancelBtn = view.findViewById(R.id.btn_negative);
        @SuppressLint("CutPasteId") Button inputBtn = view.findViewById(R.id.btn_positive);

        ImageView iconImage = view.findViewById(R.id.iv_detect_failed);
        TextView desTv = view.findViewById(R.id.tv_detect_failed_description);
        TextView contentTv = view.findViewById(R.id.tv_detect_failed_title);

        switch (mCastDetectNetworkState) {
            // Wi-Fi is switched off
            case 1:
                desTv.setText(R.string.wifi_is_required);
                contentTv.setText(R.string.wifi_is_off);
                cancelBtn.setText(R.string.cancel);
                inputBtn.setText(R.string.turn_on);
                iconImage.setImageResource(R.drawable.ic_vector_wifi_off);
                cancelBtn.setOnClickListener(v -> dismiss());
                inputBtn.setOnClickListener(v -> {
                    // Dismissing right after opening settings keeps the stale message from still
                    // showing when the user returns.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    dismiss();
                });
                break;
            // No network connection
            case 2:
                contentTv.setText(R.string.no_wifi);
                desTv.setText(R.string.check_network_settings);
                iconImage.setImageResource(R.drawable.ic_vector_no_network);
                cancelBtn.setText(R.string.cancel);
                inputBtn.setText(R.string.check_now);
                cancelBtn.setOnClickListener(v -> dismiss());
                // Same action as the Wi-Fi-off case; only the texts and icon differ.
                inputBtn.setOnClickListener(v -> {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    dismiss();
                });
                break;
            // VPN is switched on
            case 3:
                contentTv.setText(R.string.message_play_on_tv_failed);
                desTv.setText(R.string.disable_vpn);
                iconImage.setImageResource(R.drawable.ic_vector_vpn_on);
                // With a VPN there is no settings shortcut, so only a single OK button remains.
                cancelBtn.setVisibility(View.GONE);
                inputBtn.setText(R.string.ok);
                inputBtn.setOnClickListener(v -> dismiss());
                break;
            default:
                // The provider is read once here to choose the layout and again at click time; the
                // feedback button does not dismiss the dialog.
                if (ThVideoPlayer.getInitParam().castFailedFeedbackActionProvider == null) {
                    cancelBtn.setVisibility(View.GONE);
                } else {
                    cancelBtn.setText(R.string.feedback);
                    cancelBtn.setOnClickListener(v -> ThVideoPlayer.getInitParam().castFailedFeedbackActionProvider.openCastFailedFeedbackPage(requireContext()));
                }
                inputBtn.setText(R.string.ok);
                inputBtn.setOnClickListener(v -> dismiss());
                break;
        }

        return view;
    }
}
