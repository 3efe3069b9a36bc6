package com.unity3d.ads.adplayer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import app.logging.Logger2;
import app.dialog.MediaSelectBottomSheetFragment;
import app.ui2.WebBrowserHomeFragment;
import app.view.callback.PlaybackItem;
import app.view.callback.PlaybackItemReceiver;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.selsarel.main.ui.presenter.DownloadedSelectPresenter;
import com.welvelix.common.ui.view.TitleBar;

import insets.ViewInsets;
import insets.ViewInsetsListener;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * One adapter serves several callbacks, and each one casts b to a different owner type. Only call
 * the callback that matches the owner this instance was built with.
 */
public final class a_2 implements ViewInsetsListener, TabLayoutMediator.TabConfigurationStrategy, TitleBar.TitleButtonClickListener, FragmentResultListener, DownloadedListPresenter.ItemLoader.Callback {
    public final Object b;

    public a_2(Object owner) {
        this.b = owner;
    }

    @Override
    public final void onItemLoaded(PlaybackItem playbackItem) {
        PlaybackItemReceiver playbackItemReceiver = (PlaybackItemReceiver) ((DownloadedSelectPresenter) b).view;
        // A null view drops the loaded item without error.
        if (playbackItemReceiver == null) {
        } else {
            playbackItemReceiver.showPlaybackItem(playbackItem);
        }
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        DownloadFromAppTipsActivity activity = (DownloadFromAppTipsActivity) b;
        int[] appTypes = DownloadFromAppTipsActivity.APP_TYPES;
        // Only positions 0 to 3 get a custom icon view. Later tabs keep their default look.
        if (position < 4) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View inflate = inflater.inflate(R.layout.item_tab_icon, null, false);
            ImageView iconView = (ImageView) inflate.findViewById(R.id.iv_tab_icon);
            int appType = (appTypes[position] - 1);
            // Values 0 to 3 from w_2.a each pick an icon. Any other value sets resource 0.
            iconView.setImageResource(appType != 0 ? appType != 1 ? appType != 2 ? appType != 3 ? 0 : R.drawable.pic_icon_tiktok : R.drawable.pic_icon_twitter : R.drawable.pic_icon_instagram : R.drawable.pic_icon_facebook);
            tab.e = inflate;
            tab.d();
        }
    }

    @Override
    public final ViewInsets onApplyViewInsets(View view, ViewInsets windowInsets) {
        return AndroidWebViewContainer.b((AndroidWebViewContainer) b, view, windowInsets);
    }

    @Override
    public final void onTitleButtonClick(View v, TitleBar.TitleButtonInfo action, int buttonIndex) {
        WebBrowserHomeFragment browserHomeFragment = (WebBrowserHomeFragment) b;
        Logger2 logger = WebBrowserHomeFragment.logger;
        Fragment fragment = browserHomeFragment;
        fragment.startActivity(new Intent(fragment.requireContext(), DirectBrowserDownloadManagerActivity.class));
    }

    @Override
    public final void onFragmentResult(String key, Bundle bundle) {
        MediaSelectBottomSheetFragment fragment = (MediaSelectBottomSheetFragment) b;
        Logger2 logger = MediaSelectBottomSheetFragment.LOG;
        fragment.albumName = bundle.getString("args_selected_album_name");
        // albumName is already overwritten here, even when empty, but the rest of the selection
        // stays unchanged.
        if (TextUtils.isEmpty(fragment.albumName)) {
            return;
        }
        // lastTaskTime receives the album id.
        fragment.lastTaskTime = bundle.getLong("args_selected_album_id");
        fragment.albumNameText.setText(fragment.albumName);
        fragment.addIntoAlbumCheckBox.setChecked(true);
    }
}
