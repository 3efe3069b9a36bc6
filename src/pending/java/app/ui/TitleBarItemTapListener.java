/*
 * Click listener that reports the clicked view, with the menu item fixed at construction, to a
 * TitleBar MenuItemClickListener, which decides what the item does.
 */
package app.ui;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class TitleBarItemTapListener implements View.OnClickListener {
	public final TitleBar.MenuItemClickListener handler;
	public final TitleBar.MenuItem item;

	public TitleBarItemTapListener(TitleBar.MenuItemClickListener handler, TitleBar.MenuItem item, int j) {
		this.handler = handler;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		Logger2 logger = TitleBar.LOGGER;
		handler.onMenuItemClick(view, item);
	}
}
