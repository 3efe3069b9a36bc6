package base;

import androidx.annotation.NonNull;

import com.selsarel.common.ui.fragment.VDTabFragment;
import com.welvelix.common.ui.view.TitleBar;

import app.mvp.base.Presenter;

/**
 * Base of the main screen's tab pages. The tab delegate's onActive/onDeActive reach the page as
 * onActivated/onInactivated, and the styled title bar is handed to setupTitleBar.
 */
public abstract class BaseMainTabFragment<P extends Presenter> extends VDTabFragment<P> {

    /**
     * Set by the page while it is the shown tab.
     */
    public boolean active;

    @Override
    public void onActive() {
        super.onActive();
        onActivated();
    }

    @Override
    public void onDeActive() {
        super.onDeActive();
        onInactivated();
    }

    public void onActivated() {
    }

    public void onInactivated() {
    }

    @Override
    public void initTitle(@NonNull TitleBar titleBar) {
        setupTitleBar(titleBar);
    }

    public void setupTitleBar(@NonNull TitleBar titleBar) {
    }

    /**
     * Redraws the page after a state change that is not a data load, such as the licence.
     */
    public void refreshViews() {
    }
}
