package com.selsarel.main.ui.activity;

import android.os.Bundle;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.ViewActionClickListener;

import app.mvp.base.Presenter;
import app.ui.listeners.GuideActionClickListener;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Screen mirroring guide, opened from the cast tab: opens the system cast settings (or a route
 * chooser) and the screen mirroring help.
 */
public class ScreenMirroringGuideActivity extends ThemedBaseActivity<Presenter> {
    // Read by the click listeners of this screen.
    public static final int DEFAULT_VALUE = 0;
    public static final int REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_mirroring_guide);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.title_screen_mirroring)
                .showBackButton(R.drawable.th_ic_vector_arrow_back, v -> finish())
                .apply();

        // Kind 0 opens the system cast settings, kind 2 the help screen.
        findViewById(R.id.btn_open_cast_settings).setOnClickListener(new GuideActionClickListener(this, 0));
        findViewById(R.id.btn_screen_mirroring_help).setOnClickListener(new ViewActionClickListener(this, 2));
    }
}
