/*
 * Adapts three callback interfaces to one stored target, and each method casts that target to the
 * type it expects: a volume result callback, a browser fragment or a music fragment. Only the
 * method whose type matches the real target can run without a ClassCastException, so an instance
 * works only in the role its target fits.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import app.player2.ResultCallback2;
import app.ui2.BrowserFragment;
import app.music.fragments.BaseMusicFragment;
import app.player2.VolumeResultCallback;
import app.logging.Logger2;

public final class CallbackDelegate implements TitleBar.TitleButtonClickListener, androidx.fragment.app.FragmentResultListener, ResultCallback2 {
    public final Object target;

    public CallbackDelegate(Object target) {
        this.target = target;
    }

    @Override // app.player2.ResultCallback2
    public void onResult(Object result) {
        Boolean bool = (Boolean) result;
        VolumeResultCallback videoPreviewActivity = (VolumeResultCallback) this.target;
        // Boolean.TRUE.equals turns a null or false result into false, so a missing answer reads
        // as false.
        videoPreviewActivity.onResult(Boolean.TRUE.equals(bool));
    }

    @Override // com.welvelix.common.ui.view.TitleBar.TitleButtonClickListener
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonIndex) {
        BrowserFragment browserFragment = (BrowserFragment) this.target;
        Logger2 logger = BrowserFragment.LOG;
        // Any title button click, whatever its index, ends edit mode.
        browserFragment.setEditMode(false);
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String requestKey, Bundle bundle) {
        BaseMusicFragment baseMusicFragment = (BaseMusicFragment) this.target;
        // Results under other keys are ignored; for "audio_options" the bundle supplies the item
        // index and the chosen option string.
        if (requestKey.equals("audio_options")) {
            baseMusicFragment.onOptionSelected(bundle.getInt("index"), bundle.getString("clicked_option"));
        }
    }
}
