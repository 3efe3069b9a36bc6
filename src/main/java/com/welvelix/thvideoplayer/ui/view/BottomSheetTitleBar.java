/*
 * Inflates a title bar layout into this LinearLayout, keeps its title TextView for setTitle, and
 * gives the back button a TitleBarCloseListener built with this bar.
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

import floatingwindow.TitleBarCloseListener;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 独立的字幕设置Main标题栏组件
 * 包含返回按钮和标题
 */
public class BottomSheetTitleBar extends LinearLayout {


    /**
     * Only stored by setOnBackClickListener; the back button's click is handled by the
     * TitleBarCloseListener set in the constructor.
     */
    public OnBackClickListener onBackClickListener;
    public final TextView titleView;

    public BottomSheetTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout's views as children, so rootView
        // is this bar itself.
        View rootView = inflater.inflate(R.layout.th_view_subtitle_title, this);

        // 获取标题TextView
        titleView = rootView.findViewById(R.id.tv_title);

        // 设置返回按钮点击事件
        ImageButton backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new TitleBarCloseListener(this));
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setTitle(String title) {
        // The check matters only if the inflated layout has no tv_title view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int titleResId) {
        if (titleView != null) {
            titleView.setText(titleResId);
        }
    }

}
