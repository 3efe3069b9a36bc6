/*
 * Serves two unrelated callback roles through one untyped target whose real type depends on which
 * interface method runs. As a settings callback the target must be an EnabledStateCallback, and a
 * settings row with a non-empty subtitle name is reported to the controller's UI handler as not
 * showing. As a rename listener the target must be a BaseLocalBottomMenuPresenter, and the rename
 * result is handed to a MediaScanResultTask on the main thread.
 */
package app.tasks;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.presenter.tasks.MediaScanResultTask;
import app.util2.VideoUriUtils;

public final class HideSubtitleCallback implements SubtitleSettingsCallback, VideoUriUtils.RenameListener {
    public final Object target;

    @Override
    public void onItemDeleted(VideoUriUtils.RenameResult renameResult) {
        Logger2 logger2 = BaseLocalBottomMenuPresenter.logger;
        AppContext.runOnMainThread(new MediaScanResultTask((BaseLocalBottomMenuPresenter) this.target, renameResult));
    }

    public HideSubtitleCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onSettingsChanged(SubtitleSettingsInfo subtitleSettingsInfo) {
        // Null settings, an empty name or a missing UI handler produce no notification.
        SubtitleController subtitleController = ((EnabledStateCallback) this.target).controller;
        if (subtitleController.uiHandler != null && subtitleSettingsInfo != null) {
            if (!(subtitleSettingsInfo.name == null || subtitleSettingsInfo.name.isEmpty())) {
                subtitleController.uiHandler.notifyPageChanged(subtitleSettingsInfo.name, false);
            }
        }
    }
}
