/*
 * Shows a bar for the current IPTV channel, with a logo, a title and close, previous, play/pause
 * and next buttons. Clicks on the buttons and on the bar itself go to an optional ActionListener.
 * While the bar is visible and a playback session is set, a runnable on the main looper reads the
 * session's UI state every 500 ms and binds it. The logo is reloaded only when the channel id
 * changes. Detaching removes the pending refresh.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

import app.iptv.player.IptvLivePlaybackSession;
import app.iptv.player.PlaybackStateValue;
import app.iptv.player.PlayerStateKtKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import iptv.model.Channel;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * IPTV 播放器浮层控制条
 */
public class IptvPlayerBarView extends LinearLayout {

    public final ImageView channelLogo;
    public final TextView titleText;
    public final ImageView playPauseButton;

    @Nullable
    public ActionListener actionListener;

    /**
     * Bound to the main looper, so the refresh runs on the UI thread whatever thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * No channel id can differ from this starting value in the first check unless a channel really
     * has this id, so the first bind loads the logo.
     */
    public long lastCoverId = Long.MIN_VALUE;  // 保证首次比较不相等

    @Nullable
    public IptvLivePlaybackSession playerViewModel;

    private static final int UPDATE_INTERVAL_MS = 500;

    // 可见时定时刷新播放状态
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public final void run() {
            if (getVisibility() != View.VISIBLE) {
                return;
            }
            IptvLivePlaybackSession playerViewModel = IptvPlayerBarView.this.playerViewModel;
            if (playerViewModel == null) {
                return;
            }

            PlaybackStateValue playerState = playerViewModel.getUiState().getValue();
            bindPlayerState(playerState);
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public IptvPlayerBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.th_view_iptv_player_bar, this, true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary_bg_color_for_table));

        channelLogo = findViewById(R.id.iv_channel_logo);
        titleText = findViewById(R.id.tv_title);
        playPauseButton = findViewById(R.id.iv_play_pause);

        View btnClose = findViewById(R.id.iv_close);
        View btnPrevious = findViewById(R.id.iv_previous);
        View btnNext = findViewById(R.id.iv_next);

        // Each click goes to the action listener, if one is set.
        btnClose.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onCloseClicked();
        });

        btnPrevious.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onPreviousClicked();
        });

        playPauseButton.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onPlayPauseClicked();
        });

        btnNext.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onNextClicked();
        });

        // This listener is on the bar itself, so it gets taps that no child button handles.
        setOnClickListener(v -> {
            if (actionListener != null) actionListener.onBarClicked();
        });
    }

    /**
     * A state with no channel leaves the title, icon and logo as they are.
     */
    public final void bindPlayerState(PlaybackStateValue state) {
        Channel channel = state.getChannel();
        if (channel == null) {
            return;
        }

        String title = channel.title == null ? "" : channel.title;
        titleText.setText(title);

        // 根据播放状态切换 播放 / 暂停 图标
        int playPauseIcon = PlayerStateKtKt.isActiveState(state.getState())
                ? R.drawable.ic_vector_card_pause
                : R.drawable.ic_vector_card_play;
        playPauseButton.setImageResource(playPauseIcon);

        // 频道变化时才重新加载台标
        if (lastCoverId != channel.id) {
            lastCoverId = channel.id;

            // Glide.with(this) ties the load to this view. The same gray drawable shows while
            // loading and when loading fails.
            RequestBuilder<Drawable> load = Glide.with(this).load(channel.logoUrl);
            RequestBuilder<Drawable> load2 = load.placeholder(R.drawable.ic_vector_video_thumbnail_default_gray);
            RequestBuilder<Drawable> load3 = load2.error(R.drawable.ic_vector_video_thumbnail_default_gray);
            load3.into(channelLogo);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Without this, a pending refresh would keep running after the view leaves the window.
        handler.removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

    public void setOnIptvPlayerBarActionListener(@Nullable ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onCloseClicked();

        void onPreviousClicked();

        void onPlayPauseClicked();

        void onNextClicked();

        void onBarClicked();
    }

}
