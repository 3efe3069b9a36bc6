package com.selsarel.main.ui.activity;

import android.os.Bundle;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.mvp.base.Presenter;
import app.ui.listeners.HelpOrUnreadClickListener;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Help of the online IPTV playlist screen: how to add a playlist by link, file or text. Opened
 * from the browser home and from OnlineIptvPlaylistActivity.
 */
public class OnlineIptvPlaylistHelpActivity extends ThemedBaseActivity<Presenter> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_iptv_playlist_help);

        TitleBar titleBar = findViewById(R.id.title_bar);
        // Kind 0 of HelpOrUnreadClickListener closes this screen.
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.help)
                .showBackButton(R.drawable.th_ic_vector_title_close, new HelpOrUnreadClickListener(this, 0))
                .apply();
    }
}
