/*
 * View contract that supplies a Context and receives video list results. These are a loaded state
 * with its non-null Comment list, per-item add, flag, hide and update calls, a status message with
 * a replaying flag, and clear and detach signals.
 */
package app.ui.contract;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import app.mvp.MvpView;
import comment.Comment;
import news.holder.VideoNewsState;

/**
 * MVP contract interfaces for news detail view.
 */
public interface NewsDetailView extends MvpView {

    Context getContext();

    void onVideosLoaded(@NonNull VideoNewsState model, @NonNull List<Comment> video);

    void onVideosCleared();

    void onVideoStatusUpdated(@NonNull String errorMsg, boolean replaying);

    void onVideoAdded(@NonNull VideoNewsState next);

    void onVideoFlagged(@NonNull VideoNewsState model, boolean completed);

    void onVideoHidden(@NonNull VideoNewsState holder);

    void onVideoUpdated(@NonNull VideoNewsState model);

    void onVideoDetached();
}
