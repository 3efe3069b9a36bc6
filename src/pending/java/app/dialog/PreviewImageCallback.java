/*
 * Runs after the interstitial ad flow finishes. If the media sheet fragment is not detached, the
 * preview pager adapter is stored in PendingObjectStore and PreviewImageActivity is launched
 * through the fragment's launcher. The intent carries the tapped position and a flag for showing
 * detail info.
 */
package app.dialog;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.PreviewImageActivity;

import com.velvotra.director.InterstitialAdController;
import app.media.PreviewPagerAdapter;
import app.result.ActivityLauncher;
import app.util2.PendingObjectStore;
import app.logging.Logger2;

public final class PreviewImageCallback implements InterstitialAdController.Callback {
    public final SelectAllHelper holder;
    public final PreviewPagerAdapter item;
    public final int position;

    public PreviewImageCallback(SelectAllHelper holder, PreviewPagerAdapter item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onFlowFinished() {
        MediaSelectBottomSheetFragment fragment = holder.fragment;
        // A detached fragment launches nothing, and the adapter is not stored.
        if (!fragment.isDetached()) {
            ActivityLauncher<Intent> launcher = fragment.noticeLauncher;
            FragmentActivity activity = fragment.getActivity();
            // Detail info is shown only when the fragment's displayMode is 2.
            boolean showDetailInfo = fragment.displayMode == 2;

            Logger2 log = PreviewImageActivity.LOG;

            Intent intent = new Intent(activity, PreviewImageActivity.class);

            PendingObjectStore.getInstance().put(item, "image_select_detail://data");

            intent.putExtra("CURRENT_POSITION", position);
            intent.putExtra("SHOW_DETAIL_INFO", showDetailInfo);

            // Launched through the fragment's ActivityLauncher with null as the second argument.
            launcher.launch(intent, null);
        }
    }


}
