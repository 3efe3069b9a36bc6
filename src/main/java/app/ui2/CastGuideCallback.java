/*
 * Reacts to the outcome of a permission request made from the cast tab. On success it first tries
 * to open the guide screen in address-only mode. Then, as on cancel, it refreshes the fragment's
 * connected device name and its connection and Wi-Fi status views.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;

import app.media.helper.PermissionHelper;
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import app.logging.Logger2;

public final class CastGuideCallback implements PermissionHelper.Callback {
    /**
     * Fragment whose device name and status views both callbacks refresh.
     */
    public final CastTabFragment fragment;

    public CastGuideCallback(CastTabFragment castTabFragment) {
        this.fragment = castTabFragment;
    }

    @Override // app.media.helper.PermissionHelper.Callback
    public final void onSuccess() {
        CastTabFragment castTabFragment = this.fragment;
        Context requireContext = castTabFragment.requireContext();
        Logger2 logger2 = CastGuideActivity.LOG;
        logger2.debug("startBrowserAddressGuideActivity");
        if (requireContext == null) {
            logger2.error("startBrowserAddressGuideActivity: invalid context", null);
        } else {
            // A failure to start the guide is logged and swallowed, so the status refresh below
            // still runs.
            try {
                Intent intent = new Intent(requireContext, CastGuideActivity.class);
                intent.putExtra("extra_address_only", true);
                // Intent.FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that may not
                // be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                requireContext.startActivity(intent);
            } catch (Exception e6) {
                logger2.error("startBrowserAddressGuideActivity: failed", e6);
            }
        }
        // Runs whether or not the guide started; onCancel repeats these same three steps.
        castTabFragment.castDeviceName = castTabFragment.castManager.getConnectedDeviceName();
        castTabFragment.updateConnectionStatus();
        castTabFragment.updateWifiStatus();
    }

    @Override // app.media.helper.PermissionHelper.Callback
    public final void onCancel() {
        // Same refresh as after success, without opening the guide.
        CastTabFragment castTabFragment = this.fragment;
        castTabFragment.castDeviceName = castTabFragment.castManager.getConnectedDeviceName();
        castTabFragment.updateConnectionStatus();
        castTabFragment.updateWifiStatus();
    }
}
