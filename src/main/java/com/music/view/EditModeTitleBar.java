/*
 * A custom title bar that inflates its layout into itself and keeps the close button, the select
 * button and the title text. It forwards taps on the two buttons to an optional Listener. Callers
 * set the title, swap the select icon and register the listener after construction.
 */
package com.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;


import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * A title bar view shown in edit mode.
 */
public class EditModeTitleBar extends RelativeLayout {
    public final ImageView closeButton;
    public final ImageView selectButton;
    public final TextView titleText;

    /**
     * This may stay null, and then taps on either button are ignored.
     */
    public Listener listener;

    public EditModeTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Because attachToRoot is true, the layout's children become children of this
        // RelativeLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.title_bar_edit_mode, this, true);
        closeButton = root.findViewById(R.id.iv_close);
        selectButton = root.findViewById(R.id.iv_select);
        titleText = root.findViewById(R.id.tv_title);

        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });

        selectButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectAll();
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Only the select button's image changes. Its click still calls onSelectAll.
     */
    public void setIconResId(int resId) {
        selectButton.setImageResource(resId);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSelectAll();

        void onClose();
    }
}
