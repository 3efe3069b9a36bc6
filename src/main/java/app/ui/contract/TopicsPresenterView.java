package app.ui.contract;

import app.mvp.base.Presenter;

/**
 * Two String callbacks; neither argument carries a nullness annotation.
 */
public interface TopicsPresenterView extends Presenter {

    void onDataSaved(String resourceId, String data);

    void onUrlLoaded(String name);
}
