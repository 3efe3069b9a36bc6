package app.audio.view;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.mvp.MvpView;
import cache.ItemRecordC;
import cache.VideoRecord;

/**
 * View contract for added tracks, edit mode changes, deleted items and dismissal; list arguments
 * are non-null.
 */
public interface MediaDetailView extends MvpView{
    void onTrackAdded(@NonNull ArrayList<VideoRecord> mediaInfo, String path, ItemRecordC selectMap);

    void onEnterEdit();

    void onExitEdit();

    void setEditable(boolean visible);

    void onItemsDeleted(@NonNull ArrayList successful);

    void dismiss();

    void onFinished();

    Context getContext();
}
