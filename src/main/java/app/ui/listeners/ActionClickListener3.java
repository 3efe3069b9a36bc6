/*
 * Click handler whose action is chosen by the type given at construction. Type 0 casts the target
 * to CastMediaPickActivity and selects sort option 0. Any other type casts it to
 * AccelerateRemindFragment, posts an upgrade result to the fragment's parent manager and then
 * dismisses it.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Picks the onClick branch, so target must be of the class that branch casts to or the cast
     * throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public ActionClickListener3(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.type;
        Object targetObject = this.target;
        switch (actionType) {
            case 0:
                CastMediaPickActivity castMediaPickActivity = (CastMediaPickActivity) targetObject;
                int defaultSort = CastMediaPickActivity.DEFAULT_SORT;
                castMediaPickActivity.onSortSelected(0);
                return;
            default:
                AccelerateRemindActivity.AccelerateRemindFragment remindFragment = (AccelerateRemindActivity.AccelerateRemindFragment) targetObject;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_result", "bundle_upgrade");
                // Set before dismiss; a listener for "request_result" on the parent manager reads
                // "bundle_upgrade" under the "bundle_result" key.
                remindFragment.getParentFragmentManager().setFragmentResult("request_result", bundle);
                remindFragment.dismiss();
                return;
        }
    }
}
