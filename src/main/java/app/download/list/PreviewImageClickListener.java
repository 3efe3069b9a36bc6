/*
 * Handles a tap on a cast-pick cell. It reads the holder's current position and finds the grid
 * fragment through the adapter's listener. If that fragment has a photo adapter, it shows an
 * interstitial ad and then runs OpenMediaPickerRunnable with the position and item.
 */
package app.download.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.media.MediaUriInfo;
import com.velvotra.director.InterstitialAdController;
import app.ui2.CastPickGridFragment;
import app.ui2.OpenMediaPickerRunnable;
import app.media.helper.RunnableCallback;

public final class PreviewImageClickListener implements View.OnClickListener {
    public final CastPickAdapter adapter;
    public final CastPickAdapter.CastPickViewHolder holder;
    public final MediaUriInfo item;

    public PreviewImageClickListener(final CastPickAdapter adapter, final CastPickAdapter.CastPickViewHolder holder, final MediaUriInfo item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        // The position is read at tap time, not at bind time; -1 means the holder is not bound,
        // and then nothing happens.
        final int adapterPosition = holder.getBindingAdapterPosition();
        if (adapterPosition != -1) {
            // The listener's activity field must hold a CastPickGridFragment, or this cast throws.
            final CastPickGridFragment fragmentCasterPickMediaGrid = (CastPickGridFragment) adapter.listener.activity;
            if (fragmentCasterPickMediaGrid.photoAdapter != null) {
                final FragmentActivity activity = fragmentCasterPickMediaGrid.requireActivity();
                final OpenMediaPickerRunnable runnable = new OpenMediaPickerRunnable(fragmentCasterPickMediaGrid, adapterPosition, item);
                // The picker runnable is wrapped in a RunnableCallback and passed to the ad
                // controller, which receives it with the "I_PreviewImage" placement name.
                InterstitialAdController.getInstance().showInterstitial(activity, "I_PreviewImage", new RunnableCallback(runnable));
            }
        }
    }
}
