/*
 * Remote-playback panel that inflates its layout into itself, keeps the device label, remote icon
 * and stop button, and swaps the icon and top margins to suit screen orientation. Callers invoke
 * updateForOrientation after a configuration change; it reads the current orientation and pushes
 * one margin to both label and button through setLayoutParams.
 */
package com.welvelix.thvideoplayer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

@SuppressLint("ViewConstructor")
public class VideoRemotePlayView extends LinearLayout {

    public ActionListener actionListener;
    public final Context context;
    public final TextView playDeviceText;
    public final ImageView remotePlayIcon;
    public final Button stopButton;

    public VideoRemotePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.th_view_video_remote_play, this);

        playDeviceText = view.findViewById(R.id.tv_play_device);
        remotePlayIcon = view.findViewById(R.id.iv_remote_play);
        stopButton = view.findViewById(R.id.ib_stop_remote_play);
        stopButton.setOnClickListener(v -> {
        });
    }

    /**
     * Only landscape and portrait are handled; any other orientation value leaves the icon and
     * margins as they were. Landscape uses a 16dp top margin, portrait 32dp, converted to pixels
     * first.
     */
    public final void updateForOrientation() {
        int orientation = AndroidUtils.getScreenOrientation(context);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            remotePlayIcon.setImageResource(R.drawable.ic_vector_remote_play_land);
            setLayoutParams(DensityUtils.dpToPx(16));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            remotePlayIcon.setImageResource(R.drawable.ic_vector_remote_play);
            setLayoutParams(DensityUtils.dpToPx(32));
        }
    }

    /**
     * Overloads View.setLayoutParams by taking an int; the calls inside on the child views are the
     * framework method.
     */
    private void setLayoutParams(int topMargin) {
        // Both views' params are cast to MarginLayoutParams, and reassigning them with
        // setLayoutParams is what requests a relayout so the new margin takes effect.
        MarginLayoutParams playDeviceTextLayoutParams = (MarginLayoutParams) playDeviceText.getLayoutParams();
        playDeviceTextLayoutParams.topMargin = topMargin;
        playDeviceText.setLayoutParams(playDeviceTextLayoutParams);

        MarginLayoutParams stopBtnLayoutParams = (MarginLayoutParams) stopButton.getLayoutParams();
        stopBtnLayoutParams.topMargin = topMargin;
        stopButton.setLayoutParams(stopBtnLayoutParams);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener{

    }
}
