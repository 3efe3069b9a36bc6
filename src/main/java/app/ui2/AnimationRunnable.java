/*
 * Runs one of two UI actions on target, chosen by type. For 0 it finds the page the local tab's
 * pager shows; if that page is the all-videos list, it pulses the first download item found at
 * adapter position 0 or 1. It then shows a guide animation inside that item after two seconds and
 * clears it three seconds later. For any other type it tells a presenter's list view that
 * favourites were added. target must be the class cast for that type, or run throws
 * ClassCastException.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.music.presenters.MUBasePresenter;

import app.music.ui.FragmentLookup;
import app.downloadlist.DownloadListAdapter;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.audio.view.BaseListView;

/**
 * type 0 plays a pulse on the first download item of the local video tab; any other value
 * tells a presenter's list view that the favourites were added.
 */
public final class AnimationRunnable implements Runnable {
    /**
     * 0 expects a LocalTabFragment as target; every other value expects an MUBasePresenter.
     */
    public final int type;
    public final Object target;

    public AnimationRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LocalTabFragment localTabFragment = (LocalTabFragment) this.target;
                // The lookup gets the view pager, the "f" prefix and the child fragment manager;
                // any page that is not an AllLocalVideoListFragment ends the run with no effect.
                Fragment findPageFragment = FragmentLookup.findPageFragment(localTabFragment.viewPager, new StringBuilder("f"), localTabFragment.getChildFragmentManager());
                if (findPageFragment instanceof AllLocalVideoListFragment) {
                    AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) findPageFragment;
                    // Position 0 is tried first and position 1 second.
                    // findViewHolderForAdapterPosition gives null for a row not laid out, and null
                    // fails instanceof, so nothing animates unless one of the two rows is a
                    // laid-out download item.
                    RecyclerView.ViewHolder itemHolder = allLocalVideoListFragment.recyclerView.findViewHolderForAdapterPosition(0);
                    if (!(itemHolder instanceof DownloadListAdapter.DownloadItemHolder)) {
                        itemHolder = allLocalVideoListFragment.recyclerView.findViewHolderForAdapterPosition(1);
                        if (!(itemHolder instanceof DownloadListAdapter.DownloadItemHolder)) {
                            return;
                        }
                    }
                    AllLocalVideoListFragment.LOG.debug("start animation");
                    AnimatorSet animatorSet = new AnimatorSet();
                    View view = itemHolder.itemView;
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.85f, 1.0f});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.85f, 1.0f});
                    // Each axis runs 1.0 → 0.85 → 1.0. A repeat count of 2 means three passes, and
                    // the set's 500 ms duration is applied to each animator, so the pulse lasts
                    // about 1500 ms.
                    scaleX.setRepeatCount(2);
                    scaleY.setRepeatCount(2);
                    // with() starts scaleY together with scaleX, so the item shrinks evenly on
                    // both axes.
                    AnimatorSet.Builder builder = animatorSet.play(scaleX);
                    builder.with(scaleY);
                    animatorSet.setDuration(500);
                    animatorSet.start();
                    // Items without a guide_container only get the pulse.
                    ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.guide_container);
                    if (viewGroup != null) {
                        // new Handler() binds to the looper of the thread calling run, so that
                        // thread must have one.
                        new Handler().postDelayed(() -> {
                            // getContext is null once the fragment is detached, so the guide is
                            // not inflated into a view that left the screen.
                            Context context = allLocalVideoListFragment.getContext();
                            if (context == null) {
                                return;
                            }
                            // Clearing first keeps a repeated run from stacking a second guide
                            // view in the container.
                            viewGroup.removeAllViews();
                            LayoutInflater.from(context).inflate(R.layout.view_handle_guide_lottie_view, viewGroup, true);
                            viewGroup.setVisibility(View.VISIBLE);
                            // The guide is removed 3000 ms after it appears, that is 5000 ms after
                            // run.
                            new Handler().postDelayed(() -> {
                                if (allLocalVideoListFragment.getContext() == null) {
                                    return;
                                }
                                viewGroup.removeAllViews();
                                viewGroup.setVisibility(View.GONE);
                            }, 3000);
                        }, 2000);
                    }
                    return;
                }
                return;
            default:
                // The presenter's view can be null.
                BaseListView presenterView = (BaseListView) ((MUBasePresenter) this.target).view;
                // The notice is skipped when the view is gone or has no context.
                if (presenterView != null) {
                    if (presenterView.getContext() != null) {
                        presenterView.onAddedToFavorites();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
