package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.iptv.ui.MultiActionClickListener2;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 视频播放器 - 锁 按钮
 */
public class LockView extends RelativeLayout {

    public final ImageView lockButton;

    public LockViewCallback lockCallback;

    public LockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With a non-null root and no attach flag, inflate attaches the layout and returns the
        // root. The click listener therefore covers this whole LockView.
        View lockViewContainer = LayoutInflater.from(context).inflate(R.layout.th_view_lock, this);
        // The action code 2 selects what this listener does.
        lockViewContainer.setOnClickListener(new MultiActionClickListener2(this, 2));
        lockButton = lockViewContainer.findViewById(R.id.btn_lock_unlock);
    }

    public void setLockViewCallback(LockViewCallback lockCallback) {
        this.lockCallback = lockCallback;
    }

    /** Shows the lock button, running the animation when one is given. */
    public void show(@Nullable Animation animation) {
        setVisibility(VISIBLE);
        if (animation != null) {
            startAnimation(animation);
        }
    }

    /** Hides the lock button, running the animation when one is given. */
    public void hide(@Nullable Animation animation) {
        if (animation != null) {
            startAnimation(animation);
        }
        setVisibility(GONE);
    }

    public interface LockViewCallback {
        /** The lock button was clicked: the owner flips its lock state. */
        void toggleLockStateAndNotify();
    }

}
