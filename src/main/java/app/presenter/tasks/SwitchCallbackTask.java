package app.presenter.tasks;

import com.velvotra.director.VelvoTraDirector;
import app.cast.CastDeviceDetectManager;

/**
 * Type 0 expects a String payload for VelvoTraDirector. Any other type expects a
 * CastDeviceDetectManager, and a different payload makes the cast throw.
 */
public final class SwitchCallbackTask implements Runnable{
    public final int type;
    public final Object payload;

    /**
     * The payload comes first and the type second.
     */
    public SwitchCallbackTask(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }


    @Override
    public void run() {
        switch (this.type) {
            case 0:
                VelvoTraDirector.reportContentUrl((String) this.payload);
                return;
            default:
                CastDeviceDetectManager manager = (CastDeviceDetectManager) this.payload;
                manager.publishDevices(manager.castManager.devices);
        }
    }
}
