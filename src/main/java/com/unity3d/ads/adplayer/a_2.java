package com.unity3d.ads.adplayer;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.logging.Logger2;
import app.ui2.WebBrowserHomeFragment;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.common.ui.view.TitleBar;



/**
 * The browser home's download-manager title button. (Its other cases, for owners of another version that
 * nothing builds it with, are dropped.)
 */
public final class a_2 implements TitleBar.TitleButtonClickListener {
    public final Object b;

    public a_2(Object owner) {
        this.b = owner;
    }

    @Override
    public final void onTitleButtonClick(View v, TitleBar.TitleButtonInfo action, int buttonIndex) {
        WebBrowserHomeFragment browserHomeFragment = (WebBrowserHomeFragment) b;
        Logger2 logger = WebBrowserHomeFragment.logger;
        Fragment fragment = browserHomeFragment;
        fragment.startActivity(new Intent(fragment.requireContext(), DirectBrowserDownloadManagerActivity.class));
    }
}
