package com.selsarel.main.ui.activity;

import android.os.Bundle;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.mvp.base.Presenter;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Help of the screen mirroring guide: what screen mirroring needs and what to do when no device
 * shows up. Opened from ScreenMirroringGuideActivity.
 */
public class ScreenMirroringHelpActivity extends ThemedBaseActivity<Presenter> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_mirroring_help);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.help)
                .showBackButton(R.drawable.th_ic_vector_arrow_back, v -> finish())
                .apply();
    }
}
