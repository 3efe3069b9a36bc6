package com.selsarel.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.media.SourceHelper;
import app.mvp.base.Presenter;
import app.ui.listeners.DownloadTipsClickListener;
import app.ui.listeners.DownloadTipsPageListener;
import app.ui.listeners.DownloadTipsPagerAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * How to download from Facebook, Instagram, Twitter and TikTok: one tips page per app under an
 * icon tab bar, opened on the app given by the "app_type" extra (an AppType value), and a button
 * that opens the app of the page shown.
 */
public class DownloadFromAppTipsActivity extends VDBaseActivity<Presenter> {
    /** Source codes of the pages, in tab order: Facebook, Instagram, Twitter, TikTok. */
    public static final int[] APP_TYPES = {1, 2, 3, 4};

    /** Source code of the page shown; DownloadTipsPageListener keeps it in step. */
    public int appType;
    public ImageView appIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_from_app_tips);
        findViewById(R.id.iv_back).setOnClickListener(new DownloadTipsClickListener(this, 0));
        appIcon = findViewById(R.id.iv_app_icon);
        findViewById(R.id.btn_open_app).setOnClickListener(v -> openApp());

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new DownloadTipsPagerAdapter(this));
        viewPager.registerOnPageChangeCallback(new DownloadTipsPageListener(this));
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_icon, null, false);
            ImageView iconView = tabView.findViewById(R.id.iv_tab_icon);
            iconView.setImageResource(iconOf(APP_TYPES[position]));
            tab.setCustomView(tabView);
        }).attach();

        int requested = getIntent().getIntExtra("app_type", -1);
        for (int i = 0; i < APP_TYPES.length; i++) {
            if (SourceHelper.fromSourceCode(APP_TYPES[i]) == requested) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    private static int iconOf(int sourceCode) {
        switch (sourceCode) {
            case 1:
                return R.drawable.pic_icon_facebook;
            case 2:
                return R.drawable.pic_icon_instagram;
            case 3:
                return R.drawable.pic_icon_twitter;
            default:
                return R.drawable.pic_icon_tiktok;
        }
    }

    /**
     * Opens the first installed app of the page's source, or says none is installed.
     */
    private void openApp() {
        if (appType == 0) {
            return;
        }
        String packageName = SourceHelper.findInstalledPackage(appType, this);
        Intent launch = TextUtils.isEmpty(packageName) ? null : getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        } else {
            Toast.makeText(this, getString(R.string.download_no_app), Toast.LENGTH_SHORT).show();
        }
    }
}
