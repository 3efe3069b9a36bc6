package app.dialog;

import com.velvotra.director.InterstitialAdController;
import app.media.MediaEntry;

public final class DetachSafeCallback implements InterstitialAdController.Callback {
    public final SelectAllHelper holder;
    public final MediaEntry item;

    public DetachSafeCallback(SelectAllHelper selectAllHelper, MediaEntry mediaEntry) {
        this.holder = selectAllHelper;
        this.item = mediaEntry;
    }

    @Override // app.ads2.InterstitialAdController.Callback
    public final void onFlowFinished() {
        // A detached fragment has no host to launch the preview from, so the ad flow ends silently
        // in that case.
        if (holder.fragment.isDetached()) return;
        MediaSelectBottomSheetFragment.startPreviewOnlineVideo(holder.fragment, item);
    }
}
