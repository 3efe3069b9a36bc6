/*
 * Overlay layout that inflates its lock screen content into itself, exposes the unlock button for
 * the owner to wire up, and stores a callback the owner sets.
 */
package com.welvelix.thvideoplayer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

@SuppressLint("ViewConstructor")
public class LockView extends RelativeLayout {
    public final ImageView unlockButton;
    public LockViewCallback callback;

    public LockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout and returns this view, so the click
        // listener lands on the whole LockView rather than a child.
        View view = LayoutInflater.from(context).inflate(R.layout.th_view_lock, this);
        view.setOnClickListener(mOnClickListener);

        unlockButton = view.findViewById(R.id.btn_lock_unlock);
    }

    public void setLockViewCallback(LockViewCallback lockViewCallback) {
        callback = lockViewCallback;
    }

    public interface LockViewCallback {
    }

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
