/*
 * Returns true so a long press is consumed and nothing else handles it.
 */
package app.music.list;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {

	@Override public boolean onLongClick(View v) {
		return true;
	}
}
