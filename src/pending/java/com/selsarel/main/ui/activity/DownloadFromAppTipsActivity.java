package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.listeners.ButtonClickListener;
import app.ui.listeners.DownloadTipsClickListener;
import app.ui.listeners.DownloadTipsPageListener;
import app.ui.listeners.DownloadTipsPagerAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * How to download from another app: one page of tips per app (Facebook, Instagram, Twitter,
 * TikTok), the selected app's icon, and a button that opens that app.
 */
public class DownloadFromAppTipsActivity extends VDBaseActivity<Presenter> {
    public static final Logger2 LOG = Logger2.createLogger(DownloadFromAppTipsActivity.class);
    /** Source codes of the apps, in page order (SourceHelper.fromSourceCode maps them to AppType). */
    public static final int[] APP_TYPES = {1, 2, 3, 4};

    public ImageView appIcon;
    /** Source code of the app whose page is shown. */
    public int appType = APP_TYPES[0];
    public ViewPager2 viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_from_app_tips);
        findViewById(R.id.iv_close).setOnClickListener(new DownloadTipsClickListener(this, 0));
        appIcon = findViewById(R.id.iv_app_icon);
        findViewById(R.id.btn_open_app).setOnClickListener(new ButtonClickListener(this, 0));

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new DownloadTipsPagerAdapter(this));
        viewPager.registerOnPageChangeCallback(new DownloadTipsPageListener(this));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        int[] titles = {R.string.facebook, R.string.instagram, R.string.twitter, R.string.tiktok};
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(titles[position])).attach();
    }
}
