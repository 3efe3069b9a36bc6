/*
 * Presenter-side receiver of per-video events. One method takes a loaded VideoNewsInfo, and the
 * rest take a non-null VideoNewsState, some with an int or a flag. The rename and failure methods
 * also take a nullable string. No method has a default body, so implementers must supply each one.
 */
package app.ui.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;

import app.mvp.base.Presenter;
import news.holder.VideoNewsState;

/**
 * MVP contract interfaces for news detail presenter.
 */
public interface NewsDetailPresenter extends Presenter {

    void onVideoLoaded(@NonNull VideoNewsInfo state);

    void onVideoRenamed(@NonNull VideoNewsState state, @Nullable String name);

    void onVideoStarted(@NonNull VideoNewsState state);

    void onVideoDownloaded(@NonNull VideoNewsState state);

    void onVideoPaused(@NonNull VideoNewsState state, int seek);

    void onVideoQueued(@NonNull VideoNewsState state, int pos);

    void onVideoToggled(@NonNull VideoNewsState state, boolean selected);

    void onVideoFailed(@NonNull VideoNewsState state, int errorCode, @Nullable String source);

    void onVideoMoved(@NonNull VideoNewsState state, int direction);

    void onVideoProgress(@NonNull VideoNewsState state, int progress);

    void onVideoCompleted(@NonNull VideoNewsState state);
}
