package app.download.list;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

import app.media.SelectionState;

/**
 * Selects the browser tab whose index is stored in item.count.
 */
public final class TabSwitchClickListener implements View.OnClickListener {

    public final WebTabAdapter owner;
    public final SelectionState item;

    public TabSwitchClickListener(WebTabAdapter owner, SelectionState item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ((WebBrowserManageTabActivity)owner.tabListener.activity).presenterDelegate
                .getPresenter().selectTab(this.item.count);
    }
}
