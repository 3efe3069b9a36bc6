/*
 * Linear layout that inflates its layout into itself, keeps the device name text, an icon and a
 * stop button, and wires a click handler onto the stop button. updateLayoutForOrientation reads
 * the current screen orientation, swaps the icon and gives the name text and stop button one
 * shared top margin. An action listener can be stored through its setter.
 */
package com.welvelix.thvideoplayer.activity;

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

public class VideoRemotePlayView extends LinearLayout {
    public final TextView deviceNameView;
    public final ImageView icon;
    public final Button stopButton;
    public final Context context;

    public VideoRemotePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with this view as root attaches the children here and returns this view, so
        // the lookups below search its own children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.th_view_video_remote_play, this);
        deviceNameView = view.findViewById(R.id.tv_play_device);
        icon = view.findViewById(R.id.iv_remote_play);
        stopButton = view.findViewById(R.id.ib_stop_remote_play);
        stopButton.setOnClickListener(new h9.a_2(this, 2));
    }

    /**
     * Applies one pixel top margin to both the device name view and the stop button, then sets the
     * params back so the change takes effect. The cast assumes the inflated layout gave both views
     * margin-capable params, or it throws ClassCastException.
     */
    private void setLayoutParams(int topMargin) {
        MarginLayoutParams deviceNameViewLayoutParams = (MarginLayoutParams) deviceNameView.getLayoutParams();
        deviceNameViewLayoutParams.topMargin = topMargin;
        deviceNameView.setLayoutParams(deviceNameViewLayoutParams);

        MarginLayoutParams stopButtonLayoutParams = (MarginLayoutParams) stopButton.getLayoutParams();
        stopButtonLayoutParams.topMargin = topMargin;
        stopButton.setLayoutParams(stopButtonLayoutParams);
    }

    /**
     * Landscape gets the land icon and a 16 dp margin, portrait the regular icon and a 32 dp
     * margin, both converted through dpToPx. Any other orientation value leaves icon and margins
     * as they were.
     */
    public final void updateLayoutForOrientation() {
        int orientation = AndroidUtils.getScreenOrientation(context);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            icon.setImageResource(R.drawable.ic_vector_remote_play_land);
            setLayoutParams(DensityUtils.dpToPx(16.0F));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            icon.setImageResource(R.drawable.ic_vector_remote_play);
            setLayoutParams(DensityUtils.dpToPx(32.0F));
        }
    }

    public interface ActionListener {
    }

    public void setActionListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * Starts null and is replaced by whatever setActionListener receives.
     */
    public ActionListener listener;
}
