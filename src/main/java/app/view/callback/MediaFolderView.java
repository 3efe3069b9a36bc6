/*
 * View contract that shows one MediaFileInfo or a list of them between loading states, and
 * supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import java.util.List;

import app.media.MediaFileInfo;
import app.mvp.MvpView;

public interface MediaFolderView extends MvpView {
    void showLoading();
    void showFileInfo(MediaFileInfo info);
    void showFiles(List<MediaFileInfo> files);
    void hideLoading();
    Context getContext();
}
