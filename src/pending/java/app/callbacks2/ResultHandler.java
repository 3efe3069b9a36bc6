/*
 * Handles a single result in one of two ways, chosen by the integer code. With code 0 an int array
 * target and a J2 argument are passed to Fc.a. With any other code the argument becomes the
 * activity's sensor-rotation setting.
 */
package app.callbacks2;

import com.inmobi.media.Fc;
import com.inmobi.media.J2;
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity;

import kotlin.Unit;

public final class ResultHandler implements kotlin.jvm.functions.Function1 {
    public final int ClubBannerOnClickEnable;
    public final Object target;

    public ResultHandler(Object obj, int i) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.ClubBannerOnClickEnable) {
            case 0:
                return Fc.a((int[]) this.target, (J2) obj);
            default:
                IptvPlayerActivity iptvPlayerActivity = (IptvPlayerActivity) this.target;
                // The Boolean is stored as given, so a null is kept too, and updateSystemBars is
                // called only after the field is set.
                iptvPlayerActivity.allowSensorRotation = (Boolean) obj;
                iptvPlayerActivity.updateSystemBars();
                return Unit.INSTANCE;
        }
    }
}
