package callback;

import app.mvp.base.Presenter;

/**
 * Presenter of the import videos screen (ImportVideosPresenter), as ImportVideosActivity calls it.
 */
public interface ImportVideosPresenterContract extends Presenter {
    /**
     * Loads the device's videos in the background and hands them to the view's showItems.
     */
    void loadVideos();
}
