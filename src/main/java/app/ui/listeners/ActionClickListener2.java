/*
 * Turns a click into one of two actions chosen by actionType. 0 closes a SetAsDefaultActivity, and
 * any other value calls onSortSelected with 0 on a LocalTabFragment. The target must be of the
 * type its action expects, or the cast in onClick throws ClassCastException.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import com.selsarel.main.ui.activity.SetAsDefaultActivity;

import app.ui2.LocalTabFragment;
import app.logging.Logger2;

public final class ActionClickListener2 implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public ActionClickListener2(Object targetObject, int i) {
        this.actionType = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        switch(actionType) {
        case 0:
        {
            Activity setasdefaultactivity = (SetAsDefaultActivity)target;
            Logger2 logger2 = SetAsDefaultActivity.LOG;
            setasdefaultactivity.finish();
            return;
        }
        default:
        {
            LocalTabFragment localtabfragment = (LocalTabFragment)target;
            Logger2 logger2 = LocalTabFragment.LOG;
            localtabfragment.onSortSelected(0);
            return;
        }
        }
    }
}
