/*
 * Forwards a click to the presenter reached through the owning adapter's tab listener, passing the
 * item's group id.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

import com.selsarel.main.model.TabGroup;

/**
 * Selects the browser tab whose group id is stored in the item.
 */
public final class TabSwitchClickListener implements View.OnClickListener {

    public final WebTabAdapter owner;
    public final TabGroup item;

    public TabSwitchClickListener(WebTabAdapter owner, TabGroup item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The presenter is looked up on each click, not cached at construction.
        owner.tabListener.presenterHolder
                .getPresenter().handleItemClick(this.item.getGroupId());
    }
}
