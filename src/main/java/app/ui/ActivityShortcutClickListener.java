/*
 * Click listener whose action is picked by kind, with callback cast to the type that kind expects:
 * 0 puts a TitleBar back into View mode, 1 shows the default browser guide bottom dialog on a
 * SetAsDefaultActivity, and any other value finishes a CastGuideActivity.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;

import app.logging.Logger2;

public final class ActivityShortcutClickListener implements View.OnClickListener {
	public final KeyEvent.Callback callback;
	public final int kind;

	public ActivityShortcutClickListener(KeyEvent.Callback callback, int i) {
		this.kind = i;
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		// A callback of the wrong type for its kind throws ClassCastException on click.
		switch (this.kind) {
			case 0:
				TitleBar titleBar = (TitleBar) this.callback;
				titleBar.switchMode(TitleBar.TitleMode.View);
				return;
			case 1:
				SetAsDefaultActivity setAsDefaultActivity = (SetAsDefaultActivity) this.callback;
				Logger2 logger1 = SetAsDefaultActivity.LOG;
				new SetAsDefaultActivity.SetAsDefaultBrowserGuideBottomDialogFragment().showSafely(setAsDefaultActivity, "SetAsDefaultBrowserGuideBottomDialogFragment");
				return;
			default:
				CastGuideActivity castGuideActivity = (CastGuideActivity) this.callback;
				Logger2 logger2 = CastGuideActivity.LOG;
				castGuideActivity.finish();
		}
	}
}
