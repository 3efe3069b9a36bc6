package com.selsarel.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.mvp.base.Presenter;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

/**
 * Plays an online video URL before (or while) it is downloaded. The player base reads the single
 * item from the "url_data" extra; its extras bundle (isM3u8, refererListStr, groupId) travels with
 * the item to the player.
 */
public class PreviewOnlineVideoActivity extends ThVideoViewActivity<Presenter> {

    public static void start(Activity activity, String url, String name, String thumbnailUrl, String headerJson,
                             Bundle extras, boolean skipSlideTipShow, boolean showControllerWhenOpen) {
        UriData uriData = new UriData(Uri.parse(url), name);
        uriData.thumbnailUrl = thumbnailUrl;
        uriData.headerJson = headerJson;
        uriData.extras = extras;
        Intent intent = new Intent(activity, PreviewOnlineVideoActivity.class);
        intent.putExtra("url_data", uriData);
        intent.putExtra("skip_slide_tip_show", skipSlideTipShow);
        intent.putExtra("show_controller_when_open", showControllerWhenOpen);
        activity.startActivity(intent);
    }
}
