/*
 * Base for the cast screens. After the parent's onCreate it sets a light status bar and adapts the
 * navigation bar to the player background colour. It returns 13 as the decor flags and hands the
 * parent the view with id root_view as the content view.
 */
package com.welvelix.thvideoplayer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import app.util2.AppUtils;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public class BaseCastActivity<P extends Presenter> extends ThemedBaseActivity<P> {
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // getWindow is read after super.onCreate so that the parent's window setup has already
        // run.
        Window window2 = getWindow();
        AppUtils.setLightStatusBar(window2,true);
        AppUtils.setNavigationBarColorAdaptive(window2,getColor(R.color.th_video_player_bg_color));
    }

    @Override
    public int getDecorFlags()
    {
        return 13;
    }

    @Override
    @Nullable
    public View getContentView2(){
        // This returns null when the current layout has no root_view, so callers must handle a
        // missing view.
        return findViewById(com.ironsource.adqualitysdk.sdk.R.id.root_view);
    }
}
