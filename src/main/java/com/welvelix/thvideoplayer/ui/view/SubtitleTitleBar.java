/*
 * A title bar view that inflates a layout with a title text and a back button into itself. Back
 * button clicks go through the static onBackButtonClick to the OnBackClickListener, if one is set;
 * with none set, a click does nothing. The title can be set from a string or from a string
 * resource.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

public class SubtitleTitleBar extends LinearLayout {
    public final TextView titleView;
    public OnBackClickListener onBackClickListener;

    public SubtitleTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this bar as the root attaches the layout's children to the bar and
        // returns the bar itself, so the lookups below search those children.
        final View root = LayoutInflater.from(context).inflate(R.layout.th_view_subtitle_title, this);
        titleView = root.findViewById(R.id.tv_title);
        ImageButton backButton = root.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SubtitleTitleBar.onBackButtonClick(SubtitleTitleBar.this, view);
            }
        });
    }

    /**
     * The listener is read when the click happens, so a listener set after construction still gets
     * clicks.
     */
    public static void onBackButtonClick(SubtitleTitleBar subtitleTitleBar, View view) {
        if (subtitleTitleBar.onBackClickListener != null) {
            subtitleTitleBar.onBackClickListener.onBackClick();
        }
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * resId must name a string resource, which setText(int) resolves.
     */
    public void setTitle(int resId) {
        if (this.titleView != null) {
            this.titleView.setText(resId);
        }
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
