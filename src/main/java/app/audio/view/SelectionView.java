package app.audio.view;

import java.util.ArrayList;

import app.mvp.base.Presenter;

/**
 * Presenter callbacks for when items are selected or selection is cancelled.
 */
public interface SelectionView extends Presenter  {
    void onItemsSelected(String changeType, ArrayList mediaGroups);
    void onCancel();
}
