package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import app.util2.AppUtils;
import app.media3.StoragePermissionHelper;
import app.mvp.base.Presenter;
import app.permission.RuntimePermissionHelper;
import tracking.ActivityTracker;
import app.media.helper.AnalyticsTracker;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Common activity base.
 * Handles the screenshot flag and the storage permission helper.
 */
public abstract class VDBaseActivity<P extends Presenter> extends ThemedBaseActivity<P> {
    public StoragePermissionHelper permissionHelper;

    /*
     * Layouts without a title bar get one more decor flag
     */
    @Override
    public int getDecorFlags() {
        // This is looked up at call time. Before setContentView nothing is found, so the result is
        // 15.
        View titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            return 13;
        } else {
            return 15;
        }
    }

    /**
     * Returns the top-level content view.
     *
     * @return the root view of the layout
     */
    @Override
    public @Nullable
    View getContentView2() {
        // Returns the first child of the content frame, the frame itself when it has no children,
        // or null when there is no content frame.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        if (viewGroup == null) {
            return null;
        }
        if (viewGroup.getChildCount() == 0) {
            return viewGroup;
        } else {
            return viewGroup.getChildAt(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setNavigationBarLightByTheme(getWindow());
        // Screen capture is blocked unless allow_screenshot is true. A missing key counts as
        // allowed.
        if (!AnalyticsTracker.isScreenshotAllowed(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The launcher must be registered in onCreate, before the activity is started, or
        // registerForActivityResult throws.
        permissionHelper = new StoragePermissionHelper(this);
        // Result callback bound to the permission helper
        permissionHelper.manageExternalStoragePermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Back from the all-files access screen (API 30+ only): run the callback for the granted state
            (Environment.isExternalStorageManager() ? permissionHelper.onPermissionGranted : permissionHelper.onPermissionDenied).run();
        });
        // This is registered here and unregistered in onDestroy. Subclasses that override either
        // method must call super.
        permissionHelper.permissionValidator = new RuntimePermissionHelper(this, R.string.grant_permission);
        permissionHelper.permissionValidator.register();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while the activity is still in a valid state.
        permissionHelper.permissionValidator.unregister();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is told only after super.onResume has completed.
        ActivityTracker.notifyResumed(this);
    }

}
