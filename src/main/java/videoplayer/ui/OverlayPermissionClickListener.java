/*
 * Dialog button handler that opens the system screen for granting this app permission to draw over
 * other apps. It records a request_float_permission event, starts the screen through the
 * fragment's intentLauncher and then notifies the fragment via onRequestPermission.
 */
package videoplayer.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import analytics.EventTracker;

import app.logging.Logger2;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
	public final VideoViewFragment fragment;

	public OverlayPermissionClickListener(VideoViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Logger2 log = VideoViewFragment.LOG;
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
		// The package: URI points the settings screen at this app's own entry.
		intent.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
		try {
			EventTracker.getInstance().trackEvent("request_float_permission", null);
			fragment.intentLauncher.launch(intent, null);
			fragment.onRequestPermission();
		} catch (ActivityNotFoundException e) {
			VideoViewFragment.LOG.error(null, e);
		}
	}
}
