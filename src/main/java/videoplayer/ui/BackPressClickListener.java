/*
 * Click listener that makes a view act like the back key by calling onBackPressed on the activity
 * given at construction; it keeps no other state.
 */
package videoplayer.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.logging.Logger2;

public final class BackPressClickListener implements View.OnClickListener {
	public final FragmentActivity activity;

	public BackPressClickListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Logger2 log = VideoViewFragment.LOG;
		activity.onBackPressed();
	}
}
