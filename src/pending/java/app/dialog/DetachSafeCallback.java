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
        // A detached or removed fragment has no host to launch the preview from, so the ad flow ends silently
        // in that case.
        if (holder.fragment.isDetached() || !holder.fragment.isAdded()) return;
        MediaSelectBottomSheetFragment.startPreviewOnlineVideo(holder.fragment, item);
    }
}
