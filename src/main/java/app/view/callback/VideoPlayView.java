/*
 * View contract for a playback screen: task status, play position against duration, speed, storage
 * figures and move notifications, and playing the entry at a position in a TaskCursor with a
 * Bundle of extras.
 */
package app.view.callback;

import android.content.Context;
import android.os.Bundle;

import app.download.db.TaskCursor;
import app.mvp.MvpView;

public interface VideoPlayView extends MvpView {
    void showTaskStatus(int state, int progress, int count, long speed);
    void showPlayProgress(long position, long duration);
    void playVideo(TaskCursor cursor, Bundle extras, int position);
    void hideLoading();
    void showSpeed(long speed);
    void showStorageInfo(long usedSize, long freeSize, long totalSize, long requiredSize);
    void notifyItemMoved(int from, int to);
    Context getContext();
}
