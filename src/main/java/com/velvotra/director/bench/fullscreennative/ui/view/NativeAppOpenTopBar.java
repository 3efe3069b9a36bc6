/*
 * A top bar for the app-open ad screen that shows this app's icon and label beside a continue
 * control and a loading spinner. It starts with the spinner shown and continue hidden. The hosting
 * activity swaps these and sets the public clickable flag. Taps on the content area reach the
 * callback only while clickable is true and a callback is set. The icon and label are read from
 * PackageManager on a background thread, then posted to the view's UI thread for display.
 */
package com.velvotra.director.bench.fullscreennative.ui.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.view.CircularProgressBar;

import oneplayer.local.web.video.player.downloader.vault.R;

public class NativeAppOpenTopBar extends FrameLayout {
    public static final int STATE_IDLE = 0;

    public final View continueView;
    public final CircularProgressBar progressBar;
    public final ImageView appIcon;
    public final TextView appName;

    public Callback callback;
    /**
     * Starts false, so taps are ignored until the owner enables them.
     */
    public boolean clickable;

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public NativeAppOpenTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_native_app_open_top_bar, this);
        continueView = rootView.findViewById(R.id.continue_view);
        progressBar = rootView.findViewById(R.id.pb_loading);
        appIcon = rootView.findViewById(R.id.iv_app_icon);
        appName = rootView.findViewById(R.id.tv_app_name);

        // Indeterminate because the bar shows waiting, not a measured amount.
        progressBar.setIndeterminate(true);
        continueView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);

        View viewContent = rootView.findViewById(R.id.v_content);

        viewContent.setOnClickListener(v -> {
            // Ignored while the loading indicator is shown, and when no callback is set.
            if (clickable && callback != null) {
                callback.onContinue();
            }
        });

        // PackageManager lookups run off the main thread; post hands the results back because
        // views may only be changed on the UI thread.
        new Thread(() -> {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);
            CharSequence name = packageManager.getApplicationLabel(applicationInfo);
            post(() -> {
                appIcon.setImageDrawable(icon);
                appName.setText(name);
            });
        }).start();
    }

    public interface Callback {
        void onContinue();
    }
}
