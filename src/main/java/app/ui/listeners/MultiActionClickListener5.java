/*
 * Handles clicks for three screens, chosen by the int tag. Tag 0 finishes SettingActivity. Tag 1
 * tracks an analytics event, passes the BottomMenuDialogFragment's data model to onShare on its
 * parent fragment or on SearchActivity, then dismisses. Any other tag moves CastImageActivity back
 * one image. A tag that doesn't match the owner's type throws ClassCastException.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import analytics.EventTracker;
import app.logging.Logger2;
import app.ui2.BottomMenuDialogFragment;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;

import java.util.HashMap;

public final class MultiActionClickListener5 implements View.OnClickListener
{
    public final Object owner;
    public final int id;

    public MultiActionClickListener5(Object owner, int id)
    {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        int id = this.id;
        Object owner = this.owner;
        switch(id)
        {
            default:
                {
                    CastImageActivity activity = (CastImageActivity)owner;
                    int index = activity.currentIndex;
                    // A null adapter counts as size 0, so the range check fails, prev stays -1 and
                    // nothing moves.
                    int size = activity.imageAdapter == null ?
                            0 :
                            activity.imageAdapter.getCount();
                    int prev = -1;
                    if(index >= 0 && index < size)
                    {
                        // Long arithmetic for index - 1. For example, index 3 with size 5 gives
                        // prev 2, so page 2 is selected; at index 0 the result is -1, which fails
                        // the check, so the first page stays put.
                        long prevIndex = (long)index - 1L;
                        if(prevIndex >= 0L && prevIndex < (long)size)
                        {
                            prev = (int)prevIndex;
                        }
                    }
                    if(prev != -1)
                    {
                        activity.selectPage(prev);
                    }
                }
                return;
            case 0:
                {
                    Activity activity = (SettingActivity)owner;
                    Logger2 log = SettingActivity.LOG;
                    activity.finish();
                }
                return;
            case 1:
                {
                    BottomMenuDialogFragment fragment = (BottomMenuDialogFragment)owner;
                    BottomMenuDataModel dataModel = fragment.dataModel;
                    EventTracker tracker = EventTracker.getInstance();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("source", "three_points");
                    // The event is tracked before dispatch, whether or not any receiver is found
                    // below.
                    tracker.trackEvent("add_video_to_favorites", params);

                    // A parent fragment that implements BottomMenuListener takes precedence over
                    // SearchActivity. If neither matches, only the event and the dismiss happen.
                    if(fragment.getParentFragment() instanceof app.ui2.BottomMenuDialogFragment.BottomMenuListener)
                    {
                        Fragment parentFragment = fragment.getParentFragment();
                        ((app.ui2.BottomMenuDialogFragment.BottomMenuListener)parentFragment).onShare(dataModel);
                    }
                    else if(fragment.getActivity() instanceof SearchActivity)
                    {
                        SearchActivity activity = (SearchActivity)fragment.getActivity();
                        activity.onShare(dataModel);
                    }
                    // Dismisses in every case, after any onShare call.
                    fragment.dismiss();
                }
                return;
        }
    }
}
