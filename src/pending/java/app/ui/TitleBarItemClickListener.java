/*
 * Click handler for one TitleBar action item: unless the item is disabled, it closes the title
 * bar's menu and then calls the item's click listener if one is set.
 */
package app.ui;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class TitleBarItemClickListener implements View.OnClickListener {
  public final TitleBar.ActionItem item;

  public final TitleBar titleBar;

  public TitleBarItemClickListener(TitleBar titleBar, TitleBar.ActionItem item, @SuppressWarnings("unused") int iconRes) {
    this.titleBar = titleBar;
    this.item = item;
  }

  @Override public final void onClick(View v) {
    Logger2 log = TitleBar.logger;
    TitleBar.ActionItem clickedItem = this.item;
    // A disabled item swallows the click without closing the menu.
    if (!clickedItem.disabled) {
      titleBar.dismissMenu();
      TitleBar.ItemClickListener listener = this.item.clickListener;
      if (listener != null) {
        listener.onItemClick(v, clickedItem);
      }
    }
  }
}
