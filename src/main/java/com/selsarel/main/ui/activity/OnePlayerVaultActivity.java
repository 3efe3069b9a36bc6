package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.main.model.LockCancelEvent;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;
import app.mvp.base.Presenter;
import app.ui.listeners.FinishClickListener;
import app.ui.listeners.TabIconConfigurer;
import app.ui.listeners.VaultPagerAdapter;

import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Vault screen with two pages (the vault's video list and its folders) under a tab bar. It closes
 * when the passcode lock is cancelled, so its content is only shown past the lock.
 */
public class OnePlayerVaultActivity extends VDBaseActivity<Presenter> {
    public static final Logger2 LOG = Logger2.createLogger(OnePlayerVaultActivity.class);
    /** Tab icons by page position: the video list, then the folders. */
    public static final int[] TAB_RES_IDS = {R.drawable.ic_vector_download_file_video, R.drawable.ic_vector_folder};

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public View folderActionView;
    public TextView titleView;
    public VideoPlayerBarView videoPlayerBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AnalyticsTracker.config.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_one_player_vault);
        titleView = findViewById(R.id.tv_title);
        folderActionView = findViewById(R.id.ll_folder_title);
        findViewById(R.id.iv_back).setOnClickListener(new FinishClickListener(this));
        videoPlayerBarView = findViewById(R.id.view_video_player_bar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new VaultPagerAdapter(this, this));
        new TabLayoutMediator(tabLayout, viewPager, new TabIconConfigurer()).attach();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * In edit mode the tabs are hidden and paging is locked so the selection stays on one page.
     */
    public void setEditMode(boolean editMode) {
        tabLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        viewPager.setUserInputEnabled(!editMode);
        if (!editMode) {
            titleView.setText(R.string.vault);
        }
    }

    public void updateSelectedCount(int totalCount, int selectedCount) {
        titleView.setText(selectedCount + "/" + totalCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundAudioPlayInfoUpdate(BackgroundAudioPlayInfoUpdateEvent event) {
        LOG.debug("onBackgroundAudioPlayInfoUpdate");
        // The bar shows while a video plays in the background and is hidden otherwise.
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        if (controller != null && controller.isBackground) {
            if (videoPlayerBarView.getVisibility() != View.VISIBLE) {
                videoPlayerBarView.show();
            }
            videoPlayerBarView.refreshState();
        } else if (videoPlayerBarView.getVisibility() != View.GONE) {
            videoPlayerBarView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockCancelled(LockCancelEvent event) {
        finish();
    }
}
