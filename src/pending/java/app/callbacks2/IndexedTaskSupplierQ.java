/*
 * Function0 that dispatches on id across three target types. Id 0 returns Ce.a on a Ce, and id 1
 * returns xj_2.p on an xj_2. Any other id sets a Compose MutableState to false and returns Unit.
 */
package app.callbacks2;

import com.inmobi.media.Ce;
import com.inmobi.media.xj_2;
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IndexedTaskSupplierQ implements Function0 {
    public final int id;
    public final Object target;

    public IndexedTaskSupplierQ(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return Ce.a((Ce) this.target);
            case 1:
                return xj_2.p((xj_2) this.target);
            default:
                MutableState mutableState = (MutableState) this.target;
                int i = IptvPlayerActivity.STATE_ID;
                // Writing the state notifies the composables that read it, so they recompose with
                // the flag cleared.
                mutableState.setValue(false);
                return Unit.INSTANCE;
        }
    }
}
