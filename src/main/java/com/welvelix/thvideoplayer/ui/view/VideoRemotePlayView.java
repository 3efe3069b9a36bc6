/*
 * Shows a placeholder while video is cast to another device. The constructor inflates the cast
 * layout, hides its blur, mask and album-disc layers and sends taps on the stop and switch-device
 * buttons to a ClickDispatcher built with this view. updatePlayDeviceName() shows the target
 * device's name. The placeholder icon follows the current screen orientation, set at construction
 * and again through onOrientationChanged().
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.fullscreen.ClickDispatcher;

import oneplayer.local.web.video.player.downloader.vault.R;

public class VideoRemotePlayView extends FrameLayout {

    public interface ActionListener {
        void onStopClicked();
    }

    public static final int INITIAL_STATE = 0;

    public final TextView stopButton;
    public final TextView switchDeviceButton;
    public final ImageView placeholderIcon;
    public final TextView placeholderDevice;
    /**
     * Stored by setActionListener for the click handling.
     */
    public ActionListener actionListener;

    public VideoRemotePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.view_cast_active_placeholder, this, true);

        placeholderDevice = root.findViewById(R.id.tv_cast_placeholder_device);
        placeholderIcon = root.findViewById(R.id.iv_cast_placeholder_tv);
        switchDeviceButton = root.findViewById(R.id.btn_cast_switch_device);
        stopButton = root.findViewById(R.id.btn_cast_stop);

        int[] hideIds = new int[]{
                R.id.iv_cast_screen_blur,
                R.id.v_cast_screen_mask,
                R.id.fl_cast_album_disc,
        };
        // Each id is hidden only if the layout contains it; a missing view is skipped.
        for (int id : hideIds) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setVisibility(GONE);
            }
        }

        // The stop and switch-device buttons are used without a null check, so the layout must
        // provide both ids. Both buttons are given the same dispatcher type and argument.
        stopButton.setOnClickListener(new ClickDispatcher(this, 3));
        switchDeviceButton.setOnClickListener(new ClickDispatcher(this, 3));
        applyPlaceholderIcon();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** Shows the name of the device the video is cast to. */
    public void updatePlayDeviceName(String name) {
        // A missing device view makes this a no-op; the name is shown as given, including null.
        if (placeholderDevice != null) {
            placeholderDevice.setText(name);
        }
    }

    /** Picks the placeholder icon again for the new orientation. */
    public void onOrientationChanged() {
        applyPlaceholderIcon();
    }

    private void applyPlaceholderIcon() {
        if (placeholderIcon == null) {
            return;
        }
        // The icon is chosen by orientation at construction and again on onOrientationChanged.
        int orientation = getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including an undefined one, gets the portrait
        // icon.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            placeholderIcon.setImageResource(R.drawable.ic_vector_remote_play_land);
        } else {
            placeholderIcon.setImageResource(R.drawable.ic_vector_remote_play);
        }
    }
}
