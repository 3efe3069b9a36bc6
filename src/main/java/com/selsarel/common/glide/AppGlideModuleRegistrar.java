/*
 * Lets Glide load the app's own request types as image bytes. Glide calls applyOptions before it
 * builds itself, then registerComponents, where each request class is paired with a factory whose
 * loaders produce an InputStream. Glide's stock decoders then turn that stream into an image, so
 * none of these loaders decode anything themselves.
 */
package com.selsarel.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.music.common.glide.AudioThumbnailModelLoader;
import com.music.models.AudioThumbnailParams;
import com.selsarel.common.glide.modelloader.DBFavIconModelLoader;
import com.selsarel.common.glide.modelloader.DownloadTaskThumbnailModelLoader;
import com.selsarel.common.glide.modelloader.HistoryFavIconModelLoader;
import com.selsarel.common.glide.modelloader.LocalVideoThumbnailModelLoader;
import com.selsarel.common.glide.modelloader.RemoteVideoThumbnailModelLoader;
import com.selsarel.common.model.DownloadedTaskThumbnailLoadParam;
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.common.model.RemoteVideoThumbnailLoadParam;

import java.io.InputStream;

import app.cachekey.DownloadTask;
import app.cachekey.LocalMediaItem;
import app.cachekey.MediaItem;
import app.video.thumbnail.DownloadThumbnailLoader;
import app.video.thumbnail.HistoryFavIconLoader;
import app.video.thumbnail.LocalVideoThumbnailLoader;
import app.video.thumbnail.MediaThumbnailLoader;
import app.video.thumbnail.OnlineFavIconLoader;

/**
 * Registers the app's model loaders with Glide; declared in the manifest (meta-data "GlideModule"), which Glide
 * parses when no annotation-generated module is built.
 */
public class AppGlideModuleRegistrar implements GlideModule {

    /**
     * Left empty, so memory and disk cache sizes, decode format and every other builder setting
     * stay at Glide's defaults.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend puts a loader ahead of any already registered for the same model and data
        // classes, so for these request types Glide tries the app's loader before its built-in
        // ones.
        registry.prepend(LocalVideoThumbnailLoadParam.class, InputStream.class, new LocalVideoThumbnailModelLoader.Factory());
        // The factories built with a Context receive the one Glide passes into registerComponents.
        registry.prepend(RemoteVideoThumbnailLoadParam.class, InputStream.class, new RemoteVideoThumbnailModelLoader.Factory(context));
        registry.prepend(DownloadedTaskThumbnailLoadParam.class, InputStream.class, new DownloadTaskThumbnailModelLoader.Factory());
        registry.prepend(DBFavIconModelLoader.DBFavIconInfo.class, InputStream.class, new DBFavIconModelLoader.Factory(context));
        registry.prepend(HistoryFavIconModelLoader.HistoryFavIconInfo.class, InputStream.class, new HistoryFavIconModelLoader.Factory(context));
        registry.prepend(AudioThumbnailParams.class, InputStream.class, new AudioThumbnailModelLoader.Factory());
        registry.prepend(MediaItem.class, InputStream.class, new MediaThumbnailLoader.MediaThumbnailLoaderFactory());
        // Each prepend goes to the front, so entries lower in this method are tried earlier; since
        // Glide matches a model by class assignability, a model that fits two of these classes
        // gets the lower line's loader first.
        registry.prepend(LocalMediaItem.class, InputStream.class, new LocalVideoThumbnailLoader.LocalVideoThumbnailLoaderFactory());
        registry.prepend(DownloadTask.class, InputStream.class, new DownloadThumbnailLoader.DownloadThumbnailLoaderFactory());
        registry.prepend(HistoryFavIconLoader.HistoryKey.class, InputStream.class, new HistoryFavIconLoader.HistoryFavIconLoaderFactory(context));
        registry.prepend(OnlineFavIconLoader.IdModel.class, InputStream.class, new OnlineFavIconLoader.OnlineFavIconLoaderFactory(context));
    }
}
