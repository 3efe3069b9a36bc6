package com.welvelix.thvideoplayer.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;

import app.mvp.base.Presenter;
import app.player.fullscreen.ActionClickListener;
import app.ui.click.PopupClickListener;
import com.welvelix.common.ui.view.TitleBar;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Cast solutions, opened from the cast guide: shows the flag solution, which the copy button puts
 * on the clipboard; back finishes.
 */
public class CastSolutionActivity extends BaseCastActivity<Presenter> {
    // Read by the click listeners of this screen.
    public static final int DEFAULT_FLAG = 0;
    public static final int REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cast_solution);

        TitleBar titleBar = findViewById(R.id.v_title_bar);
        int textColor = getColor(R.color.th_video_player_text_common_color_first);
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setBackgroundColor(getColor(R.color.th_video_player_bg_color));
        configure.setTitleTextColor(textColor);
        configure.setTitleButtonColor(textColor);
        configure.setTitleTypeface(TitleBar.TitleMode.View, Typeface.DEFAULT_BOLD);
        configure.setTitleText(TitleBar.TitleMode.View, R.string.title_cast_solutions);
        // PopupClickListener's default kind finishes this activity.
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new PopupClickListener(this, 2));
        configure.apply();

        // ActionClickListener's default kind copies the flag solution.
        findViewById(R.id.btn_copy).setOnClickListener(new ActionClickListener(this, 3));
    }
}
