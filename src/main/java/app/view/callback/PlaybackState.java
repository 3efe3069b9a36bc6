/*
 * Presenter contract with a single setter for the DisplayMode.
 */
package app.view.callback;

import app.mvp.base.Presenter;
import com.selsarel.main.model.DisplayMode;

public interface PlaybackState extends Presenter {
    void setDisplayMode(DisplayMode mode);
}
