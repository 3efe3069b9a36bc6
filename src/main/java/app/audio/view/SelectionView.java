package app.audio.view;

import java.util.ArrayList;

import app.mvp.base.Presenter;

/**
 * Presenter of the import-audio screen: loads all audio on the device and filters a list by a
 * search text.
 */
public interface SelectionView extends Presenter  {
    void filterAudios(String query, ArrayList tracks);
    void loadAllAudios();
}
