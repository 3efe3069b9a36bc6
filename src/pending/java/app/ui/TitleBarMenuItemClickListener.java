/*
 * Click listener that hands the clicked view and the menu item given at construction to a TitleBar
 * MenuItemClickListener on each click.
 */
package app.ui;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class TitleBarMenuItemClickListener implements View.OnClickListener {
	public final TitleBar.MenuItemClickListener handler;
	public final TitleBar.MenuItem item;

	public TitleBarMenuItemClickListener(TitleBar.MenuItemClickListener handler, TitleBar.MenuItem item, int i) {
		this.handler = handler;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		Logger2 logger = TitleBar.LOGGER;
		handler.onMenuItemClick(view, item);
	}
}
