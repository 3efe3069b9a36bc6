package com.unity3d.ads.adplayer;

import android.content.Intent;
import android.view.View;

import app.ui2.WebBrowserHomeFragment;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.common.ui.view.TitleBar;



/**
 * The browser home's download-manager title button. (Its other cases, for owners of another version that
 * nothing builds it with, are dropped.)
 */
public final class DownloadManagerTitleButtonListener implements TitleBar.TitleButtonClickListener {
    public final Object owner;

    public DownloadManagerTitleButtonListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onTitleButtonClick(View v, TitleBar.TitleButtonInfo action, int buttonIndex) {
        WebBrowserHomeFragment browserHomeFragment = (WebBrowserHomeFragment) owner;
        browserHomeFragment.startActivity(new Intent(browserHomeFragment.requireContext(), DirectBrowserDownloadManagerActivity.class));
    }
}
