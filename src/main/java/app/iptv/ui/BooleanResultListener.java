/*
 * Result callback that casts the delivered result to Boolean and changes no state; a result of any
 * other type throws ClassCastException.
 */
package app.iptv.ui;

import cast.media.ResultCallback2;
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity;

public final class BooleanResultListener implements ResultCallback2 {
    public BooleanResultListener() {
    }

    @Override
    public final void onResult(Object result) {
        Boolean accountExists = (Boolean) result;
        int requestCode = ElleTiaActivity.REQUEST_CODE;
    }
}
