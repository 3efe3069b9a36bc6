/*
 * Click handler for the cast-to-browser action. It dismisses the detection dialog, then sends an
 * empty Bundle as the "cast_to_browser" fragment result through the dialog's parent
 * FragmentManager, where a listener registered for that key receives it.
 */
package videoplayer.ui;

import android.os.Bundle;
import android.view.View;

import app.logging.Logger2;

public final class CastToBrowserClickListener implements View.OnClickListener {
	public final DetectCastDevicesFragment fragment;

	public CastToBrowserClickListener(DetectCastDevicesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Logger2 log = DetectCastDevicesFragment.LOG;
		fragment.dismiss();
		Bundle result = new Bundle();
		fragment.getParentFragmentManager().setFragmentResult("cast_to_browser", result);
	}
}
