/*
 * Custom relative layout that inflates the lock layout into itself, handles clicks on the whole
 * view and keeps a reference to its lock/unlock icon; hosts register a callback through the
 * setter, which stores it in a public field.
 */
package com.welvelix.thvideoplayer.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.android.material.datepicker.o_2;

import oneplayer.local.web.video.player.downloader.vault.R;

public class LockView extends RelativeLayout {
    public final ImageView lockIcon;

    public LockViewCallback callback;

    public LockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With this view passed as root, the layout is attached here and this view is returned, so
        // the click listener and icon lookup below act on the whole widget.
        View view = LayoutInflater.from(context).inflate(R.layout.th_view_lock, this);
        view.setOnClickListener(new o_2(this, 1));
        lockIcon = view.findViewById(R.id.btn_lock_unlock);
    }

    public interface LockViewCallback {
    }

    public void setLockViewCallback(LockViewCallback lockViewCallback) {
        callback = lockViewCallback;
    }
}
