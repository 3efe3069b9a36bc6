/*
 * Discovery lifecycle: initialize with a context and registry, then shutdown.
 */
package cast.media;

import android.content.Context;

import cast.controller.DeviceManager;

public interface DeviceDiscoverer
{
    void initialize(Context ctx, DeviceManager.Registry registry);
    void shutdown();
}
