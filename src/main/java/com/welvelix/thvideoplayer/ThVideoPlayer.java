/*
 * Static entry point of the video player. The host app calls init with an InitParam of provider
 * callbacks, and the rest of the player reads it back through getInitParam. The openVideoPlayer
 * overloads start ThVideoViewActivity with either one UriData or a list of them as an Intent
 * extra. InitParamBuilder fills an InitParam one provider at a time. Background playback is
 * stopped through the shared VideoPlayerControllerHolder.
 */
package com.welvelix.thvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.common.BackgroundPlaybackUiProvider;
import com.welvelix.thvideoplayer.common.CastFailedFeedbackActionProvider;
import com.welvelix.thvideoplayer.common.CommonParamProvider;
import com.welvelix.thvideoplayer.common.CustomSideButtonActionProvider;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.common.FileActionProvider;
import com.welvelix.thvideoplayer.common.OpenPlaybackActivityProvider;
import com.welvelix.thvideoplayer.common.OpenSubtitleUserAgentProvider;
import com.welvelix.thvideoplayer.common.VideoAdActionProvider;
import com.welvelix.thvideoplayer.common.VideoDurationActionProvider;
import com.welvelix.thvideoplayer.common.VideoThumbnailActionProvider;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.util.ArrayList;

/**
 * 视频播放器
 */
public class ThVideoPlayer {

    /**
     * Starts as an InitParam with every provider null, so getInitParam returns an object even
     * before init is called.
     */
    private static InitParam sInitParam = new InitParam();

    /**
     * 初始化播放器参数
     */
    public static void init(@NonNull InitParam initParam) {
        // Replaces the whole parameter set; providers not set on the new InitParam become null,
        // even if an earlier init had set them.
        sInitParam = initParam;
    }

    /**
     * 获取初始化参数
     *
     * @return InitParam
     */
    public static InitParam getInitParam() {
        return sInitParam;
    }

    /**
     * 播放视频
     *
     * @param context Context
     * @param urlData UriData
     */
    public static void openVideoPlayer(Context context, UriData urlData) {
        Intent intent = new Intent(context, ThVideoViewActivity.class);
        // Starting an activity from a non-Activity context such as an Application or Service needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The extra key "url_data" must match the key ThVideoViewActivity reads a single item
        // from.
        intent.putExtra("url_data", urlData);
        context.startActivity(intent);
    }

    /**
     * 播放视频列表
     *
     * @param context     Context
     * @param urlDataList ArrayList<UriData>
     */
    public static void openVideoPlayer(Context context, ArrayList<UriData> urlDataList) {
        Intent intent = new Intent(context, ThVideoViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A list goes under its own key, "url_data_list", so the activity can tell single-item and
        // list playback apart.
        intent.putExtra("url_data_list", urlDataList);
        context.startActivity(intent);
    }

    /**
     * Stop background video playback if enabled
     */
    public static void stopBackgroundVideoPlaybackIfEnabled() {
        VideoPlayerControllerHolder.getInstance().stopBackgroundVideoPlaybackIfEnabled();
    }

    /**
     * Bundle of optional callbacks the player uses to reach into the host app; any provider left
     * unset stays null.
     */
    public static class InitParam {
        public VideoThumbnailActionProvider videoThumbnailActionProvider;
        public VideoDurationActionProvider videoDurationActionProvider;
        public FavoriteActionProvider favoriteDataProvider;
        public CastFailedFeedbackActionProvider castFailedFeedbackActionProvider;
        public VideoAdActionProvider videoAdActionProvider;
        public CustomSideButtonActionProvider customSideButtonActionProvider;
        public FileActionProvider fileActionProvider;
        public CommonParamProvider commonVideoPlayerParams;
        public BackgroundPlaybackUiProvider backgroundPlaybackUiProvider;
        public OpenSubtitleUserAgentProvider openSubtitleUserAgentProvider;
        public OpenPlaybackActivityProvider openPlaybackActivityProvider;
    }

    /**
     * Each setter writes into one InitParam and returns the builder, so the calls can be chained
     * in any order.
     */
    public static class InitParamBuilder {
        private final InitParam mInitParam = new InitParam();

        public InitParamBuilder setVideoThumbnailActionProvider(VideoThumbnailActionProvider videoThumbnailActionProvider) {
            mInitParam.videoThumbnailActionProvider = videoThumbnailActionProvider;
            return this;
        }

        public InitParamBuilder setVideoDurationActionProvider(VideoDurationActionProvider videoDurationActionProvider) {
            mInitParam.videoDurationActionProvider = videoDurationActionProvider;
            return this;
        }

        public InitParamBuilder setFavoriteDataProvider(FavoriteActionProvider favoriteActionProvider) {
            mInitParam.favoriteDataProvider = favoriteActionProvider;
            return this;
        }

        public InitParamBuilder setFileActionProvider(FileActionProvider fileActionProvider) {
            mInitParam.fileActionProvider = fileActionProvider;
            return this;
        }

        public InitParamBuilder setCastFailedFeedbackActionProvider(CastFailedFeedbackActionProvider castFailedFeedbackActionProvider) {
            mInitParam.castFailedFeedbackActionProvider = castFailedFeedbackActionProvider;
            return this;
        }

        /**
         * Despite its name, this setter fills the general videoAdActionProvider field.
         */
        public InitParamBuilder setVideoPausedNativeAdActionProvider(VideoAdActionProvider videoAdActionProvider) {
            mInitParam.videoAdActionProvider = videoAdActionProvider;
            return this;
        }

        public InitParamBuilder setCustomSideButtonActionProvider(CustomSideButtonActionProvider customSideButtonActionProvider) {
            mInitParam.customSideButtonActionProvider = customSideButtonActionProvider;
            return this;
        }

        public InitParamBuilder setCommonVideoPlayerParams(CommonParamProvider provider) {
            mInitParam.commonVideoPlayerParams = provider;
            return this;
        }

        public InitParamBuilder setBackgroundPlaybackUiProvider(BackgroundPlaybackUiProvider provider) {
            mInitParam.backgroundPlaybackUiProvider = provider;
            return this;
        }

        public InitParamBuilder setOpenSubtitleUserAgentProvider(OpenSubtitleUserAgentProvider provider) {
            mInitParam.openSubtitleUserAgentProvider = provider;
            return this;
        }

        public InitParamBuilder setOpenPlaybackActivityProvider(OpenPlaybackActivityProvider provider) {
            mInitParam.openPlaybackActivityProvider = provider;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * object already returned.
         */
        public InitParam build() {
            return mInitParam;
        }
    }
}
