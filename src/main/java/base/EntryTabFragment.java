package base;

import app.mvp.base.Presenter;

import com.selsarel.common.ui.fragment.VDTabFragment;

/**
 * Base of a main-screen tab that is an entry to another screen (the vault): showing the tab
 * reaches the page as onEntryVisited, selecting it as openEntry.
 */
public abstract class EntryTabFragment<P extends Presenter> extends VDTabFragment<P> {

    /**
     * Set by the page once its tab has been shown.
     */
    public boolean visited;

    @Override
    public void onActive() {
        super.onActive();
        onEntryVisited();
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        openEntry();
    }

    public abstract void onEntryVisited();

    public abstract void openEntry();
}
