package app.ui.click;

import android.os.Bundle;
import android.view.View;

import com.music.view.PlayBar;
import com.selsarel.main.ui.activity.DetectActivity;

import analytics.EventTracker;
import app.logging.Logger2;
import app.download.list.AlbumSelectAdapter;
import app.dialog.AlbumSelectCallback;
import app.dialog.EditNameDialogFragment;
import app.dialog.SelectAlbumHolder;
import app.ui2.BrowserFragment;
import app.web.WebConfig;

/**
 * Shared click listener for several views.
 * The selector decides what a click does: notify the PlayBar callback, close the detect activity,
 * show the rename dialog, or send the browser back to its home page.
 */
public final class ClickDispatcher implements View.OnClickListener {

	/**
	 * Selector variant determining which click handling implementation to use.
	 * 0 = PlayBar callback, 2 = close detect activity, 3 = rename dialog, anything else = browser
	 * home button. (The decompiled case 1 was MaterialDatePicker's own header-toggle click, using
	 * its private members; no caller passes 1.)
	 */
	public final int selector;
	
	/**
	 * Target object for the click handler.
	 */
	public final Object target;

	/**
	 * Constructs a new ClickDispatcher with the specified target and selector variant.
	 *
	 * @param t the target object
	 * @param y the selector variant
	 */
	public ClickDispatcher(Object t, int y) {
		// Argument order is target first, then selector.
		selector =y;
		target=t;
	}

	/**
	 * Handles click events by delegating to the appropriate handler based on the selector variant.
	 *
	 * @param view The view that was clicked
	 */
	@Override
    public final void onClick(View view) {
		// The target must have the type the selector expects: PlayBar, DetectActivity,
		// AlbumSelectAdapter, then BrowserFragment. A mismatch throws ClassCastException. Any
		// other selector takes the browser path.
		switch (selector){
			case 0:{
						PlayBar playBar = ((PlayBar) target);

						PlayBar.Callback callback = playBar.callback;
						// With no callback set, the click is ignored.
						if (callback != null) callback.onPlayingQueue();
					}
					return;
			case 2:{
						DetectActivity mc= ((DetectActivity) target);
						Logger2 logger = DetectActivity.LOG7;
						mc.finish();
					}
					return;
			case 3:{
						AlbumSelectAdapter adapter = (AlbumSelectAdapter) target;
						SelectAlbumHolder holder = adapter.holder;
						// Without a holder, no dialog is shown.
						if (holder != null) {
							String name = adapter.selectedName;
							Bundle bundle = new Bundle();
							bundle.putString("args_key_name", name);
							// The dialog always opens with position 0.
							bundle.putInt("args_key_position", 0);
							EditNameDialogFragment renameDialog = new EditNameDialogFragment();
							renameDialog.setArguments(bundle);
							renameDialog.callback = new AlbumSelectCallback(holder, renameDialog);
							renameDialog.showSafely(holder.fragment, "RenameDialogFragment");
						}
					}
					return;
			default: {
						BrowserFragment mc = (BrowserFragment) target;
						Logger2 logger = BrowserFragment.LOG;
						// Track analytics event
						EventTracker.getInstance().trackEvent("click_home_button_in_browser", null);
						// The analytics event is sent before about:blank loads.
						mc.loadUrl("about:blank");
						boolean enabled = WebConfig.enabled;
					}
	    }
	}

}
