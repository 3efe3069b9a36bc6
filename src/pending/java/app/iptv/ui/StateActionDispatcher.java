/*
 * Runs one of three operations on a single target, chosen by the stored action code, and returns
 * the result.
 */
package app.iptv.ui;

import com.inmobi.media.xj_2;
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity;
import androidx.compose.runtime.MutableState;
import dialog.DialogState;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class StateActionDispatcher implements Function0 {
    public final Object target;
    public final int action;
    public StateActionDispatcher(Object target, int action) {
       this.action = action;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (action ) {
            case 0:
                int stateid = IptvPlayerActivity.STATE_ID;
                ((MutableState) target).setValue(null);
                return Unit.INSTANCE;
            case 1:
                // Action 1 returns the state's current value; a value of another type throws
                // ClassCastException.
                return (DialogState) ((MutableState) target).getValue();


        }
        // Any other code casts the target to xj_2 and returns what j gives back.
        return xj_2.j((xj_2)target);

    }
}
