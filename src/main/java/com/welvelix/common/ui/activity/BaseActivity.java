/*
 * Hides the title bar, picks a screen orientation and, when a subclass supplies a tab descriptor,
 * creates a TabActivityDelegate and forwards lifecycle events to it. The delegate is built in
 * onCreate only if getTabDescriptor returns non-null. After that, onResume calls onActive, onPause
 * calls onDeActive and onSaveInstanceState passes the bundle to it, each skipped while the
 * delegate is null.
 */
package com.welvelix.common.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class BaseActivity extends ThinkActivity {
    /**
     * Stays null unless getTabDescriptor returned a descriptor during onCreate.
     */
    public TabActivityDelegate tabActivityDelegate;

    public boolean isPortraitLocked(){
        return true;
    }

    public final TabActivityDelegate getTabActivityDelegate() {
        if (tabActivityDelegate == null) {
            // Fails fast instead of returning null, so callers need no null check but must only
            // call this from activities that override getTabDescriptor.
            throw new IllegalStateException("Call getTabActivityDelegate() only when getTabDescriptor returns valid value!");
        }
        return tabActivityDelegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Turn off the title bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        boolean lockPortrait = isPortraitLocked();
        // Tablets (the is_tablet resource) always get an unspecified orientation. On other devices
        // portrait is forced only when isPortraitLocked is true and the API level is not exactly
        // 26 (O), where unspecified is used instead.
        if(getResources().getBoolean(R.bool.is_tablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
        if (lockPortrait) { // Lock the portrait orientation
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else { // Auto orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        }

        TabActivityDelegate.TabDescriptor tabDescriptor = getTabDescriptor();
        if (tabDescriptor != null) {
            tabActivityDelegate = new TabActivityDelegate(this, tabDescriptor);
            tabActivityDelegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        // The delegate is deactivated before the superclass pauses, mirroring onResume, where it
        // is activated only after the superclass resumes.
        if (tabActivityDelegate != null) {
            tabActivityDelegate.onDeActive();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabActivityDelegate != null) {
            tabActivityDelegate.onActive();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (tabActivityDelegate != null) {
            tabActivityDelegate.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The default null means no delegate; override to return a descriptor and enable the tab
     * delegate.
     */
    public TabActivityDelegate.TabDescriptor getTabDescriptor() {
        return null;
    }

}
